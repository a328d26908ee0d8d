/*
 * Declares an activity that adds nothing to AppCompatActivity.
 */
package xyz.fenveza.relaxation.ui.activities

import androidx.appcompat.app.AppCompatActivity

class IntroActivity : AppCompatActivity()
