// Stand-in for the ankri Switch backport (not served): only the members this app calls.
package de.ankri.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform switch under the backport's name (setTextOn/setTextOff, setChecked and the
 * checked-change listener come from {@link android.widget.Switch}).
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
