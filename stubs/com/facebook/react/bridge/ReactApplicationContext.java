// Stand-in for React Native (see README).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {

    private Object jsModule;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void setJSModule(Object jsModule) {
        this.jsModule = jsModule;
    }

    public <T> T getJSModule(Class<T> moduleInterface) {
        // Returns the set object, not a JavaScript proxy as in React Native.
        return moduleInterface.cast(jsModule);
    }
}
