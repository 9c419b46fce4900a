// Stand-in for the tv.danmaku.ijk.media.player library (not served): only the members this app calls.
package tv.danmaku.ijk.media.player;

/**
 * The player behind a video view; here it only carries the listener types.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
