/*
 * Wraps an Android Toast whose view is inflated from the toast layout, so text and colours are set
 * on that layout's TextView. Build one with makeText, which sets black text on the toast_radius
 * background, then call show; each instance holds its own Toast and view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevan.sjkd.lsb.R;

public final class ToastUtil
{
	private Toast			toast;
	private TextView		messageView;
	private View			view;
	private Context			context;

	public ToastUtil(Context context)
	{
		this.context = context;
		toast = new Toast(context);
		// Inflated with no parent; from setView on, the Toast holds the view.
		view = LayoutInflater.from(context).inflate(R.layout.toast, null);
		messageView = (TextView) view.findViewById(R.id.toast_message);
		toast.setView(view);
	}

	public final void setDuration(int duration)
	{
		toast.setDuration(duration);
	}

	public final void setText(CharSequence s)
	{
		messageView.setText(s);
	}

	public final void setText(int resId)
	{
		messageView.setText(resId);
	}

	public final void setColor(int textColorId, int backgroundColorId)
	{
		messageView.setBackgroundResource(backgroundColorId);
		// The text colour is a colour resource resolved through the context, while the background
		// takes a drawable or colour resource id directly.
		messageView.setTextColor(context.getResources().getColor(textColorId));
	}

	public static ToastUtil makeText(Context context, int resId, int duration)
	{
		ToastUtil toastUtil = new ToastUtil(context);
		toastUtil.setText(resId);
		toastUtil.setDuration(duration);
		toastUtil.setColor(R.color.black, R.drawable.toast_radius);
		return toastUtil;
	}

	public static ToastUtil makeText(Context context, CharSequence text, int duration)
	{
		ToastUtil toastUtil = new ToastUtil(context);
		toastUtil.setText(text);
		toastUtil.setDuration(duration);
		toastUtil.setColor(R.color.black, R.drawable.toast_radius);
		return toastUtil;
	}

	public final void show()
	{
		toast.show();
	}
}
