// Stand-in for React Native (see README).
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Holds strings only; React Native's is an interface.
 */
public class WritableArray extends ArrayList<String> {

    public void pushString(String value) {
        add(value);
    }
}
