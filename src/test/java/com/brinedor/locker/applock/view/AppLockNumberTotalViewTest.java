package com.brinedor.locker.applock.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.locker.RobolectricHost;
import com.brinedor.locker.applock.AppLockTestSupport;
import com.brinedor.locker.applock.AppLockThemeManager2;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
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
public class AppLockNumberTotalViewTest extends RobolectricHost {

    private static final int DELETE = 10;
    private final List<Object> heard = new ArrayList<Object>();
    private Context context;
    private AppLockNumberViewInfo info;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        info = AppLockThemeManager2.getInstance().findNumTheme(10000).numberInfo;
    }

    /** Built as the app-lock overlay builds it for number theme 10000. */
    private AppLockNumberTotalView pad(String storedHash) {
        AppLockNumberTotalView view = new AppLockNumberTotalView(context);
        view.setViewInfo(info, false);
        view.setValidatePassWord(storedHash);
        view.setListener(new AppLockNumberTotalView.OnPasswordListener() {
            public void onPasswordSaved(String password) {
                heard.add(password);
            }

            public void onValidated(boolean ok) {
                heard.add(ok);
            }

            public void onTipChanged(String tip) {
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** Taps keys by their place in the theme: "1".."9", "0", or DELETE. */
    private void type(AppLockNumberTotalView view, Object... keys) {
        View keyPad = view.getButtonView();
        float scale = Math.min(keyPad.getWidth() / 360f, keyPad.getHeight() / 400f);
        for (Object key : keys) {
            int index = key.equals(DELETE) ? DELETE : (Integer.parseInt((String) key) + 9) % 10;
            RectF frame = index == DELETE ? info.cancelBtnframe : info.numberInfos.get(index).frame;
            float x = (keyPad.getWidth() - 360 * scale) / 2 + frame.centerX() * scale;
            float y = (keyPad.getHeight() - 400 * scale) / 2 + frame.centerY() * scale;
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
                keyPad.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    private static String tip(AppLockNumberTotalView view) {
        return ((TextView) view.findViewById(R.id.tv_tips)).getText().toString();
    }

    @Test
    public void aPinEnteredTwiceIsHandedOnAndThenUnlocksThePad() {
        AppLockNumberTotalView setup = pad("");
        type(setup, "1", "2", "3", "4");
        assertEquals(context.getString(R.string.enter_password_again), tip(setup));
        type(setup, "1", "2", "3", "5");
        assertEquals(context.getString(R.string.dipassword_enter_again), tip(setup));
        type(setup, "1", "2", "3", "4");
        assertEquals(context.getString(R.string.set_password_success), tip(setup));
        assertEquals(1, heard.size());

        AppLockNumberTotalView lock = pad((String) heard.remove(0));
        type(lock, "1", "2", "3", "5");
        assertEquals(Arrays.<Object>asList(false), heard);
        assertEquals(context.getString(R.string.draw_password_unsuccess), tip(lock));
        type(lock, "1", "2", "9", DELETE, "3", "4");
        assertEquals(1, heard.size()); // success is told 400 ms later
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.<Object>asList(false, true), heard);
    }
}
