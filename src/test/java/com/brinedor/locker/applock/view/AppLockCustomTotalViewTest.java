/*
 * Tests the DIY number pad built from AppLockThemeManager's view info for style 30000. In set-up
 * mode a PIN entered, then mismatched, then entered again is handed on as a hash. In check mode a
 * wrong PIN is refused at once, and a right one, with a deletion in between, is accepted after a
 * delay. A separate test renders an entry dot with native graphics and checks that it is drawn in
 * the centre of its wide cell.
 */
package com.brinedor.locker.applock.view;

import static com.brinedor.locker.applock.AppLockTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.os.Looper;
import android.view.MotionEvent;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockThemeManager;
import com.brinedor.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppLockCustomTotalViewTest extends RobolectricHost {

    private final List<Object> heard = new ArrayList<Object>();

    /** Built as the app-lock overlay builds it for DIY style 30000. */
    private AppLockCustomTotalView pad(String storedHash) {
        AppLockCustomTotalView view = new AppLockCustomTotalView(RuntimeEnvironment.getApplication());
        // The second argument is false, as when the overlay builds the pad.
        view.setViewInfo(AppLockThemeManager.getInstance().getViewInfo(30000), false);
        view.setValidatePassWord(storedHash);
        view.setListener(recorder(AppLockCustomTotalView.PasswordListener.class, heard));
        return view;
    }

    /** Presses the keys: digits (the pad holds 1 to 9, then 0), or "x" for delete. */
    private static void type(AppLockCustomTotalView view, String keys) {
        for (char key : keys.toCharArray()) {
            if (key == 'x') {
                view.findViewById(R.id.btn_del).performClick();
            } else {
                // Child index (key - '0' + 9) % 10 maps '1' to 0, '9' to 8 and '0' to 9; a single
                // ACTION_DOWN is enough to press a key.
                view.getButtonView().getChildAt((key - '0' + 9) % 10)
                        .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            }
        }
    }

    @Test
    public void aPinEnteredTwiceIsHandedOnAndThenUnlocksThePad() throws Exception {
        resetSingletons();
        AppLockCustomTotalView setup = pad("");
        type(setup, "5678");
        type(setup, "5670");
        type(setup, "5678");
        // Three tips come first: asking for the PIN again, the mismatch, then success. The fourth
        // entry is the hash handed on.
        assertEquals(Arrays.<Object>asList(str(R.string.enter_password_again), str(R.string.dipassword_enter_again),
                str(R.string.set_password_success)), heard.subList(0, 3));
        // The hash recorded after success becomes the stored one for the lock-mode pad.
        AppLockCustomTotalView lock = pad((String) heard.get(3));
        heard.clear();

        // A wrong four-digit PIN is reported as false as soon as its fourth digit is pressed.
        type(lock, "5670");
        assertEquals(Arrays.<Object>asList(false), heard);
        // "x" removes the 1, so the keys end as 5678, the stored PIN.
        type(lock, "561x78");
        assertEquals(1, heard.size()); // success is told 400 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.<Object>asList(false, true), heard);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlainEntryDotSitsInTheMiddleOfAWideCell() {
        AppLockCustomIndicatorView row = layOut(new AppLockCustomIndicatorView(RuntimeEnvironment.getApplication()));
        AppLockCustomIndicator dot = find(row, AppLockCustomIndicator.class).get(0);
        assertTrue(dot.getWidth() > 2 * dot.getHeight());
        Bitmap drawn = Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888);
        dot.draw(new Canvas(drawn));
        // A non-transparent centre pixel shows the dot is drawn in the middle of the cell, not at
        // one edge.
        assertTrue(Color.alpha(drawn.getPixel(dot.getWidth() / 2, dot.getHeight() / 2)) > 0);
    }
}
