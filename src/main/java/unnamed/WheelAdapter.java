package unnamed;

import android.content.Context;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * Wheel items from an array, each shown by its toString.
 */
public class WheelAdapter<T> extends ArrayWheelAdapter<T> {

    public WheelAdapter(Context context, T[] items) {
        super(context, items);
    }
}
