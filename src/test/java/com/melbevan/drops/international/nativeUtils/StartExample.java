/*
 * Runs NativeUtils once through each of its bridge methods in a row and prints every resolve,
 * reject and emit, to show what the JS side would receive. The test object is both the Promise
 * handed to each call and the emitter set in the context. It asserts nothing, so it shows the
 * output but checks none of it.
 */
package com.melbevan.drops.international.nativeUtils;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.reactlibrary.RNIndicativePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: React Native's part, printing what the JS side is given. */
@RunWith(RobolectricTestRunner.class)
public class StartExample implements Promise, RCTDeviceEventEmitter {

    @Override
    public void resolve(Object value) {
        System.out.println(caller() + " resolved " + value);
    }

    @Override
    public void reject(String code, String message) {
        System.out.println(caller() + " rejected " + message);
    }

    /** The NativeUtils method that called resolve or reject. */
    private static String caller() {
        // Index 0 is this method, 1 is resolve or reject, and 2 is whatever called them, which is
        // the NativeUtils method when it settles the promise directly.
        return new Throwable().getStackTrace()[2].getMethodName();
    }

    @Override
    public void emit(String eventName, Object data) {
        System.out.println("event " + eventName + " " + data);
    }

    @Test
    public void start() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // This must come before any emit, since the stub context returns whatever object was set
        // here.
        context.setJSModule(this);
        NativeUtils nativeUtils = (NativeUtils) new NativeUtilsPackage().createNativeModules(context).get(0);
        System.out.println(nativeUtils.getName() + " "
                + new RNIndicativePackage().createNativeModules(context).get(0).getName());
        nativeUtils.getDeviceVolume(this);
        nativeUtils.canVibrate(this);
        nativeUtils.existsRes("silence", this);
        nativeUtils.existsRes(null, this);
        nativeUtils.getDrawableNames(this);
        nativeUtils.startListeningVolumeChange();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // Running the main looper delivers the broadcast, which prints the event for volume 9.
        shadowOf(Looper.getMainLooper()).idle();
        nativeUtils.requestAudioFocusForPlayBack(this);
        // Android calls the focus listener, NativeUtils.
        nativeUtils.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        nativeUtils.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // A full loss comes last, after the gain, so the request that is abandoned below was
        // already answered by a loss.
        nativeUtils.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        nativeUtils.abandonAudioFocusRequest(this);
        nativeUtils.setFirebaseAuthHost("http://localhost:9099", this);
        // Ends the run by tearing the module down, as the host would.
        nativeUtils.invalidate();
    }
}
