/*
 * Lists the player's states: starting, playing, paused and buffering for each of the stream, file
 * and preview kinds, plus NoPlayer and PlayerError. Repository maps each starting, buffering or
 * playing state to the paused state of the same kind when it restores state.
 */
package app.player;

public enum PlayerState {
    NoPlayer,
    PlayerStartingStream,
    PlayerStartingFile,
    PlayerStartingPreview,
    PlayerPlayingStream,
    PlayerPlayingFile,
    PlayerPlayingPreview,
    PlayerPausedStream,
    PlayerPausedStreamMaintainNotification,
    PlayerPausedFile,
    PlayerPausedFileMaintainNotification,
    PlayerPausedPreview,
    PlayerPausedPreviewMaintainNotification,
    PlayerBufferingStream,
    PlayerBufferingFile,
    PlayerBufferingPreview,
    PlayerError;

    /**
     * Returns a new array on each call, in declaration order, matching values().
     */
    public static PlayerState[] allStates() {
        return new PlayerState[] {
            NoPlayer,
            PlayerStartingStream,
            PlayerStartingFile,
            PlayerStartingPreview,
            PlayerPlayingStream,
            PlayerPlayingFile,
            PlayerPlayingPreview,
            PlayerPausedStream,
            PlayerPausedStreamMaintainNotification,
            PlayerPausedFile,
            PlayerPausedFileMaintainNotification,
            PlayerPausedPreview,
            PlayerPausedPreviewMaintainNotification,
            PlayerBufferingStream,
            PlayerBufferingFile,
            PlayerBufferingPreview,
            PlayerError
        };
    }
}
