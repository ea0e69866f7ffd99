/*
 * Runs a pattern-lock grid in one of two modes and reports results through Callback. In setting
 * mode a new pattern needs two matching draws of at least four cells before the hashed result goes
 * to onPasswordReady. In validation mode, entered by passing a non-empty stored value to
 * setValidatePassWord, each draw is hashed and compared, and onValidated reports the outcome.
 * Every draw is turned into a digit string by encodePattern and hashed with a key from
 * LockerKeyStore, so the set and check paths produce comparable strings. Size and tip color are
 * adjusted separately by updateSizeForMode and setStyleByThemeId.
 */
package com.brinedor.locker.applock;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import java.util.List;

public class AppLockPatternTotalView extends FrameLayout {

    private AppLockPatternView patternView;
    /**
     * 0 before the first draw of a new pattern and 1 while waiting for the confirming draw; only
     * read in setting mode.
     */
    private int drawStep = 0;
    /**
     * Starts true and becomes false once setValidatePassWord gets a non-empty value; nothing in
     * this class sets it back to true.
     */
    private boolean isSettingPassword = true;
    private ImageView backImage;
    /**
     * Digit string of the first accepted draw, which the confirming draw must equal.
     */
    private String firstPattern = "";
    /**
     * Expected to be in the hashed, space- and newline-stripped form that onPasswordReady
     * delivers, because checkPassword compares against it without further processing.
     */
    private String validatePassword = "";
    public TextView tipsView;
    private Callback listener;

    /**
     * onPasswordReady gets the hashed string after two matching draws, onValidated gets the result
     * of each draw in validation mode, and onBackClick gets taps on the back image.
     */
    public interface Callback{
        void onValidated(boolean isSuccessed);
        void onPasswordReady(String password);
        void onBackClick();
    }

    public AppLockPatternTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppLockPatternTotalView(Context context) {
        super(context);
        initView();
    }

    public AppLockPatternTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A null or empty value is ignored, so the view keeps its current mode.
     */
    public void setValidatePassWord(String password){
        if (!TextUtils.isEmpty(password)) {
            validatePassword = password;
            isSettingPassword = false;
        }
    }

    public void setListener(Callback callback){
        this.listener = callback;
    }

    /**
     * Called from every constructor; inflating with attach set to true makes the layout's views
     * children of this frame, which the findViewById calls below rely on.
     */
    public void initView(){
      LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_lock_pattern,this,true);

        patternView = (AppLockPatternView)findViewById(R.id.lockSettingView);

        backImage = (ImageView) findViewById(R.id.img_back);

        tipsView = (TextView) findViewById(R.id.tv_tips);
        tipsView.setTextColor(Color.WHITE);

        patternView.setOnPatternListener(patternListener);

        if (patternView != null) {
            // Haptic feedback on cell touches follows the stored preference and is on when it has
            // never been set.
            boolean isEnable = PrefsHelper.getBoolean("ApplockPasswordVibrate",true);
            patternView.setTactileFeedbackEnabled(isEnable);
        }

        // back
        setBackClickListener();
    }

    private void setBackClickListener() {
        backImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
    }

    /**
     * The grid is kept square: 320dp with the back image shown when bigger, otherwise 240dp or
     * 300dp with the back image hidden.
     */
    public  void updateSizeForMode(boolean isBigger){
        int w = 0, h = 0;
        if(isBigger){
            w = TCommUtil.dip2px(getContext(),320);
            h = TCommUtil.dip2px(getContext(),320);
            backImage.setVisibility(View.VISIBLE);
        }else{
            w = TCommUtil.dip2px(getContext(),240);
            h = TCommUtil.dip2px(getContext(),240);

            // Example: in compact mode a screen wider than 720 that is not small gets h = 300dp,
            // and w is then copied from h so the grid stays square.
            if (TCommUtil.screenWidth(getContext()) > 720
                    && !AppUtils.isSmallScreen(getContext())) {
                h = TCommUtil.dip2px(getContext(),300);
            }
            w = h;

            backImage.setVisibility(View.GONE);
        }

        // The cast needs the grid's parent in the inflated layout to be a RelativeLayout,
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) patternView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        layoutParams.bottomMargin = TCommUtil.dip2px(getContext(), 20);

        patternView.setLayoutParams(layoutParams);

    }

    private AppLockPatternView.PatternListener patternListener = new AppLockPatternView.PatternListener() {
        @Override
        public void onPatternStart() {
        }

        @Override
        public void onPatternCleared() {
        }


        @Override
        public void onPatternDetected(List<AppLockPatternView.Cell> pattern) {
            if(isSettingPassword){

                // Draws under four cells are rejected without changing drawStep, so the user stays
                // on the same step.
                if(pattern.size() < 4){

                    // Tip text here and below is only changed when a callback has been registered.
                    if(listener != null){
                        tipsView.setText(getResources().getString(R.string.least_four));
                    }

                }else {
                    if(drawStep == 0){

                        firstPattern = encodePattern(pattern);

                        if(listener != null){
                            tipsView.setText(getResources().getString(R.string.again_draw));
                        }

                        drawStep ++;
                    }else if( drawStep == 1){
                        // On a mismatch firstPattern is kept and drawStep stays 1, so only the
                        // confirming draw has to be repeated; reset() starts over.
                        if(firstPattern.equals(encodePattern(pattern))){

                            if(listener != null){
                                tipsView.setText(getResources().getString(R.string.draw_password_success));
                            }

                            drawStep = 0;

                            if(listener != null){
                                String  password = encodePattern(pattern);
                                // Hashing and stripping follow the same steps as checkPassword, so
                                // the value handed out can later be passed to setValidatePassWord
                                // and match.
                                password = PasswordHasher.hash(getPasswordKey(),password);

                                password = password.replace(" ","").replace("\n","");
                                listener.onPasswordReady(password);
                            }



                        }else{

                            if(listener != null){
                                tipsView.setText(getResources().getString(R.string.diff_again_draw));
                            }

                            drawStep = 1;
                        }
                    }
                }
            }else{

                if(checkPassword(encodePattern(pattern))){
                    if(listener != null){
                        listener.onValidated(true);
                    }
                }else {
                    if(listener != null){
                        tipsView.setText(getResources().getString(R.string.draw_password_unsuccess));
                    }
                    if(listener != null){
                        listener.onValidated(false);
                    }
                }
            }

            // The grid is cleared after every completed draw, whatever the result.
            patternView.clearPattern();
        }

        @Override
        public void onPatternCellAdded(List<AppLockPatternView.Cell> pattern) {

        }
    };

    /**
     * Each cell becomes one digit, row * 3 + column; for example cells (0,0), (1,1), (2,2) give
     * "048". A null list gives "".
     */
    public static String encodePattern(List<AppLockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder res = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            AppLockPatternView.Cell cell = pattern.get(i);
            res.append(cell.getRow() * 3 + cell.getColumn());
        }
        return res.toString();
    }

    private boolean checkPassword(String pwd){
        // A missing stored value or an empty draw always fails, so an unset password never
        // validates.
        if(TextUtils.isEmpty(validatePassword) || TextUtils.isEmpty(pwd)){
            return false;
        }else{
            String passwordStr = PasswordHasher.hash(getPasswordKey(), pwd);
            passwordStr = passwordStr.replace(" ","").replace("\n","");
            return passwordStr.equals(validatePassword);
        }


    }


    public void setStyleByThemeId(int themeId) {
        if (patternView != null) {
            patternView.setPatternStyleByThemeId(themeId);
        }

        AppLockPatternThemeInfo theme = AppLockThemeStore.getInstance().findPatternTheme(themeId);
        int  settingTextColor = theme != null ? theme.numberInfo.tipTextColor : 0;

        // A color of 0 counts as unset, as for a theme no longer held, and keeps the current tip
        // color, which is white from initView.
        if (settingTextColor != 0){

            tipsView.setTextColor(settingTextColor);
        }


    }

    /**
     * The key is looked up on each call and is not cached.
     */
    private String getPasswordKey() {
        return LockerKeyStore.getKey("PASSWORD_KEY");
    }

    /**
     * 重新画图的时候要吧状态还原
     */
    public void reset(){
        // Only setting-mode progress is cleared; validatePassword and isSettingPassword are left
        // as they are, so a view in validation mode stays in it.
        drawStep = 0;
        firstPattern = "";
        tipsView.setText(R.string.reset_passcode);

    }


}
