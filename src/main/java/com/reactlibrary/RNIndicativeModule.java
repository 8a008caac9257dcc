package com.reactlibrary;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module that RNIndicativePackage registers; JS finds it as RNIndicative.
 */
public class RNIndicativeModule extends ReactContextBaseJavaModule {

    public RNIndicativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNIndicative";
    }
}
