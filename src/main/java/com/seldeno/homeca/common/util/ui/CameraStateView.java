/*
 * TextView that shows a camera's status as text and also exposes it as one custom drawable state,
 * so a state-list background or color can style each status. The status comes from XML attributes
 * in the constructor or later from setState. Both leave at most one of the six flags true, and
 * onCreateDrawableState turns the set flag into its matching attribute state.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.ixtevan.sjkd.lsb.R;

public class CameraStateView extends TextView {

    /**
     * Single-entry state sets passed to mergeDrawableStates, one per status flag.
     */
    private static final int[] stopAttrs = {
        R.attr.stop
    };
    private static final int[] notValidAttrs = {
        R.attr.notvalid
    };
    private static final int[] offlineAttrs = {
        R.attr.offline
    };
    private static final int[] sharedAttrs = {
        R.attr.shared
    };
    private static final int[] refreshAttrs = {
        R.attr.refresh
    };
    private static final int[] emptyAttrs = {
        R.attr.empty
    };

    private boolean stop = false;
    private boolean notValid = false;
    private boolean offline = false;
    private boolean shared = false;
    private boolean refresh = false;
    private boolean empty = false;

    public CameraStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.camerainfo);

        // Attributes are read in the priority order stop, not valid, offline, shared, refresh,
        // empty (indices 5, 1, 2, 4, 3, 0), and each is read only if all earlier ones are false.
        // So if XML sets both offline and shared, the view shows offline and shared stays false;
        // with none set, the text is the online string.
        stop = a.getBoolean(5, false);
        if (stop) {
            this.setText(this.getResources().getString(R.string.stop));
        } else {
            notValid = a.getBoolean(1, false);
            if (notValid) {
                this.setText(this.getResources().getString(R.string.notvalid));
            } else {
                offline = a.getBoolean(2, false);
                if (offline) {
                    this.setText(this.getResources().getString(R.string.offline));
                } else {
                    shared = a.getBoolean(4, false);
                    if (shared) {
                        this.setText(this.getResources().getString(R.string.shared));
                    } else {
                        refresh = a.getBoolean(3, false);
                        if (refresh) {
                            this.setText(this.getResources().getString(R.string.refresh));
                        } else {
                            empty = a.getBoolean(0, false);
                            if (empty) {
                                // Empty from XML shows no text, whereas setState with EMPTY shows
                                // the unknown string.
                                this.setText("");
                            } else {
                                this
                                        .setText(this.getResources().getString(R.string.online));
                            }
                        }
                    }
                }
            }
        }
        a.recycle();
    }

    public boolean ismIsRefresh() {
        return refresh;
    }

    public boolean ismIsShared() {
        return shared;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Four extra slots are requested although at most one custom state is merged, because
        // neither the constructor nor setState leaves two flags true.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 4);
        if (ismIsShared()) {
            mergeDrawableStates(drawableState, sharedAttrs);
        }

        if (ismIsStop()) {
            mergeDrawableStates(drawableState, stopAttrs);
        }

        if (ismIsNotvalid()) {
            mergeDrawableStates(drawableState, notValidAttrs);
        }

        if (ismIsOffline()) {
            mergeDrawableStates(drawableState, offlineAttrs);
        }

        if (ismIsRefresh()) {
            mergeDrawableStates(drawableState, refreshAttrs);
        }

        if (ismIsEmpty()) {
            mergeDrawableStates(drawableState, emptyAttrs);
        }
        return drawableState;
    }

    public boolean ismIsStop() {
        return stop;
    }

    public boolean ismIsNotvalid() {
        return notValid;
    }

    public boolean ismIsOffline() {
        return offline;
    }

    public boolean ismIsEmpty() {
        return empty;
    }

    public void setState(CameraInfo.CameraState cs) {
        // All flags are cleared first so only the matching case sets one; a value without a case
        // shows the online text and leaves all six false. refreshDrawableState at the end makes
        // the view rebuild its states through onCreateDrawableState. A null state fails at the
        // switch.
        stop = notValid = offline = shared = refresh = empty = false;
        switch (cs) {
            case STOP:
                this.setText(this.getResources().getString(R.string.stop));
                stop = true;
            break;
            case NOTVALID:
                this.setText(this.getResources().getString(R.string.notvalid));
                notValid = true;
            break;
            case OFFLINE:
                this.setText(this.getResources().getString(R.string.offline));
                offline = true;
            break;
            case SHARED:
                this.setText(this.getResources().getString(R.string.shared));
                shared = true;
            break;
            case REFRESH:
                this.setText(this.getResources().getString(R.string.refresh));
                refresh = true;
            break;
            case EMPTY:
                this.setText(this.getResources().getString(R.string.unknown));
                empty = true;
            break;
            default:
                this.setText(this.getResources().getString(R.string.online));
            break;
        }
        this.refreshDrawableState();
    }
}
