package com.brinedor.locker.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app-lock toolbar screens. Their theme has no action bar: each screen makes
 * its Toolbar the action bar with setSupportActionBar.
 */
public class CommAppCompatLockActivity extends AppCompatActivity {
}
