/*
 * Settings screen whose one active row opens AppLockSetModeActivity with a slide transition.
 */
package com.brinedor.locker.applock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinedor.locker.activity.CommAppCompatLockActivity;
import com.brinedor.lockscreen.R;

public class AppLockSettingActivity extends CommAppCompatLockActivity {

    private RelativeLayout modeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockapp_set_up);

        initCommonActionBar();
        bindViews();
    }

    private void initCommonActionBar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_up);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bindViews() {
        modeLayout = (RelativeLayout) findViewById(R.id.app_lock_mode_layout);
        // The slide-in from the right and slide-out to the left are applied right after starting
        // the mode screen.
        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppLockSettingActivity.this, AppLockSetModeActivity.class);
                AppLockSettingActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }
        });

    }

    /**
     * The toolbar's up arrow, enabled in initCommonActionBar, acts like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
