package app.call;

import android.app.NotificationChannel;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.bitrolabs.yaaru.YaaruMessagingService;

import app.audio.FocusChangeListener;

/**
 * Thin static wrappers over platform notification and audio-focus calls. Each forwards its
 * arguments unchanged, and all need API 26 or later.
 */
public abstract class NotificationAudioUtil {
  
  public static NotificationChannel createCallChannel(String string){
    // Importance 4 is IMPORTANCE_HIGH, so call notifications can interrupt. The service channel
    // below uses 2, IMPORTANCE_LOW.
    return new NotificationChannel(string,"TriCaller Calls",4);
  }
  
  public static NotificationChannel createServiceChannel(String string){
    return new NotificationChannel(string,"TriCaller Service",2);
  }
  
  public static AudioFocusRequest.Builder newFocusRequestBuilder(){
    // 1 is AudioManager.AUDIOFOCUS_GAIN, a full focus request.
    return new AudioFocusRequest.Builder(1);
  }
  
  public static void enableDelayedFocusGain(AudioFocusRequest.Builder AF){
    AF.setAcceptsDelayedFocusGain(true);
  }
  
  public static void setFocusChangeListener(AudioFocusRequest.Builder AF, FocusChangeListener FC, Handler handler){
    AF.setOnAudioFocusChangeListener(FC, handler);
  }
  
  public static void applyAudioAttributes(AudioFocusRequest.Builder AF, AudioAttributes AA){
    AF.setAudioAttributes(AA);
  }
  
  public static void requestAudioFocus(AudioManager AM, AudioFocusRequest AF){
    AM.requestAudioFocus(AF);
  }
  
  public static void abandonAudioFocus(AudioManager AM, AudioFocusRequest AF){
    AM.abandonAudioFocusRequest(AF);
  }
  
  /**
   * Same as enableDelayedFocusGain but returns the builder for chaining.
   */
  public static AudioFocusRequest.Builder withDelayedFocusGain(AudioFocusRequest.Builder bld){
    return bld.setAcceptsDelayedFocusGain(true);
  }
  
  public static AudioTrack.Builder withLowLatency(AudioTrack.Builder bld){
    // 1 is AudioTrack.PERFORMANCE_MODE_LOW_LATENCY.
    return bld.setPerformanceMode(1);
  }
  
  public static void startForegroundService(YaaruMessagingService service, Intent FS){
    service.startForegroundService(FS);
  }
}
