// Stand-in for the org.dync.subtitleconverter library (not served): only the members this app calls.
package org.dync.subtitleconverter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The layer that shows subtitles over the video. No subtitles are loaded, so it stays empty.
 */
public class SubtitleView extends LinearLayout {

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
    }
}
