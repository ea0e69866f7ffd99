/*
 * Base class for the Robolectric tests that boot LockerApplication, giving each the same Fresco
 * setup and teardown.
 */
package com.brinedor.locker;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * The host's part for tests that start the app's own LockerApplication under Robolectric: Fresco's
 * native loader is put in test mode before the application starts, and Fresco is shut down after
 * each test, since its statics outlive it.
 */
public abstract class RobolectricHost {

    @BeforeClass
    public static void loadNoNativeLibraries() {
        // Static and run once per class, before any application that the runner creates for that
        // class's tests.
        SoLoader.setInTestMode();
    }

    @After
    public void shutDownFresco() {
        Fresco.shutDown();
    }
}
