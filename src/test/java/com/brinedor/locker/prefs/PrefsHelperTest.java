/*
 * Checks that the PrefsHelper put methods write into the shared preferences file named sysconfig,
 * and that the getters taking a file name read from that file. It also checks that removeKey
 * deletes one key from the file and leaves the others.
 */
package com.brinedor.locker.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.locker.RobolectricHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest extends RobolectricHost {

    @Test
    public void writesLandInTheSysconfigFileThatTheNamedFileHelpersReadAndRemove() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.putString("s", "v");
        PrefsHelper.putBoolean("b", true);
        PrefsHelper.putInt("i", 7);
        PrefsHelper.putLong("l", 8L);

        SharedPreferences sysconfig = context.getSharedPreferences("sysconfig", Context.MODE_PRIVATE);
        assertEquals("v", sysconfig.getString("s", null));
        assertEquals(7, sysconfig.getInt("i", 0));
        assertEquals(8L, sysconfig.getLong("l", 0));
        // Without a file name the getter reads sysconfig, where b was written as true.
        assertTrue(PrefsHelper.getBoolean(context, "b", false));
        // In the file named other, b is absent, so the default false comes back.
        assertFalse(PrefsHelper.getBoolean(context, "other", "b", false));

        // Only b is removed, so s stays readable.
        PrefsHelper.removeKey(context, "sysconfig", "b");
        assertFalse(PrefsHelper.getBoolean("b", false));
        assertEquals("v", PrefsHelper.getString("s", ""));
    }
}
