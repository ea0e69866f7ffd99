/*
 * A pattern-lock wrapper that inflates a layout with a pattern grid, a back button and a tips
 * label, and runs either a setup flow or a validation flow. Setup is the default;
 * setValidatePassWord with a non-empty stored value switches to validation. Each detected pattern
 * is encoded to digits by patternToString and hashed with a keystore key through PasswordHasher,
 * with spaces and newlines stripped. In setup the hash goes to onPasswordDrawn after two matching
 * draws; in validation it is compared with the stored value and reported through onValidated. The
 * grid is cleared after every detection.
 */
package com.brinedor.locker.applock.view;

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
import com.brinedor.locker.Utils.PasswordHasher;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import java.util.List;

public class AppLockCustomPatternTotalView extends FrameLayout {
    public interface PatternListener {
        void onBack();
        void onPasswordDrawn(String password);
        void onValidated(boolean success);
    }

    private ImageView backImage;
    public TextView tipsText;

    private DIYAppLockPatternView patternView;
    private PatternListener listener;
    /**
     * In setup, 0 waits for the first draw and 1 waits for the confirming draw.
     */
    private int step = 0;
    private boolean isSetupMode = true;//如果是true，那么设置密码，false为验证密码

    private String firstPattern = "";//第一次绘制的图案
    //验证要输入的正确密码
    private String validatePassword = "";

    public AppLockCustomPatternTotalView(Context context) {
        super(context);
        initView();
    }

    public AppLockCustomPatternTotalView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The stored value must be a hash made the same way as in checkPassword, since hashes are
     * compared, not raw patterns. An empty value is ignored and setup mode stays on.
     */
    public void setValidatePassWord(String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            validatePassword = pwd;
            isSetupMode = false;
        }
    }

    public void setListener(PatternListener patternListener) {
        listener = patternListener;
    }

    /**
     * 初始化控件
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_lock_pattern_diy, this, true);

        patternView = (DIYAppLockPatternView) findViewById(R.id.lockSettingView);
        backImage = (ImageView) findViewById(R.id.img_back);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        tipsText.setTextColor(Color.WHITE);
        patternView.setOnPatternListener(patternCallback);

        // The grid is a square of 240dp, or 300dp when the reported screen width is over 720 and
        // the screen isn't small.
        int height = TCommUtil.dip2px(getContext(), 240);
        if (TCommUtil.screenWidth(getContext()) > 720 && !AppUtils.isSmallScreen(getContext())) {
            height = TCommUtil.dip2px(getContext(), 300);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) patternView.getLayoutParams();
        params.width = height;
        params.height = height;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        int margin = TCommUtil.dip2px(getContext(), 20);
        params.bottomMargin = margin;

        patternView.setLayoutParams(params);

        //set vibrate state
        if (patternView != null) {
            // Vibration on each cell follows a stored preference that defaults to on.
            boolean vibrateState = PrefsHelper.getBoolean("ApplockPasswordVibrate", true);
            patternView.setTactileFeedbackEnabled(vibrateState);
        }
        setupBackButton();
    }

    private void setupBackButton() {
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onBack();
                }
            }
        });
    }

    /**
     * @return 返回hash需要使用的密钥
     */
    private String getPasswordKey() {
        // The hashing key comes from the keystore, so setup and validation hash with the same key.
        return LockerKeyStore.getKey("PASSWORD_KEY");
    }

    /**
     * 设置密码，验证密码回调
     */
    private DIYAppLockPatternView.PatternListener patternCallback = new DIYAppLockPatternView.PatternListener() {

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternDetected(List<DIYAppLockPatternView.PatternCell> pattern) {
            if (isSetupMode) {
                // Patterns of fewer than four cells are rejected without moving to the next step.
                if (pattern.size() < 4) {
                    if (null != listener) {
                        // Tip text is only updated when a listener is set.
                        tipsText.setText(getResources().getString(R.string.least_four));
                    }
                } else {
                    if (step == 0) {
                        firstPattern = patternToString(pattern);
                        if (null != listener) {
                            tipsText.setText(getResources().getString(R.string.again_draw));
                        }
                        ++step;
                    } else if (step == 1) {
                        // A mismatch keeps firstPattern and step 1, so the user redraws only the
                        // confirmation.
                        if (firstPattern.equals(patternToString(pattern))) {
                            if (null != listener) {
                                tipsText.setText(getResources().getString(R.string.draw_password_success));
                            }
                            // Resetting the step lets a later draw start a new setup from scratch.
                            step = 0;
                            if (null != listener) {
                                String p = patternToString(pattern);
                                // The same hashing and whitespace stripping as checkPassword, so a
                                // hash stored from here will match later validation.
                                String hashPwd = PasswordHasher.hash(getPasswordKey(), p).replace(" ", "").replace("\n", "");
                                listener.onPasswordDrawn(hashPwd);
                            }
                        } else {
                            if (null != listener) {
                                tipsText.setText(getResources().getString(R.string.diff_again_draw));
                            }
                            step = 1;
                        }
                    }
                }
            } else {
                //校验密码是否正确
                if (checkPassword(patternToString(pattern))) {
                    if (null != listener) {
                        listener.onValidated(true);
                    }
                } else {
                    if (null != listener) {
                        tipsText.setText(getResources().getString(R.string.draw_password_unsuccess));
                    }

                    if (null != listener) {
                        listener.onValidated(false);
                    }
                }
            }
            patternView.clearPattern();//显示完绘制内容后，将patternview进行清空
        }

        @Override
        public void onPatternCellAdded(List<DIYAppLockPatternView.PatternCell> pattern) {

        }

        @Override
        public void onPatternCleared() {

        }
    };

    /**
     * Each cell becomes row * 3 + column, appended as a number. Example: cells (0,0), (1,1), (2,2)
     * give "048". A null list gives "".
     */
    public static String patternToString(List<DIYAppLockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder res = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            DIYAppLockPatternView.PatternCell cell = pattern.get(i);
            int v = cell.getRow() * 3;
            res.append(cell.getColumn() + v);
        }
        return res.toString();
    }

    private boolean checkPassword(String pwd) {
        // Returns false when either the stored value or the drawn pattern is empty.
        if (!TextUtils.isEmpty(validatePassword) && !TextUtils.isEmpty(pwd)) {
            String hashPwd = PasswordHasher.hash(getPasswordKey(), pwd).replace(" ", "").replace("\n", "");
            if (hashPwd.equals(validatePassword)) {
                return true;
            }
        }
        return false;
    }

    public void setLineColor(int lineColor) {
        patternView.setLineColor(lineColor);
    }

    public void setShowBackImage(boolean showBackImage) {
        if (showBackImage) {
            backImage.setVisibility(VISIBLE);
        } else {
            backImage.setVisibility(GONE);
        }
    }
}
