/*
 * Shows one permission or setting guide, chosen by the "operationType" extra that start() packs
 * into the launching intent. onCreate reads that string and calls the matching show method. That
 * method makes its layout visible and, except for the usage-access tip, binds a confirm button
 * that closes the screen. Touches that no child view consumes also close it, so every tip can be
 * dismissed by tapping.
 */
package com.brinedor.locker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockscreen.R;

public class AccessTipActivity extends FullscreenActivity {
    /**
     * Holds the confirm button bound by the chosen show method; onCreate runs at most one show
     * method, so it refers to one button at a time.
     */
    private  Button confirmButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_tip);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires extras carrying "operationType", as start() provides. The value is compared by
        // exact, case-sensitive equality, and a value matching no branch calls no show method at
        // all.
        String type = bundle.getString("operationType");
        if(type.equals("notificationAccess")){
            showNotificationTip();
        }else if(type.equals("openWindowAccess")){
            showOpenWindowTip();
        }else if(type.equals("bootStartAccess")){
            showBootStartTip();
        } else if (type.equals("developerOptionsAccess")){
            showDeveloperOptionsTip();
        }
        else if (type.equals("closeSysLockAccess")){
            showCloseSysLockTip();
        }else if(type.equals("openUsageAccess")){
			showUsageAccessTip();
		}
    }

	/**
	 * Only reveals the layout and binds no confirm button, so this tip closes only through
	 * onTouchEvent or back navigation.
	 */
	private void showUsageAccessTip() {
		RelativeLayout layout=(RelativeLayout)this.findViewById(R.id.usage_Access_layout);
		layout.setVisibility(View.VISIBLE);
	}

	private void showCloseSysLockTip(){
        RelativeLayout layout=(RelativeLayout)findViewById(R.id.close_sys_lock_layout);
        layout.setVisibility(View.VISIBLE);
        confirmButton = (Button)findViewById(R.id.btn_close_sys_lock_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showDeveloperOptionsTip(){
        RelativeLayout layout=(RelativeLayout)findViewById(R.id.developer_options_layout);
        layout.setVisibility(View.VISIBLE);
        ImageView imgGuide1 = (ImageView) findViewById(R.id.img_guide1);
        ImageView imgGuide2 = (ImageView) findViewById(R.id.img_guide2);
        // When TCommUtil.WTIsChinese() returns false, both guide steps switch to the en_
        // drawables; otherwise the images set in the layout stay.
        if (!TCommUtil.WTIsChinese()){
            imgGuide1.setImageDrawable(getResources().getDrawable(R.drawable.en_disable_sys_locker_miui_step1));
            imgGuide2.setImageDrawable(getResources().getDrawable(R.drawable.en_disable_sys_locker_miui_step2));
        }
        confirmButton = (Button)findViewById(R.id.btn_developer_options_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showBootStartTip(){
        RelativeLayout layout=(RelativeLayout)findViewById(R.id.boot_start_layout);
        layout.setVisibility(View.VISIBLE);
        confirmButton = (Button)findViewById(R.id.btn_boot_start_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showOpenWindowTip(){
        RelativeLayout layout=(RelativeLayout)findViewById(R.id.open_window_layout);
        layout.setVisibility(View.VISIBLE);
        confirmButton = (Button)findViewById(R.id.btn_open_window_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void showNotificationTip(){

        RelativeLayout notificationlayout=(RelativeLayout)findViewById(R.id.notification_layout);
        notificationlayout.setVisibility(View.VISIBLE);
        confirmButton=(Button)findViewById(R.id.btn_guide_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtTips = (TextView)findViewById(R.id.txt_tips);
        // String.format inserts the my_app_name string into the select_accept_read_notify
        // template, filling its format specifier with the app name.
        String strTips = String.format(getResources().getString(R.string.select_accept_read_notify),getResources().getString(R.string.my_app_name));
        // An empty result leaves whatever text the layout gave txt_tips.
        if(!TextUtils.isEmpty(strTips)){
            txtTips.setText(strTips);
        }
    }

    /**
     * Stores operationType under the same key onCreate reads; a value other than the six
     * recognised ones opens a screen that shows no tip.
     */
    public static void start(Context context,String operationType){
        Intent i=new Intent(context, AccessTipActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("operationType", operationType);
        i.putExtras(bundle);
        context.startActivity(i);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event reaching the activity closes it, the first ACTION_DOWN included; super
        // still runs, and its result is returned.
        finish();
        return super.onTouchEvent(event);
    }
}
