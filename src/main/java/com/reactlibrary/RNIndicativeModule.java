/*
 * A native module with no bridge methods of its own; the base class keeps the context, and callers
 * find it by the name returned below.
 */
package com.reactlibrary;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The module that RNIndicativePackage registers. */
public class RNIndicativeModule extends ReactContextBaseJavaModule {

    public RNIndicativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNIndicative";
    }
}
