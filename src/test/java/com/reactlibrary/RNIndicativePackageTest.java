/*
 * Checks that RNIndicativePackage, built on a Robolectric application context, yields exactly one
 * module, an RNIndicativeModule, and no view managers. The size is checked first so that get(0)
 * cannot fail on an empty list.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNIndicativePackageTest {

    @Test
    public void createsOneRNIndicativeModuleAndNoViewManagers() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<NativeModule> modules = new RNIndicativePackage().createNativeModules(context);
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof RNIndicativeModule);
        assertTrue(new RNIndicativePackage().createViewManagers(context).isEmpty());
    }
}
