package unnamed;

import android.content.Context;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

/**
 * Wheel items for the numbers from minValue to maxValue, both included.
 */
public class NumberWheelAdapter extends NumericWheelAdapter {

    public NumberWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
    }

    public NumberWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, minValue, maxValue, format);
    }
}
