/*
 * Gives subclasses a window with no title bar that covers the status bar. onCreate changes only
 * the window, and subclasses add their own content after calling it.
 */
package com.brinedor.locker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base for full-screen screens without a title bar. It sets no content, so subclasses may still
 * request window features after super.onCreate and before their own setContentView.
 */
public class FullscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is set, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the mask equal to the flag, only the fullscreen bit changes, and the window's other
        // flags stay as they are.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
