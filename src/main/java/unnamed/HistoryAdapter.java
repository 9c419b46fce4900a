/*
 * List adapter for history rows that inflates a row layout and caches its image view and three
 * text views in a holder stored as the view's tag. Its filter does no matching of its own:
 * performFiltering packs the query and the current items and labels into one array. publishResults
 * unpacks those lists back into the adapter and notifies observers.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends BaseAdapter implements Filterable {

    List<Object> items = new ArrayList();
    List<String> labels = new ArrayList();
    private LayoutInflater inflater;

    public int getCount() {
        return 0;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        if(view == null)
        {
            // A holder is built only for a newly inflated row; recycled rows already carry theirs
            // in the tag.
            view = inflater.inflate(R.layout.item_xiaoyu_history, viewgroup, false);
            HistoryViewHolder historyviewholder = new HistoryViewHolder();
            historyviewholder.imageView = (ImageView)view.findViewById(R.id.image);
            historyviewholder.primaryLabel = (TextView)view.findViewById(R.id.label);
            historyviewholder.secondaryLabel = (TextView)view.findViewById(R.id.label2);
            historyviewholder.timeLabel = (TextView)view.findViewById(R.id.labelTime);
            view.setTag(historyviewholder);
        } else
        {
            view.getTag();
        }
        return view;
    }

    public Filter getFilter() {
        return new Filter() {

            protected FilterResults performFiltering(CharSequence charsequence) {
                FilterResults results = new FilterResults();
                // The array layout (query at 0, items at 1, labels at 2) must match the indexes
                // that publishResults reads.
                results.values = new Object[] {charsequence.toString(), items, labels};
                results.count = items.size();
                return results;
            }

            protected void publishResults(CharSequence charsequence, FilterResults filterresults) {
                Object aobj[] = (Object[])filterresults.values;
                items = (ArrayList)aobj[1];
                labels = (List)aobj[2];
                // A non-empty list reports a data change, while zero items marks the data invalid.
                if(filterresults.count > 0)
                {
                    notifyDataSetChanged();
                } else
                {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    final class HistoryViewHolder {

        ImageView imageView;
        TextView primaryLabel;
        TextView secondaryLabel;
        TextView timeLabel;
    }
}
