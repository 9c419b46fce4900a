// Stand-in for the antistatic spinnerwheel library (not served): only the members this app calls.
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the items of a wheel.
 */
public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    /**
     * The view of item index; convertView may be reused when not null.
     */
    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
