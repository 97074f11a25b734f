/*
 * Tests the push path and TacticalMeshService under Robolectric. Push messages are handed straight
 * to a created YaaruMessagingService, and services are started through Robolectric's service
 * controller. Outgoing HTTP requests land on a MockWebServer whose certificate the JVM is made to
 * trust before any test runs. Each test queues the responses it needs and reads the requests back
 * in order.
 */
package app

import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bitrolabs.yaaru.DirectReplyReceiver
import com.bitrolabs.yaaru.MainActivity
import com.bitrolabs.yaaru.TacticalMeshService
import com.bitrolabs.yaaru.YaaruMessagingService
import com.google.firebase.messaging.RemoteMessage
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.TimeUnit

/** The ack server and the chat relay are a local TLS server, reached under their own names. */
@RunWith(RobolectricTestRunner::class)
class PushAndServiceTest {
    private val server = MockWebServer().apply {
        // Serves HTTPS with the held certificate, which names both hosts.
        useHttps(serverCertificates.sslSocketFactory(), false)
        // Port 443 on loopback, so HTTPS URLs without a port reach it.
        start(InetAddress.getByName("127.0.0.1"), 443)
    }
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @After
    fun stopServer() = server.shutdown()

    private fun startService(action: String?): TacticalMeshService {
        val intent = Intent(context, TacticalMeshService::class.java).setAction(action).putExtra("callerName", "Bravo")
        // create then startCommand runs onStartCommand once with the intent.
        return Robolectric.buildService(TacticalMeshService::class.java, intent).create().startCommand(0, 1).get()
    }

    private fun receive(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(YaaruMessagingService::class.java).create().get()
        // Only the data map matters to onMessageReceived.
        service.onMessageReceived(RemoteMessage.Builder("peer@fcm").setData(mapOf(*data)).build())
    }

    @Test
    fun serviceGoesToTheForegroundAndStops() {
        val plain = shadowOf(startService(null))
        // A null action gives the plain service notification on its own channel.
        assertEquals("TriCaller Service", notifications.getNotificationChannel(plain.lastForegroundNotification.channelId).name)

        val call = shadowOf(startService("SHOW_CALL_NOTIFICATION")).lastForegroundNotification
        assertEquals("TriCaller Calls", notifications.getNotificationChannel(call.channelId).name)
        assertEquals("Bravo", call.extras.getString(Notification.EXTRA_TEXT))
        // The call notification's tap intent targets MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(call.contentIntent).savedIntent.component!!.className)

        val stopped = shadowOf(startService("STOP_SERVICE"))
        // STOP_SERVICE removes the foreground state and stops the service itself.
        assertTrue(stopped.isForegroundStopped)
        assertTrue(stopped.isStoppedBySelf)
    }

    @Test
    fun chatMessageIsAckedAndAnsweredByDirectReply() {
        // Two responses are queued: the first answers the ack, the second the direct reply.
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        receive("id" to "m1", "type" to "chat-message", "sender_id" to "u7")

        val ack = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("GET", ack.method)
        // The ack is a GET carrying the message id as a query parameter.
        assertEquals("https://api.example/ack?id=m1", ack.requestUrl.toString())

        val reply = shadowOf(notifications).allNotifications.single().actions.single()
        assertEquals(DirectReplyReceiver.REQUEST_CODE, shadowOf(reply.actionIntent).requestCode)
        val typed = Intent()
        // Puts the typed text into the intent the way the system does when the user replies.
        RemoteInput.addResultsToIntent(reply.remoteInputs, typed, Bundle().apply { putCharSequence(DirectReplyReceiver.KEY_REPLY, "on my way") })
        // Sending the action's PendingIntent delivers the broadcast to DirectReplyReceiver.
        reply.actionIntent.send(context, 0, typed)
        idleMain()

        val sent = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("https://relay.example/chat/send", sent.requestUrl.toString())
        val json = JSONObject(sent.body.readUtf8())
        assertEquals("u7", json.getString("receiver_id"))
        // The relay gets the reply text in encrypted_content, exactly as typed.
        assertEquals("on my way", json.getString("encrypted_content"))
        assertEquals("chat-message", json.getString("type"))
    }

    @Test
    fun callMessageShowsTheCall() {
        receive("type" to "call", "callerName" to "Bravo")
        val started = shadowOf(context).nextStartedService
        assertEquals(TacticalMeshService::class.java.name, started.component!!.className)
        assertEquals("SHOW_CALL_NOTIFICATION", started.action)
        assertEquals("Bravo", started.getStringExtra("callerName"))
        // A call without an id sends no ack, so the server sees no request.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun refusedAckAndReplyAreLoggedNotThrown() {
        server.enqueue(MockResponse().setResponseCode(500))
        // Both requests fail: 500 for the ack and 503 for the reply.
        server.enqueue(MockResponse().setResponseCode(503))
        receive("id" to "m2")
        server.takeRequest(5, TimeUnit.SECONDS)!!
        // A refused ack is logged as false rather than thrown.
        waitFor { ShadowLog.getLogsForTag("FCM").any { it.msg == "ACK sent for m2: false" } }

        val intent = Intent(context, DirectReplyReceiver::class.java).putExtra(DirectReplyReceiver.EXTRA_RECEIVER_ID, "u7")
        // The intent has no RemoteInput results, so the reply text is null, yet a request is still
        // sent.
        context.sendBroadcast(intent)
        idleMain()
        server.takeRequest(5, TimeUnit.SECONDS)!!
        // The reply failure is logged with its status code.
        waitFor { ShadowLog.getLogsForTag("DirectReply").any { it.msg == "Failed to send reply: 503" } }
    }

    companion object {
        /**
         * One certificate valid for both host names that the code calls.
         */
        private val certificate = HeldCertificate.Builder()
                .addSubjectAlternativeName("api.example")
                .addSubjectAlternativeName("relay.example")
                .build()
        private val serverCertificates = HandshakeCertificates.Builder().heldCertificate(certificate).build()

        @BeforeClass
        @JvmStatic
        fun trustTheTestCertificate() {
            // A temporary PKCS12 trust store holding only the test certificate.
            val trustStore = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
            val store = KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("test", certificate.certificate)
            }
            trustStore.outputStream().use { store.store(it, "changeit".toCharArray()) }
            // These JVM-wide properties make the default TLS setup trust that store, so the code
            // under test connects to the local server as it is.
            System.setProperty("javax.net.ssl.trustStore", trustStore.path)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }
    }
}
