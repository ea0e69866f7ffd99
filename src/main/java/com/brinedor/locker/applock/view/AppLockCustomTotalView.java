/*
 * Runs a four-digit PIN pad for the app lock. The number-button child reports taps to
 * NumberListener, which fills indicators and buffers digits. On the fourth digit it either runs a
 * two-step setup (enter, then confirm) or checks the input against a stored hash. The view starts
 * in setup mode and leaves it only when setValidatePassWord gets a non-empty hash. Results go to
 * the PasswordListener as a keyed hash on setup, pass or fail on a check, and prompt strings. The
 * delete button and reset() undo input.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.applock.model.AppLockCusotmViewInfo;
import com.brinedor.locker.applock.model.AppLockCustomButtonInfo;
import com.brinedor.locker.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import java.util.List;

public class AppLockCustomTotalView extends FrameLayout {

    /**
     * onPasswordSet receives the keyed, whitespace-stripped hash, never the digits; showMessage
     * receives localized prompt text.
     */
    public interface PasswordListener {
        void onPasswordChecked(boolean isSuccess);
        void onPasswordSet(String passwordHash);
        void showMessage(String msg);
    }
    /**
     * Setup step: 0 waits for the first entry, 1 waits for the confirming entry.
     */
    private int mode = 0;
    private AppLockCusotmButtonView buttonView;
    private AppLockCustomIndicatorView indicatorView;
    private PasswordListener listener;
    private Button deleteButton;
    private AppLockCusotmViewInfo viewInfo;
    /**
     * Digits in the current attempt, 0 to 4; it is also the index of the next indicator to fill.
     */
    private int inputCount = 0;
    private String inputBuffer = "";
    private boolean isSetupMode = true;
    private String firstInput = "";
    /**
     * Hash the input is compared with in check mode; while it is empty, checkPassword always
     * fails.
     */
    private String validatePassword="";


    public AppLockCustomTotalView(Context context) {
        super(context);
        initView();
    }

    public AppLockCustomTotalView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_app_lock_custom, this, true);
        buttonView = (AppLockCusotmButtonView) findViewById(R.id.lock_number_view);
        indicatorView = (AppLockCustomIndicatorView) findViewById(R.id.forIndicator);
        deleteButton = (Button)findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(new DeleteClickHandler());
        buttonView.setItemClickListener(new NumberListener());
        if (buttonView != null) {
            // Key-tap vibration follows the ApplockPasswordVibrate preference and is on when the
            // preference is unset.
            boolean tactileFeedbackEnabled = PrefsHelper.getBoolean("ApplockPasswordVibrate", true);
            buttonView.setTactileFeedbackEnabled(tactileFeedbackEnabled);
        }
    }

    private String getPasswordKey(){
        return  LockerKeyStore.getKey("PASSWORD_KEY") ;
    }

    private boolean checkPassword(String input){
        // Passes only when both the stored hash and the input are non-empty and the input's hash,
        // under the stored password key with spaces and newlines removed, equals the stored value.
        // Setup strips the hash the same way, so hashes made here and the stored one compare in
        // the same form.
        boolean isSuccess = !TextUtils.isEmpty(validatePassword)&&!TextUtils.isEmpty(input)&&PasswordHasher.hash(getPasswordKey(),input).replace(" ", "").replace("\n","").equals(validatePassword);
        return isSuccess;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches always reach the child buttons.
        return false;
    }

    public void setValidatePassWord(String validatePassword){
        // An empty value is ignored, which leaves the view in setup mode.
        if(!TextUtils.isEmpty(validatePassword)){
        this.validatePassword = validatePassword;
        this.isSetupMode = false;
        }
    }

    private class DeleteClickHandler implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Removes the last digit and clears its indicator: with 3 digits entered, inputCount
            // becomes 2 and indicator 2 is deactivated. The clamps keep the count within 0..3
            // after the decrement.
            if(inputCount !=0){
                inputCount--;
                inputCount = inputCount <=3 ? inputCount:3;
                inputCount = inputCount <0?0:inputCount;
                if(!inputBuffer.equals("")){
                    inputBuffer = inputBuffer.substring(0,inputBuffer.length()-1);
                }
                indicatorView.deactivateIndicator(inputCount);
            }
        }
    }

    public void setViewInfo(AppLockCusotmViewInfo info, boolean hasAnimtion){
        this.viewInfo = info;
        // A null info leaves the buttons and indicators as they were.
        if(this.viewInfo!=null){
            List<AppLockCustomButtonInfo> numberInfos = this.viewInfo.numberInfos;
            int[] selectBgColor = this.viewInfo.selectBgColor;
            buttonView.setNumberInfos(numberInfos,selectBgColor,hasAnimtion);
            List<AppLockCustomIndicatorInfo> indicatorInfos = this.viewInfo.indicatorInfos;
            indicatorView.setInfos(indicatorInfos);
        }
    }

    public void setListener(PasswordListener listener){
        this.listener = listener;
    }

    public AppLockCusotmButtonView getButtonView(){
        return buttonView;
    }

    public AppLockCustomIndicatorView getIndicatorView(){
        return indicatorView;
    }

    public class NumberListener implements AppLockCusotmButtonView.OnNumberClickListener{
        @Override
        public void onNumberClick(String number, int inputIndex) {
            boolean isSuccess = true;
            if (inputCount < 4) {
                // The indicator at the current index gets the digit and its key position before
                // the count advances.
                indicatorView.activateIndicator(inputCount, number, inputIndex);
                inputBuffer += number;
                inputCount++;
            }
            if (inputCount==4) {
                if(isSetupMode){
                    Log.v("setModeNumber", "setModeNumber:" + mode);
                    // First setup entry: it is kept in firstInput and the user is asked to repeat
                    // it.
                    if(mode==0){
                        if(listener !=null){
                            listener.showMessage(getResources().getString(R.string.enter_password_again));
                        }
                        firstInput = inputBuffer;
                        mode++;
                    }else if(mode==1){
                        // Confirmation matches: mode goes back to 0 and the keyed hash of the PIN
                        // is handed to onPasswordSet.
                        if(firstInput.equals(inputBuffer)){
                            // set password
                            if(listener !=null){
                                listener.showMessage(getResources().getString(R.string.set_password_success));
                            }
                            mode = 0;
                            if(listener!=null){
                                String hash =  PasswordHasher.hash(getPasswordKey() ,inputBuffer).replace(" ","").replace("\n","");
                                listener.onPasswordSet(hash);
                            }
                        }else{
                            // Mismatch: mode stays 1, so the next four digits are again compared
                            // with the same first entry, and the shake plays.
                            if(listener !=null){
                                listener.showMessage(getResources().getString(R.string.dipassword_enter_again));
                            }
                            mode = 1;
                            isSuccess = false;
                        }
                    }
                }else{
                    // A passing check is reported 400 ms later on a Handler for the calling
                    // thread, after the 300 ms indicator clear below; a failed check is reported
                    // at once.
                    isSuccess = checkPassword(inputBuffer);
                    if(isSuccess){
                        if(listener!=null){
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(listener!=null){
                                        listener.onPasswordChecked(true);
                                    }
                                }
                            }, 400);
                        }
                    }else{
                        if(listener!=null){
                            listener.onPasswordChecked(false);
                        }
                    }
                }
                // The counters are cleared at once, so the next tap starts a new entry. The
                // indicators stay filled for 300 ms; then those past any digit typed since are
                // cleared.
                inputCount = 0;
                inputBuffer = "";

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    for (int i = inputCount; i < 4; i++) {
                        indicatorView.deactivateIndicator(i);
                    }
                    }
                }, 300);
                // The shake plays on a failed check or a setup mismatch; the first setup entry
                // counts as success.
                if(!isSuccess){
                    indicatorView.playShakeAnimations();
                }
            }
        }
    }

    /**
     * Clears only the current attempt and all indicators. mode, firstInput and setup state are
     * kept, so a pending confirmation still expects the first entry.
     */
    public void reset(){
        inputCount = 0;
        inputBuffer = "";
        if(indicatorView !=null){
            indicatorView.deactivateAll();
        }
    }
}
