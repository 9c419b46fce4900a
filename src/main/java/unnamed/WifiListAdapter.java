/*
 * Shows Wi-Fi entry maps with "ssid", "level" and "capabilities" keys as rows with a title, a
 * signal icon and a subtitle. setData only swaps the list reference and does not notify observers.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.R;

import java.util.List;
import java.util.Map;

public final class WifiListAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<Map<String,Object>> data = null;
	private List<ScanResult> scanResults = null;

	public WifiListAdapter(Context context) {
		this.context = context;	
		this.inflater = LayoutInflater.from(this.context);		
	}

	public final List<Map<String, Object>> getData() {
		return data;
	}

	public final void setData(List<Map<String, Object>> data) {
		this.data = data;
	}
	
    @Override
	public final int getCount() {
		// A null list gives zero rows, so the adapter can be attached before any data arrives.
		return (data !=null)?data.size():0;
	}

	@Override
	public final Object getItem(int position) {
		return (data != null)?data.get(position):null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only for
		// newly inflated rows.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.commonlistitem,null);
			holder.titleView = (TextView)convertView.findViewById(androidx.media.R.id.title);
			holder.iconView = (ImageView)convertView.findViewById(R.id.img);
			holder.subtitleView = (TextView)convertView.findViewById(R.id.subtitle);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();			
		}
		if(data!=null){
			holder.titleView.setText(data.get(position).get("ssid").toString());
			// level is stored as a String and parsed here, so a missing or non-numeric value
			// throws.
			int level = Integer.valueOf((data.get(position).get("level")).toString());
			// The buckets step by 15: -55 (QUALITY 100) is not above -55 and gets the second icon,
			// -78 (QUALITY 50) gets the third, and -100 or lower gets no-signal.
			if(level > -55 ){
				holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wifi_signal_level_max));
			}else if(level <= -55 && level > -70){
				holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wifi_signal_level_second_max));
			}else if(level <= -70 && level > -85){
				holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wifi_signal_level_third_max));
			}else if(level <= -85 && level > -100){
				holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wifi_signal_level_fourth_max));
			}else{
				holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wifi_signal_level_none));
			}
			String capabilities = (data.get(position).get("capabilities")).toString();
			holder.subtitleView.setText(capabilities);
			
		}
		return convertView;
	}

	 
	/**
	 * Holds one row's three views so getView can rebind them without looking them up again.
	 */
	public final class ViewHolder{
		public TextView titleView;
		public ImageView iconView;
		public TextView subtitleView;
	}
	
}
