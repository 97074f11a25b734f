/*
 * Runs as a coroutine body that sends one acknowledgement GET for the stored id and logs whether
 * the server answered with a 2xx status. create copies the id into a fresh instance bound to the
 * given continuation, and invoke builds that instance and runs invokeSuspend at once, so each call
 * gets its own state. Each run uses a new OkHttpClient and blocks in execute on whatever thread
 * runs the coroutine. Exceptions are logged and swallowed, and a normal run ends with Unit.
 */
package app.call;

import kotlin.ResultKt;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class AckSender extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
  
  public final String id;
  
  public AckSender(String id, Continuation coroutine){
    super(2, coroutine);
    this.id = id;
  }
  
  @Override
  public final Continuation create(Object value, Continuation coroutine){
    return new AckSender(this.id, coroutine);
  }
  
  @Override
  public final Object invoke(Object scope, Object coroutine){
    return ((AckSender)create(scope, (Continuation)coroutine)).invokeSuspend(Unit.INSTANCE);
  }
  
  @Override
  public final Object invokeSuspend(Object result){
    // Rethrows if the value this coroutine was resumed with carries a failure, before any request
    // is built.
    ResultKt.throwOnFailure(result);
    boolean acknowledged;
    OkHttpClient client = new OkHttpClient();
    Request.Builder builder = new Request.Builder();
    builder.url("https://api.example/ack?id=".concat(id));
    builder.method("GET", null);
    Request request = builder.build();
    try {
      Response response = client.newCall(request).execute();
      try {
        acknowledged = true;
        int code = response.code();
        // Only codes 200 through 299 count as acknowledged; for example 204 gives true, while 404
        // or 500 gives false.
        if(code < 200 || code >= 300) acknowledged = false;
        Log.d("FCM", "ACK sent for " + id + ": " + acknowledged);
      } catch (Throwable th) {
        // On a throw, the response is closed with the cause before rethrowing.
        kotlin.io.CloseableKt.closeFinally(response, th);
        // When the rethrown throwable is an Exception, the outer catch logs it; an Error keeps
        // propagating.
        throw th;
      }
      // Closes the response on the normal path so its connection is released.
      response.close();
    } catch (Exception e){
      // Also catches failures from execute itself, such as a failed connection, so the caller
      // never sees them.
      Log.e("FCM", "Failed to send ACK: " + e);
    }
    return Unit.INSTANCE;
  }
}
