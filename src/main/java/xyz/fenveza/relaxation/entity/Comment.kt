/*
 * Declares an entity class with no properties or members.
 */
package xyz.fenveza.relaxation.entity

class Comment
