package playback

import model.ChatMessage

/**
 * Where the voice of a chat message stands: Loading while it is made, Playing while it plays, Ready
 * when it can be played (again), Error when making it failed.
 */
sealed class PlaybackState {
    object Stopped : PlaybackState()
    object Loading : PlaybackState()
    object Playing : PlaybackState()
    data class Ready(val message: ChatMessage) : PlaybackState()
    data class Error(val error: Throwable) : PlaybackState()
}
