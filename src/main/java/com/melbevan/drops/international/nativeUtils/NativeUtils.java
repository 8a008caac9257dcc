/*
 * Native module that answers JavaScript queries about device volume, vibration support and bundled
 * resources through promises, and pushes volume and audio-focus events through the device event
 * emitter. Volume events start with startListeningVolumeChange, which registers one broadcast
 * receiver, and stop with invalidate, which unregisters it; both use the same lock. Audio focus is
 * requested by requestAudioFocusForPlayBack and released by abandonAudioFocusRequest. On API 26+
 * these two share the stored focus request, so a request must come before its release. The module
 * is its own focus listener and turns system focus changes into three JavaScript event payloads.
 */
package com.melbevan.drops.international.nativeUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melbevan.drops.international.R;

import java.lang.reflect.Field;

public class NativeUtils extends ReactContextBaseJavaModule implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Event name sent to JavaScript; the three constants below are its possible payloads.
     */
    private static final String AUDIO_FOCUS_CHANGED = "AUDIO_FOCUS_CHANGED";
    private static final String AUDIO_FOCUS_CHANGED_GAIN = "AUDIO_FOCUS_CHANGED_GAIN";
    private static final String AUDIO_FOCUS_CHANGED_LOSS_TRANSIENT = "AUDIO_FOCUS_CHANGED_LOSS_TRANSIENT";
    private static final String AUDIO_FOCUS_CHANGED_LOSS = "AUDIO_FOCUS_CHANGED_LOSS";

    private ReactApplicationContext mContext;
    private AudioManager audioManager;
    private AudioFocusRequest mFocusRequest;

    /**
     * Volatile so the unlocked first null check in startListeningVolumeChange sees a receiver
     * published by another thread.
     */
    private volatile BroadcastReceiver volumeBR;


    public NativeUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        audioManager = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public String getName() {
        return "NativeUtils";
    }

    @ReactMethod
    public void getDeviceVolume(Promise promise) {
        // Resolves the raw music-stream index on the device's own scale, not a fraction; volume
        // events emit the same value.
        promise.resolve(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @ReactMethod
    public void canVibrate(Promise promise) {
        // Only tests that the service lookup returns non-null.
        promise.resolve(getReactApplicationContext().getSystemService(Context.VIBRATOR_SERVICE) != null);
    }

    @ReactMethod
    public void existsRes(String fileName, Promise promise) {
        try {
          // getIdentifier returns 0 when no raw resource has that name, so any positive id means
          // it exists; the name carries no extension, e.g. "click" for res/raw/click.mp3.
          if (getReactApplicationContext().getResources().getIdentifier(fileName, "raw", getReactApplicationContext().getPackageName()) > 0) {
              promise.resolve(true);
          } else {
              promise.resolve(false);
          }
        } catch(Exception error) {
          // The rejection has a null code, so JavaScript receives only the message.
          promise.reject(null, error.getMessage());
        }
    }

    @ReactMethod
    public void getDrawableNames(Promise promise) {
        // Reflection over the generated R.drawable class yields one public field per drawable
        // resource, and each field name is that resource's name.
        Field[] fields = R.drawable.class.getFields();
        WritableArray drawableNames = Arguments.createArray();
        for (Field field : fields) {
            try {
                drawableNames.pushString(field.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        promise.resolve(drawableNames);
    }

    @ReactMethod
    public void startListeningVolumeChange() {
        // Double-checked locking: repeated or concurrent calls register at most one receiver.
        if (volumeBR == null) {
            synchronized (this) {
                if (volumeBR == null) {
                    volumeBR = new BroadcastReceiver() {
                        @Override
                        public void onReceive(final Context context, final Intent intent) {
                            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                                try {
                                    // Any RuntimeException while emitting is swallowed, so it does
                                    // not escape the broadcast callback.
                                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                            .emit("DeviceVolumeChanged", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                                } catch (RuntimeException e) {
                                }
                            }
                        }
                    };
                    IntentFilter f = new IntentFilter();
                    f.addAction("android.media.VOLUME_CHANGED_ACTION");
                    // The receiver stays registered until invalidate unregisters it.
                    mContext.registerReceiver(volumeBR, f);
                }
            }
        }
    }

    @Override
    public void invalidate() {
        // The bridge is torn down: stop emitting to it.
        synchronized (this) {
            if (volumeBR != null) {
                mContext.unregisterReceiver(volumeBR);
                // Clearing the field lets a later startListeningVolumeChange register a fresh
                // receiver.
                volumeBR = null;
            }
        }
    }

    @ReactMethod
    public void requestAudioFocusForPlayBack(Promise promise) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes  = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

            // Stored so abandonAudioFocusRequest can release this exact request. With delayed gain
            // refused, the request is either granted or not. Pausing when ducked sends duck events
            // to onAudioFocusChange rather than lowering volume automatically.
            mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(attributes).setAcceptsDelayedFocusGain(false).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this).build();

            result = audioManager.requestAudioFocus(mFocusRequest);

        } else {
            // Legacy call below API 26; the module itself is registered as the focus listener.
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Resolves whether the system granted focus.
        promise.resolve(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    @ReactMethod
    public void abandonAudioFocusRequest(Promise promise) {
      // Null before any request and always null below API 26, where the legacy focus is abandoned.
      if (mFocusRequest != null) {
        audioManager.abandonAudioFocusRequest(mFocusRequest);
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        audioManager.abandonAudioFocus(this);
      }
      // Resolves true on every path, including when no focus was held.
      promise.resolve(true);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both transient losses share one payload. For example, a brief notification sound that
        // takes focus emits LOSS_TRANSIENT. Codes not tested here send no event.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(AUDIO_FOCUS_CHANGED, AUDIO_FOCUS_CHANGED_LOSS_TRANSIENT);
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(AUDIO_FOCUS_CHANGED, AUDIO_FOCUS_CHANGED_GAIN);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // On a permanent loss the focus is abandoned through the legacy call before JavaScript
            // is told.
            audioManager.abandonAudioFocus(this);
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(AUDIO_FOCUS_CHANGED, AUDIO_FOCUS_CHANGED_LOSS);
        }
    }

    @ReactMethod
    public void setFirebaseAuthHost(String url, Promise promise) {
        // No-op: the host is ignored and the call always succeeds.
        promise.resolve(true);
    }

}
