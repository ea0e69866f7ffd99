package com.brinedor.locker.applock.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.locker.applock.AppLockThemeManager;
import com.brinedor.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockCustomTotalViewTest extends RobolectricHost {

    private final List<Object> heard = new ArrayList<Object>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    /** Built as the app-lock overlay builds it for DIY style 30000. */
    private AppLockCustomTotalView pad(String storedHash) {
        AppLockCustomTotalView view = new AppLockCustomTotalView(context);
        view.setViewInfo(AppLockThemeManager.getInstance().getViewInfo(30000), false);
        view.setValidatePassWord(storedHash);
        view.setListener(new AppLockCustomTotalView.PasswordListener() {
            public void onPasswordChecked(boolean success) {
                heard.add(success);
            }

            public void onPasswordSet(String hash) {
                heard.add(hash);
            }

            public void showMessage(String message) {
                heard.add("tip:" + message);
            }
        });
        return view;
    }

    /** Presses the keys, digits 1 to 9 then 0 in the key pad's order, or "del". */
    private static void type(AppLockCustomTotalView view, String... keys) {
        ViewGroup keyPad = view.getButtonView();
        for (String key : keys) {
            if (key.equals("del")) {
                view.findViewById(R.id.btn_del).performClick();
                continue;
            }
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
            keyPad.getChildAt((Integer.parseInt(key) + 9) % 10).dispatchTouchEvent(down);
            down.recycle();
        }
    }

    @Test
    public void aPinEnteredTwiceIsHandedOnAndThenUnlocksThePad() {
        AppLockCustomTotalView setup = pad("");
        type(setup, "5", "6", "7", "8");
        type(setup, "5", "6", "7", "0");
        type(setup, "5", "6", "7", "8");
        assertEquals(Arrays.<Object>asList("tip:" + context.getString(R.string.enter_password_again),
                "tip:" + context.getString(R.string.dipassword_enter_again),
                "tip:" + context.getString(R.string.set_password_success)), heard.subList(0, 3));
        assertEquals(4, heard.size());
        String hash = (String) heard.get(3);
        heard.clear();

        AppLockCustomTotalView lock = pad(hash);
        type(lock, "5", "6", "7", "0");
        assertEquals(Arrays.<Object>asList(false), heard);
        type(lock, "5", "6", "1", "del", "7", "8");
        assertEquals(1, heard.size()); // success is told 400 ms later
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.<Object>asList(false, true), heard);
    }
}
