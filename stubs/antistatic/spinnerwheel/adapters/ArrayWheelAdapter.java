// Stand-in for the antistatic spinnerwheel library (not served): only the members this app calls.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * The given items, each shown by its toString.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        return item.toString();
    }
}
