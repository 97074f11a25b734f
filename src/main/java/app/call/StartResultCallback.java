package app.call;

import android.util.Log;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Completion callback for a start request. variant picks the log line, and the result value
 * is not inspected.
 */
public final class StartResultCallback implements Function1<Object, Unit> {
  
  public final int variant;
  public final NativeP2PManager manager;
  
  public StartResultCallback(NativeP2PManager manager, int variant){
    this.variant = variant;
    this.manager = manager;
  }
  
  @Override
  public final Unit invoke(Object result){
    // 0 reports a started discovery, anything else a started advertising
    switch(variant){
      case 0 :
        // getClass() throws NullPointerException on a null manager before anything is logged.
        manager.getClass();
        Log.i("NativeP2PManager", "Discovery successfully started");
        return Unit.INSTANCE;
      default :
        manager.getClass();
        Log.i("NativeP2PManager", "Advertising successfully started");
        return Unit.INSTANCE;
    }
  }
}
