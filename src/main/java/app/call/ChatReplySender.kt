/*
 * Posts one private chat message as a JSON body to a relay over HTTP. send builds a new client,
 * fills the message fields with a random UUID id and the given receiver and ciphertext, and runs
 * the request synchronously. Non-success codes and exceptions are only logged, so the caller never
 * sees a failure.
 */
package app.call

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ChatReplySender(
        private val receiver: com.bitrolabs.yaaru.DirectReplyReceiver,
        private val context: Context,
        private val receiverId: String,
        private val encryptedContent: String?
) {
    suspend fun send() {
        // A null ciphertext is still sent, as an empty encrypted_content field rather than an
        // omitted one.
        val encrypted = encryptedContent ?: ""

            val client = OkHttpClient()
            val jsonBody = JSONObject().apply {
                put("type", "chat-message")
                put("id", java.util.UUID.randomUUID().toString())
                put("sender_id", "local_user_id")
                put("receiver_id", receiverId)
                put("encrypted_content", encrypted)
                put("chat_type", "private")
                put("status", "sent")
            }

            val request = Request.Builder()
                    .url("https://relay.example/chat/send")
                    .post(jsonBody.toString().toRequestBody("application/json".toMediaType()))
                    .build()

            try {
                // execute blocks the calling coroutine's thread until the reply arrives, and use
                // closes the response whether or not the status was successful.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        android.util.Log.e("DirectReply", "Failed to send reply: ${response.code}")
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("DirectReply", "Error sending reply: $e")
            }
    }
}
