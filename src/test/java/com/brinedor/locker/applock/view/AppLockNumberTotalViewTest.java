/*
 * Tests the pad for number theme 10000. Taps land at the centres of the theme's key frames, scaled
 * into the laid-out pad. In set-up mode a PIN entered, then mismatched, then entered again is
 * handed on as a hash. That hash then drives a check-mode pad: a wrong PIN is refused with a tip,
 * and the right one, entered with a deletion, succeeds 400 ms later.
 */
package com.brinedor.locker.applock.view;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.view.*;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockThemeStore;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockNumberTotalViewTest extends RobolectricHost {

    private final List<Object> heard = new ArrayList<Object>();
    /**
     * Must be set from the store before pad or type runs, since both read the theme's frames from
     * it.
     */
    private AppLockNumberViewInfo info;

    /** Built as the app-lock overlay builds it for number theme 10000. */
    private AppLockNumberTotalView pad(String storedHash) {
        AppLockNumberTotalView view = new AppLockNumberTotalView(RuntimeEnvironment.getApplication());
        view.setViewInfo(info, false);
        view.setValidatePassWord(storedHash);
        view.setListener(recorder(AppLockNumberTotalView.OnPasswordListener.class, heard));
        return layOut(view);
    }

    /** Taps the keys where the theme puts them: digits, or "x" for delete. */
    private void type(AppLockNumberTotalView view, String keys) {
        View keyPad = view.getButtonView();
        // Frames live in a 360 by 400 design space; the smaller ratio keeps aspect and the spare
        // room is centred. Example: 720 by 1000 gives scale 2 and a vertical offset of 100.
        float scale = Math.min(keyPad.getWidth() / 360f, keyPad.getHeight() / 400f);
        for (char key : keys.toCharArray()) {
            // "x" taps the cancel frame, which deletes a digit. Digits map to frames with '1' to 0
            // and '0' to 9.
            RectF frame = key == 'x' ? info.cancelBtnframe : info.numberInfos.get((key - '0' + 9) % 10).frame;
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Both down and up are sent, since the pad's touch handling sees a full tap.
                keyPad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (keyPad.getWidth() - 360 * scale) / 2
                        + frame.centerX() * scale, (keyPad.getHeight() - 400 * scale) / 2 + frame.centerY() * scale, 0));
            }
        }
    }

    @Test
    public void aPinEnteredTwiceIsHandedOnAndThenUnlocksThePad() throws Exception {
        resetSingletons();
        info = AppLockThemeStore.getInstance().findNumTheme(10000).numberInfo;
        AppLockNumberTotalView setup = pad("");
        type(setup, "1234");
        type(setup, "1235");
        type(setup, "1234");
        assertEquals(str(R.string.set_password_success), text(setup, R.id.tv_tips));
        assertEquals(Arrays.<Object>asList(str(R.string.enter_password_again), str(R.string.dipassword_enter_again),
                str(R.string.set_password_success)), heard.subList(0, 3));
        // The fourth recorded entry is the hash handed on after success, and it becomes the stored
        // hash.
        AppLockNumberTotalView lock = pad((String) heard.get(3));
        heard.clear();

        type(lock, "1235");
        assertEquals(Arrays.<Object>asList(false), heard);
        assertEquals(str(R.string.draw_password_unsuccess), text(lock, R.id.tv_tips));
        // The 9 is deleted, so the keys end as 1234, the stored PIN.
        type(lock, "129x34");
        assertEquals(1, heard.size()); // success is told 400 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.<Object>asList(false, true), heard);
    }
}
