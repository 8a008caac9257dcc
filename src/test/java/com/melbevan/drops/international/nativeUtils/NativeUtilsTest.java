/*
 * Robolectric tests in which the test object plays the JS side: it is the Promise that each
 * NativeUtils call settles and, through the context, the emitter that NativeUtils emits to. A test
 * calls one method and then checks either the latest settled value in result or the whole list of
 * emitted events. Audio state is set and read through Robolectric's AudioManager shadow, which
 * also records focus requests and abandons.
 */
package com.melbevan.drops.international.nativeUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The JS side, to which NativeUtils resolves and emits. */
@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest implements Promise, RCTDeviceEventEmitter {

    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final ShadowAudioManager shadow = shadowOf(audioManager);
    private final List<String> events = new ArrayList<>();
    private final NativeUtils nativeUtils = (NativeUtils) new NativeUtilsPackage().createNativeModules(context).get(0);
    /**
     * Holds the value from the most recent resolve or reject, so each assertion must follow its
     * own call; it stays null until the first call.
     */
    private Object result;

    {
        // This block runs after the field initializers above, so NativeUtils already exists when
        // the emitter is set; the stub context casts this object to whatever interface is asked
        // for.
        context.setJSModule(this);
    }

    @Override
    public void resolve(Object value) {
        result = value;
    }

    @Override
    public void reject(String code, String message) {
        // The code is dropped and the message is folded into a string, so a rejection can be
        // compared with one assertEquals.
        result = "rejected: " + message;
    }

    @Override
    public void emit(String eventName, Object data) {
        // Each event is stored as "name data", so a test can compare the whole sequence with one
        // list.
        events.add(eventName + " " + data);
    }

    @Test
    public void getDeviceVolumeResolvesTheMusicStreamIndex() {
        // Flag 0 changes the index without any UI, so the resolved value should be exactly 7.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        nativeUtils.getDeviceVolume(this);
        assertEquals(7, result);
    }

    @Test
    public void canVibrateResolvesTrue() {
        nativeUtils.canVibrate(this);
        assertEquals(true, result);
    }

    @Test
    public void existsResResolvesWhetherARawResourceHasTheName() {
        nativeUtils.existsRes("silence", this);
        assertEquals(true, result);
        // An empty name resolves false, while a null name is rejected with the message "name is
        // null".
        nativeUtils.existsRes("", this);
        assertEquals(false, result);
        nativeUtils.existsRes(null, this);
        assertEquals("rejected: name is null", result);
    }

    @Test
    public void getDrawableNamesResolvesTheDrawables() {
        nativeUtils.getDrawableNames(this);
        assertEquals(Arrays.asList("placeholder"), result);
    }

    @Test
    public void eachVolumeChangeIsEmittedOnceAfterStartingTwice() {
        // Starting twice must still give one delivery per broadcast; the list expected below has a
        // single entry.
        nativeUtils.startListeningVolumeChange();
        nativeUtils.startListeningVolumeChange();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // The broadcast reaches its receiver only when the main looper runs, so the events list
        // stays empty until this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("DeviceVolumeChanged 4"), events);
    }

    @Test
    public void focusChangesAreEmittedAndLossAbandonsFocus() {
        nativeUtils.requestAudioFocusForPlayBack(this);
        assertEquals(true, result);
        // The shadow keeps the last focus request, and this listener is the one that NativeUtils
        // registered.
        AudioManager.OnAudioFocusChangeListener listener = shadow.getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duck-allowed loss is reported as LOSS_TRANSIENT and does not abandon focus; only the
        // full loss below does.
        assertNull(shadow.getLastAbandonedAudioFocusListener());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertSame(nativeUtils, shadow.getLastAbandonedAudioFocusListener());
        assertEquals(Arrays.asList("AUDIO_FOCUS_CHANGED AUDIO_FOCUS_CHANGED_GAIN",
                "AUDIO_FOCUS_CHANGED AUDIO_FOCUS_CHANGED_LOSS_TRANSIENT",
                "AUDIO_FOCUS_CHANGED AUDIO_FOCUS_CHANGED_LOSS"), events);
    }

    @Test
    public void abandonAudioFocusRequestAbandonsTheRequestMadeIfAny() {
        // With no request made yet, abandoning still resolves true but abandons nothing.
        nativeUtils.abandonAudioFocusRequest(this);
        assertEquals(true, result);
        assertNull(shadow.getLastAbandonedAudioFocusRequest());
        nativeUtils.requestAudioFocusForPlayBack(this);
        nativeUtils.abandonAudioFocusRequest(this);
        // The abandoned request must be the same object that was requested, not a new one.
        assertSame(shadow.getLastAudioFocusRequest().audioFocusRequest, shadow.getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void setFirebaseAuthHostResolvesTrue() {
        nativeUtils.setFirebaseAuthHost("http://localhost:9099", this);
        assertEquals(true, result);
    }
}
