/*
 * Runs when the reply action of a chat notification fires: it reads the typed text and the
 * receiver id from the intent, then sends the reply on an IO coroutine while the broadcast is held
 * open.
 */
package com.bitrolabs.yaaru

import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.call.ChatReplySender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Sends the reply typed into a chat notification to the message's sender. */
class DirectReplyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Null when the intent carries no typed text, and it is passed to the sender as null.
        val reply = RemoteInput.getResultsFromIntent(intent)?.getCharSequence(KEY_REPLY)?.toString()
        // Without a receiver id nothing is sent and goAsync is never called.
        val receiverId = intent.getStringExtra(EXTRA_RECEIVER_ID) ?: return
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ChatReplySender(this@DirectReplyReceiver, context, receiverId, reply).send()
            } finally {
                // Runs in finally, so the held broadcast ends even when send throws.
                pending.finish()
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 1002
        const val KEY_REPLY = "key_text_reply"
        const val EXTRA_RECEIVER_ID = "receiver_id"
    }
}
