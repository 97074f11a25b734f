package app.call;

import android.util.Log;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Completion callback for a start request. switchingField picks the log line, and the result value
 * is not inspected.
 */
public final class StartResultCallback implements Function1<Object, Unit> {
  
  public final int switchingField;
  public final NativeP2PManager manager;
  
  public StartResultCallback(NativeP2PManager nativep2pmanager, int i){
    this.switchingField = i;
    this.manager = nativep2pmanager;
  }
  
  @Override
  public final Unit invoke(Object result){
    int i = this.switchingField;
    Void v = (Void)result;
    NativeP2PManager p2pManager = this.manager;
    // 0 reports a started discovery, anything else a started advertising
    switch(i){
      case 0 :
        // getClass() throws NullPointerException on a null manager before anything is logged.
        p2pManager.getClass();
        Log.i("NativeP2PManager", "Discovery successfully started");
        return Unit.INSTANCE;
      default :
        p2pManager.getClass();
        Log.i("NativeP2PManager", "Advertising successfully started");
        return Unit.INSTANCE;
    }
  }
}
