/*
 * Lets the user pick when locked apps lock again and stores the choice in preferences. The mode is
 * an int under AppKeys.appLockMode: 0 and 1 come from the first two rows, and 2 selects a delay.
 * The delay is a millisecond value under AppKeys.appLockDelay, chosen from five fixed rows. The
 * three mode rows write the mode and then redraw everything from preferences through
 * refreshModeState. The delay rows write their value and update only their own check marks.
 */
package com.brinedor.locker.applock;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinedor.locker.activity.CommAppCompatLockActivity;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

public class AppLockSetModeActivity extends CommAppCompatLockActivity implements View.OnClickListener {

    private RelativeLayout relLockEvery;
    private ImageView imgLockEvery;
    private RelativeLayout relLockScreenOff;
    private ImageView imgLockScreenOff;
    private RelativeLayout relLockDelay;
    private ImageView imgLockDelay;
    /**
     * Container for the five delay rows; visible only while the mode is 2.
     */
    private LinearLayout itemsLayout;
    /**
     * Check marks for the delay rows; after a refresh or a click, one at most is shown.
     */
    private ImageView img30s;
    private ImageView img1m;
    private ImageView img3m;
    private ImageView img5m;
    private ImageView img10m;
    /**
     * Delay rows; their clicks are routed to this activity's onClick.
     */
    private RelativeLayout rel30s;
    private RelativeLayout rel1m;
    private RelativeLayout rel3m;
    private RelativeLayout rel5m;
    private RelativeLayout rel10m;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockapp_set_mode);

        // bindViews must run before the listener setup and refreshModeState, since both use the
        // fields it fills.
        initCommonActionBar();
        bindViews();
        setEveryListeners();
        setScreenOffListeners();
        setDelayListeners();

        refreshModeState();
    }

    private void initCommonActionBar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.lock_setting);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void bindViews() {
        relLockEvery = (RelativeLayout)findViewById(R.id.rel_lock_every);
        relLockScreenOff = (RelativeLayout)findViewById(R.id.rel_lock_screen_off);
        relLockDelay = (RelativeLayout)findViewById(R.id.rel_lock_delay);
        itemsLayout = (LinearLayout)findViewById(R.id.ll_lock_items);

        imgLockEvery = (ImageView)findViewById(R.id.img_lock_every);
        imgLockScreenOff = (ImageView)findViewById(R.id.img_lock_screen_off);
        imgLockDelay = (ImageView)findViewById(R.id.img_lock_delay);

        img30s = (ImageView)findViewById(R.id.img_lock_30s);
        img1m = (ImageView)findViewById(R.id.img_lock_1m);
        img3m = (ImageView)findViewById(R.id.img_lock_3m);
        img5m = (ImageView)findViewById(R.id.img_lock_5m);
        img10m = (ImageView)findViewById(R.id.img_lock_10m);

        rel30s = (RelativeLayout)findViewById(R.id.rel_lock_30s);
        rel1m = (RelativeLayout)findViewById(R.id.rel_lock_1m);
        rel3m = (RelativeLayout)findViewById(R.id.rel_lock_3m);
        rel5m = (RelativeLayout)findViewById(R.id.rel_lock_5m);
        rel10m = (RelativeLayout)findViewById(R.id.rel_lock_10m);
    }

    private void setDelayListeners() {
        relLockDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the delay mode stores 2 and redraws, which also reveals the delay rows
                // and marks the saved delay.
                PrefsHelper.putInt(AppKeys.appLockMode, 2);
                refreshModeState();
            }
        });

        rel30s.setOnClickListener(this);
        rel1m.setOnClickListener(this);
        rel3m.setOnClickListener(this);
        rel5m.setOnClickListener(this);
        rel10m.setOnClickListener(this);
    }

    private void setScreenOffListeners() {
        relLockScreenOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores mode 1 and redraws the icons; the delay rows are hidden again.
                PrefsHelper.putInt(AppKeys.appLockMode, 1);
                refreshModeState();
            }
        });
    }

    private void setEveryListeners() {
        relLockEvery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores mode 0 and redraws the icons; the delay rows are hidden again.
                PrefsHelper.putInt(AppKeys.appLockMode, 0);
                refreshModeState();
            }
        });
    }



    /**
     * Rebuilds the on/off icons from the stored mode, which defaults to 0 when unset. A stored
     * value other than 0, 1 or 2 matches no branch and leaves the icons as they were.
     */
    private void refreshModeState() {
        int modeState = PrefsHelper.getInt(AppKeys.appLockMode, 0);

        if (modeState == 0) {
            imgLockEvery.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            imgLockScreenOff.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            imgLockDelay.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            itemsLayout.setVisibility(View.GONE);
        } else if (modeState == 1){

            imgLockScreenOff.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            imgLockEvery.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            imgLockDelay.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            itemsLayout.setVisibility(View.GONE);

        } else if (modeState == 2) {
            imgLockScreenOff.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            imgLockEvery.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            imgLockDelay.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            itemsLayout.setVisibility(View.VISIBLE);

            // An unset delay counts as 30000 ms, the first choice.
            long dalayTime =  PrefsHelper.getLong(AppKeys.appLockDelay, 30*1000);

            // Only the five values the rows write are recognised; any other stored delay leaves
            // the check marks unchanged.
            if (dalayTime == 30*1000) {
                hideDelayChecks();
                img30s.setVisibility(View.VISIBLE);
            } else if (dalayTime == 60*1000) {
                hideDelayChecks();
                img1m.setVisibility(View.VISIBLE);
            } else if (dalayTime == 3*60*1000) {
                hideDelayChecks();
                img3m.setVisibility(View.VISIBLE);
            } else if (dalayTime == 5*60*1000) {
                hideDelayChecks();
                img5m.setVisibility(View.VISIBLE);
            } else if (dalayTime == 10*60*1000) {
                hideDelayChecks();
                img10m.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Each row hides all check marks, shows its own and stores its delay in milliseconds; for
     * example the 3-minute row stores 1000 * 3 * 60 = 180000.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rel_lock_30s:
                hideDelayChecks();
                img30s.setVisibility(View.VISIBLE);
                PrefsHelper.putLong(AppKeys.appLockDelay, 1000 * 30);
                break;
            case R.id.rel_lock_1m:
                hideDelayChecks();
                img1m.setVisibility(View.VISIBLE);
                PrefsHelper.putLong(AppKeys.appLockDelay, 1000 * 60);
                break;
            case R.id.rel_lock_3m:
                hideDelayChecks();
                img3m.setVisibility(View.VISIBLE);
                PrefsHelper.putLong(AppKeys.appLockDelay, 1000 * 3 * 60);
                break;
            case R.id.rel_lock_5m:
                hideDelayChecks();
                img5m.setVisibility(View.VISIBLE);
                PrefsHelper.putLong(AppKeys.appLockDelay, 1000 * 5 * 60);
                break;
            case R.id.rel_lock_10m:
                hideDelayChecks();
                img10m.setVisibility(View.VISIBLE);
                PrefsHelper.putLong(AppKeys.appLockDelay, 1000 * 10 * 60);
                break;

            default:
                break;

        }
    }

    /**
     * Hiding all five marks first is what keeps one mark at most visible.
     */
    private void hideDelayChecks() {
        img30s.setVisibility(View.GONE);
        img1m.setVisibility(View.GONE);
        img3m.setVisibility(View.GONE);
        img5m.setVisibility(View.GONE);
        img10m.setVisibility(View.GONE);
    }

    /**
     * The toolbar's up arrow acts like the back key.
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
