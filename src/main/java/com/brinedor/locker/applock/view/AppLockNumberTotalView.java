/*
 * A four-digit PIN pad that either sets a new PIN or checks an entry against a stored hash. Taps
 * from the button view reach NumberClickListener, which appends the digit, fills an indicator dot,
 * and on the fourth digit acts according to the mode before clearing the entry. In setting mode,
 * the PIN must be entered twice and match, and then its keyed hash goes to
 * OnPasswordListener.onPasswordSaved. After setValidatePassWord gives it a non-empty hash, the
 * view is in checking mode, hashes each entry with the same key and reports the result through
 * onValidated.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.applock.model.AppLockNumberButtonInfo;
import com.brinedor.locker.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import java.util.List;

public class AppLockNumberTotalView extends FrameLayout {
    private AppLockNumberButtonView numberButtonView;
    private AppLockNumberIndicatorView indicatorView;
    private AppLockNumberViewInfo viewInfo;
    /**
     * Setup progress: 0 waits for the first entry, 1 waits for the confirming entry. It is only
     * read in setting mode.
     */
    private int setupStep = 0;
    /**
     * Digits in the current attempt, kept within 0..4 and set back to 0 once the fourth digit is
     * handled.
     */
    private int inputCount = 0;
    private String inputPassword = "";
    /**
     * Only setValidatePassWord changes this, and nothing in this class sets it back to true.
     */
    private boolean settingMode = true;
    private TextView tipsView;
    private String firstPassword = "";
    private String validatePassword = "";

    private OnPasswordListener listener;

    public AppLockNumberTotalView(Context context) {
        super(context);
        initView();
    }

    public AppLockNumberTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppLockNumberTotalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called from every constructor. It inflates the pad into this frame, wires taps to
     * NumberClickListener, and reads tactile feedback from the "ApplockPasswordVibrate"
     * preference, which defaults to on.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_lock_number, this, true);
        numberButtonView = (AppLockNumberButtonView) findViewById(R.id.lock_number_view);
        indicatorView = (AppLockNumberIndicatorView) findViewById(R.id.forIndicator);

        tipsView = (TextView) findViewById(R.id.tv_tips);
        tipsView.setTextColor(Color.WHITE);

        numberButtonView.setItemClickListener(new NumberClickListener());

        if (numberButtonView != null) {
            boolean isVibeed = PrefsHelper.getBoolean("ApplockPasswordVibrate", true);
            numberButtonView.setTactileFeedbackEnabled(isVibeed);
        }
    }

    /**
     * False when either the stored hash or the entry is empty. Otherwise the entry is hashed with
     * the keystore key, spaces and newlines are stripped so wrapped hash output still matches, and
     * the result must equal the stored hash exactly.
     */
    private boolean checkPassword(String pwd) {
        if (TextUtils.isEmpty(validatePassword) || TextUtils.isEmpty(pwd)) return false;
        return PasswordHasher.hash(getPasswordKey(), pwd).replace(" ", "").replace("\n", "").equals(validatePassword);
    }


    public class NumberClickListener implements AppLockNumberButtonView.OnNumberClickListener {

        @Override
        public void onNumberClick(String leftTopItem, int position) {
            boolean success = true;
            // Taps after the fourth digit are dropped, which keeps the indicator index within
            // 0..3.
            if (inputCount < 4) {
                indicatorView.addNumber(inputCount, leftTopItem, position);
                inputPassword += leftTopItem;
                ++inputCount;
            }

            // For example, taps 1, 2, 3, 4 leave inputPassword "1234" and inputCount 4, and that
            // entry is handled here.
            if (inputCount == 4) {
                if (settingMode) {
                    Log.v("setModeNumber", "setModeNumber:" + setupStep);
                    if (setupStep == 0) {

                        tipsView.setText(getResources().getString(R.string.enter_password_again));
                        if (listener != null) {
                            listener.onTipChanged(getResources().getString(R.string.enter_password_again));
                        }
                        firstPassword = inputPassword;
                        ++setupStep;
                    } else if (setupStep == 1) {
                        // The two entries are compared as plain digits. On a mismatch the step
                        // stays at 1, so the next entry is compared with the same first PIN again.
                        if (firstPassword.equals(inputPassword)) {
                            tipsView.setText(getResources().getString(R.string.set_password_success));
                            if (listener != null) {
                                listener.onTipChanged(getResources().getString(R.string.set_password_success));
                            }
                            setupStep = 0;
                            if (listener != null) {
                                // The hash is made and stripped exactly as in checkPassword, so a
                                // saved value later compares equal for the same digits.
                                String hash = PasswordHasher.hash(getPasswordKey(), inputPassword).replace(" ", "").replace("\n", "");
                                listener.onPasswordSaved(hash);
                            }
                        } else {
                            success = false;
                            tipsView.setText(getResources().getString(R.string.dipassword_enter_again));
                            if (listener != null) {
                                listener.onTipChanged(getResources().getString(R.string.dipassword_enter_again));
                            }
                            setupStep = 1;
                        }
                    }
                } else {
                    boolean ok = checkPassword(inputPassword);

                    if (ok) {
                        if (listener != null) {
                            // Success is reported after 400 ms, which is later than the 300 ms
                            // indicator clear below. The listener is checked again inside because
                            // setListener may have changed it during the delay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != listener) {
                                        listener.onValidated(true);
                                    }
                                }
                            }, 400);
                        }
                    } else {
                        success = false;
                        tipsView.setText(getResources().getString(R.string.draw_password_unsuccess));
                        if (listener != null) {
                            // Failure is reported at once, with no delay.
                            listener.onValidated(false);
                        }
                    }
                }
                // The counters are cleared now so new taps start a fresh entry. The indicator is
                // cleared only after 300 ms, which leaves the last dot or error briefly visible,
                // and then only past any digit typed since.
                inputCount = 0;
                inputPassword = "";
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = inputCount; i < 4; i++) {
                            indicatorView.deleteNumber(i);
                        }
                    }
                }, 300);

                if (!success) {
                    // This runs right away, before the delayed clear, so the error shows on the
                    // dots that were just filled.
                    indicatorView.showError();
                }
            }
        }

        @Override
        public void onDelete() {
            inputCount--;
            inputCount = inputCount > 3 ? 3 : inputCount;
            inputCount = inputCount < 0 ? 0 : inputCount;
            inputPassword = inputPassword.equals("") ? inputPassword : inputPassword.substring(0, inputPassword.length() - 1);
            indicatorView.deleteNumber(inputCount);
        }
    }

    /**
     * A null info leaves the children as they are. A tipTextColor of 0 keeps the white set in
     * initView.
     */
    public void setViewInfo(AppLockNumberViewInfo viewInfo, boolean isApplyEffectBg) {
        this.viewInfo = viewInfo;
        if (this.viewInfo != null) {
            List<AppLockNumberButtonInfo> itemInfos = this.viewInfo.numberInfos;
            int[] bgColor = this.viewInfo.selectBgColor;

            numberButtonView.setViewInfo(viewInfo, bgColor, isApplyEffectBg);

            List<AppLockNumberIndicatorInfo> indicatorInfos = this.viewInfo.indicatorInfos;
            indicatorView.setInfos(indicatorInfos);

            if (viewInfo.tipTextColor != 0) {
                tipsView.setTextColor(viewInfo.tipTextColor);
            }
        }
    }

    /**
     * Restarts the two-entry setup and drops any partial entry. The mode and the stored hash are
     * left unchanged.
     */
    public void reset() {
        setupStep = 0;
        firstPassword = "";
        resetInput();
    }

    public void resetInput() {
        inputCount = 0;
        inputPassword = "";
        if (indicatorView != null) {
            indicatorView.reset();
        }

    }

    /**
     * A null or empty hash is ignored, so the view stays in its current mode.
     */
    public void setValidatePassWord(String pw) {
        if (!TextUtils.isEmpty(pw)) {
            validatePassword = pw;
            settingMode =  false;
        }
    }


    public AppLockNumberButtonView getButtonView() {
        return numberButtonView;
    }

    /**
     * The same keystore key is used to hash a saved PIN and a checked entry, so the two must
     * agree.
     */
    private String getPasswordKey() {
        return LockerKeyStore.getKey("PASSWORD_KEY");
    }


    public AppLockNumberIndicatorView getIndicatorView() {
        return indicatorView;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so every touch reaches the pad's children.
        return false;
    }



    public void setListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * onPasswordSaved receives the stripped hash, not the digits. onTipChanged mirrors the tip
     * text shown during setup.
     */
    public interface OnPasswordListener {
        public void onPasswordSaved(String password);
        public void onValidated(boolean isOK);
        public void onTipChanged(String tip);
    }


    /**
     * Lets each child release itself and then drops the references to both children.
     */
    public void release() {
        if (numberButtonView != null) {
            numberButtonView.release();
            numberButtonView = null;
        }

        if (indicatorView != null) {
            indicatorView.release();
            indicatorView = null;
        }
    }


}
