/*
 * Static helpers that set the given activity to show above the lock screen and to turn the screen
 * on when shown.
 */
package app.call;

import com.bitrolabs.yaaru.MainActivity;

public abstract class LockScreenHelper {
  
  public static void enableShowWhenLocked(MainActivity activity) {
    activity.setShowWhenLocked(true);
  }
  
  public static void enableTurnScreenOn(MainActivity activity) {
    activity.setTurnScreenOn(true);
  }
  
}
