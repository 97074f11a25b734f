package app.call;

import C5.D_2;

import R1.G_2;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;

import l5.c_2;

import u5.p;

import h5.j_2;

/**
 * Coroutine body that sends one GET acknowledgement for a message id and only logs the outcome.
 */
public final class AckSender extends n5.i implements p {
  
  public final String id;
  
  public AckSender(String s, c_2 coroutine){
    super(2, coroutine);
    this.id = s;
  }
  
  @Override
  public final c_2 create(Object value, c_2 coroutine){
    // Each new instance keeps the same id.
    return new AckSender(this.id, coroutine);
  }
  
  @Override
  public final Object invoke(Object scope, Object coroutine){
    return ((AckSender)create((D_2)scope, (c_2)coroutine)).invokeSuspend(j_2.a);
  }
  
  @Override
  public final Object invokeSuspend(Object result){
    m5.a_2 coroutine = m5.a_2.COROUTINE_SUSPENDED;
    G_2.d0(result);
    boolean z;
    OkHttpClient client = new OkHttpClient();
    String s = this.id;
    Request.Builder builder = new Request.Builder();
    builder.d("https://api.example/ack?id=".concat(s));
    builder.c("GET", null);
    Request request = builder.a();
    try {
      Response response = new RealCall(client, request).c();
      try {
        z = true;
        int i = response.d;
        // A status outside 200–299 is logged as false; nothing is retried or thrown.
        if(i < 200 || i >= 300) z = false;
        Log.d("FCM", "ACK sent for " + s + ": " + z);
      } catch (Throwable th) {
        try {
          throw th;
        } catch (Throwable th2) {
          // On a throw, the response and cause go to W2.a_2.w before rethrowing.
          W2.a_2.w(response, th);
          throw th2;
        }
      }
      response.close();
    } catch (Exception e){
      Log.e("FCM", "Failed to send ACK: " + e);
    }
    return j_2.a;
  }
}
