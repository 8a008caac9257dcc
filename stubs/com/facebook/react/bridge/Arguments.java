// Stand-in for React Native (see README).
package com.facebook.react.bridge;

public class Arguments {

    public static WritableArray createArray() {
        // A plain Java list here, unlike React Native's natively backed array.
        return new WritableArray();
    }
}
