package app.audio

import android.media.AudioManager
import playback.AudioPlayer

/** Stops the player when another app takes the audio focus for good. */
class FocusChangeListener(private val player: AudioPlayer) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            player.stop()
        }
    }
}
