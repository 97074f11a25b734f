/*
 * Thin static wrappers around Android notification-channel, audio-focus, AudioTrack and
 * foreground-service calls, each forwarding to a single platform method. A focus request is meant
 * to start from newFocusRequestBuilder and be configured with the delayed-gain, listener and
 * attribute helpers. The caller then builds it, passes it to requestAudioFocus, and later passes
 * it to abandonAudioFocus. The builder helpers change the builder they receive.
 */
package app.call;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.bitrolabs.yaaru.YaaruMessagingService;

import app.audio.FocusChangeListener;

public abstract class NotificationAudioUtil {
  
  public static NotificationChannel createCallChannel(String channelId){
    // Call notifications can interrupt. The service channel below is low importance.
    return new NotificationChannel(channelId,"TriCaller Calls",NotificationManager.IMPORTANCE_HIGH);
  }
  
  /**
   * Low importance keeps the ongoing service notification quiet, unlike the call channel.
   */
  public static NotificationChannel createServiceChannel(String channelId){
    return new NotificationChannel(channelId,"TriCaller Service",NotificationManager.IMPORTANCE_LOW);
  }
  
  public static AudioFocusRequest.Builder newFocusRequestBuilder(){
    // A full focus request.
    return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
  }
  
  public static void enableDelayedFocusGain(AudioFocusRequest.Builder builder){
    builder.setAcceptsDelayedFocusGain(true);
  }
  
  /**
   * Focus changes are delivered to the listener on the handler's thread.
   */
  public static void setFocusChangeListener(AudioFocusRequest.Builder builder, FocusChangeListener listener, Handler handler){
    builder.setOnAudioFocusChangeListener(listener, handler);
  }
  
  public static void applyAudioAttributes(AudioFocusRequest.Builder builder, AudioAttributes attributes){
    builder.setAudioAttributes(attributes);
  }
  
  public static void requestAudioFocus(AudioManager audioManager, AudioFocusRequest request){
    // The grant result is discarded, so a caller cannot tell a granted, failed or delayed request
    // apart through this method.
    audioManager.requestAudioFocus(request);
  }
  
  public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest request){
    // The focus is released only when this gets the same request object that was passed to
    // requestAudioFocus.
    audioManager.abandonAudioFocusRequest(request);
  }
  
  /**
   * Applies the same setting as enableDelayedFocusGain, but returns the builder so calls can be
   * chained.
   */
  public static AudioFocusRequest.Builder withDelayedFocusGain(AudioFocusRequest.Builder builder){
    return builder.setAcceptsDelayedFocusGain(true);
  }
  
  public static AudioTrack.Builder withLowLatency(AudioTrack.Builder builder){
    // Low-latency mode trades power use for shorter output delay.
    return builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
  }
  
  public static void startForegroundService(YaaruMessagingService service, Intent intent){
    // The platform expects the started service to call startForeground within a short time limit.
    service.startForegroundService(intent);
  }
}
