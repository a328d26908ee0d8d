/* Stand-in for the RubberLoader library's loading view (not served here): a plain ProgressBar. */
package com.greenfrvr.rubberloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RubberLoaderView extends ProgressBar {
    public RubberLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }
}
