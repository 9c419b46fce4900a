// Stand-in for the antistatic spinnerwheel library (not served): only the members this app calls.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * An adapter whose items are single lines of text.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.rgb(0x10, 0x10, 0x10));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
        }
        // This stub never checks the index, unlike the library, whose adapter returns null for an
        // index outside its items.
        view.setText(getItemText(index));
        return view;
    }
}
