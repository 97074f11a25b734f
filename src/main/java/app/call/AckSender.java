package app.call;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/**
 * Coroutine body that sends one GET acknowledgement for a message id and only logs the outcome.
 */
public final class AckSender extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
  
  public final String id;
  
  public AckSender(String s, Continuation coroutine){
    super(2, coroutine);
    this.id = s;
  }
  
  @Override
  public final Continuation create(Object value, Continuation coroutine){
    // Each new instance keeps the same id.
    return new AckSender(this.id, coroutine);
  }
  
  @Override
  public final Object invoke(Object scope, Object coroutine){
    return ((AckSender)create((CoroutineScope)scope, (Continuation)coroutine)).invokeSuspend(Unit.INSTANCE);
  }
  
  @Override
  public final Object invokeSuspend(Object result){
    kotlin.coroutines.intrinsics.CoroutineSingletons coroutine = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    boolean z;
    OkHttpClient client = new OkHttpClient();
    String s = this.id;
    Request.Builder builder = new Request.Builder();
    builder.url("https://api.example/ack?id=".concat(s));
    builder.method("GET", null);
    Request request = builder.build();
    try {
      Response response = client.newCall(request).execute();
      try {
        z = true;
        int i = response.code();
        // A status outside 200–299 is logged as false; nothing is retried or thrown.
        if(i < 200 || i >= 300) z = false;
        Log.d("FCM", "ACK sent for " + s + ": " + z);
      } catch (Throwable th) {
        try {
          throw th;
        } catch (Throwable th2) {
          // On a throw, the response is closed with the cause before rethrowing.
          kotlin.io.CloseableKt.closeFinally(response, th);
          throw th2;
        }
      }
      response.close();
    } catch (Exception e){
      Log.e("FCM", "Failed to send ACK: " + e);
    }
    return Unit.INSTANCE;
  }
}
