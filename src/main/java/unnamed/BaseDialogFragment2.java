/*
 * Base dialog fragment whose subclasses supply a layout id and may override initView to bind views
 * once the layout is inflated. Callers configure it with chained setters before showing it, and
 * onStart reads those fields to size, place, dim and animate the dialog window and to decide
 * whether a touch outside cancels it. The dismiss override notifies an optional DialogListener
 * after the framework has dismissed the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ixtevan.sjkd.lsb.R;

public abstract class BaseDialogFragment2 extends DialogFragment {
	protected View contentView;
	protected AppCompatActivity activity;
	protected Context context;
	protected DialogListener listener;
	protected String tag = this.getClass().getSimpleName();
	protected float dimAmount = 0.5f;
	/**
	 * Width and height are in dp; 0 means a default: full screen width minus margins, and
	 * WRAP_CONTENT height.
	 */
	protected int width;
	protected int height;
	/**
	 * Side margin in dp, applied to each side and used only when width is 0.
	 */
	protected int margin = 0;
	protected int animStyle = 0;
	protected boolean outCancel = false;
	protected boolean showBottom;

	public abstract int getLayoutId();

	protected void initView() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (AppCompatActivity) context;
		}
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because DialogFragment adds the returned view itself;
		// contentView is set before initView so subclasses can look up views in it.
		contentView = inflater.inflate(getLayoutId(), container, false);
		initView();
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (listener != null) {
			listener.onDismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		Window window = getDialog().getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.dimAmount = dimAmount;

			if (showBottom)
				params.gravity = Gravity.BOTTOM;

			// Worked example: a 1080 px wide screen at density 3 with margin 16 gives 1080 - 48 *
			// 2 = 984 px.
			if (width == 0) {
				params.width = getScreenWidth(getContext()) - dp2px(getContext(), margin) * 2;
			} else {
				params.width = dp2px(getContext(), width);
			}
			if (height == 0) {
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				params.height = dp2px(getContext(), height);
			}

			//设置dialog进入、退出的动画
			if (animStyle != 0) {
				window.setWindowAnimations(animStyle);
			}

			// The changed params only take effect on the window once they are set back.
			window.setAttributes(params);
		}

		//点击空白处取消
		getDialog().setCanceledOnTouchOutside(outCancel);
	}

	public BaseDialogFragment2 setDimAmout(float dimAmount) {
		this.dimAmount = dimAmount;
		return this;
	}

	public BaseDialogFragment2 setShowBottom(boolean showBottom) {
		this.showBottom = showBottom;
		return this;
	}

	public BaseDialogFragment2 setSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public BaseDialogFragment2 setMargin(int margin) {
		this.margin = margin;
		return this;
	}

	public BaseDialogFragment2 setDialogListener(DialogListener listener) {
		this.listener = listener;
		return this;
	}

	public BaseDialogFragment2 setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
		return this;
	}

	public BaseDialogFragment2 setOutCancel(boolean outCancel) {
		this.outCancel = outCancel;
		return this;
	}

	public boolean getOutCancel() {
		return outCancel;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
		// at density 2.625 gives 26.25 + 0.5, which truncates to 26.
		return (int) (dpValue * scale + 0.5f);
	}

	public interface DialogListener {
		void onConfirm(Object o);
		void onDismiss();
	}
}
