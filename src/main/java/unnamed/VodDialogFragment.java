/*
 * Generic dialog whose title, button texts and body layout resource are set on Builder.
 * prepareArguments packs them into the argument bundle, and build reads them back. Each button
 * asks the registered ButtonListener objects in turn. The first listener that returns true keeps
 * the dialog open; if none does, the dialog dismisses itself.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.avast.android.dialogs.core.BaseDialogBuilder;
import com.avast.android.dialogs.core.BaseDialogFragment;

import java.util.List;

public class VodDialogFragment extends BaseDialogFragment {
	public interface ButtonListener {
		boolean onPositiveButtonClicked(int requestCode, View layout);
		boolean onNegativeButtonClicked(int requestCode, View layout);
	}
	
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager, VodDialogFragment.class);
	}

	@Override
	public com.avast.android.dialogs.core.BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		CharSequence title = getArguments().getCharSequence("title");
		// The title and each button are added only when their text is non-empty.
		if(!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		
		LayoutInflater layoutInflater = builder.getLayoutInflater();
		// The body is inflated from the "res" layout resource and passed to the listeners, so they
		// can reach its views.
		final View layout = layoutInflater.inflate(getArguments().getInt("res"), null, false);
		builder.setView(layout);

		CharSequence text = getArguments().getCharSequence("positive_button");
		if(!TextUtils.isEmpty(text)) {
			builder.setPositiveButton(text, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A listener that returns true stops the loop and leaves the dialog open; with
					// no listeners the button simply dismisses.
					for(ButtonListener listener:listeners()) {
						if(listener.onPositiveButtonClicked(mRequestCode, layout))
							return;						
					}
					dismiss();
				}
			});
		}

		text = getArguments().getCharSequence("negative_button");
		if(!TextUtils.isEmpty(text)) {
			builder.setNegativeButton(text, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(ButtonListener listener:listeners()) {
						if(listener.onNegativeButtonClicked(mRequestCode, layout))
							return;
					}
					dismiss();
				}
			});
		}
		
		return builder;
	}
	
	/**
	 * Returns the ButtonListener objects that the base class finds for this dialog.
	 */
	protected final List<ButtonListener> listeners() {
		return getDialogListeners(ButtonListener.class);
	}

	public final static class Builder extends BaseDialogBuilder<Builder> {
		private CharSequence title;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private int layoutRes;

		public Builder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
			super(context, fragmentManager, clazz);
		}

		public Builder setLayoutRes(int layoutResId) {
			layoutRes = layoutResId;
			return this;
		}

		public Builder setTitle(int titleResId) {
			title = mContext.getString(titleResId);
			return this;
		}

		public Builder setPositiveButtonText(int textResId) {
			positiveText = mContext.getString(textResId);
			return this;
		}

		public Builder setPositiveButtonText(CharSequence text) {
			positiveText = text;
			return this;
		}

		public Builder setNegativeButtonText(int textResId) {
			negativeText = mContext.getString(textResId);
			return this;
		}
		public Builder setNegativeButtonText(CharSequence text) {
			negativeText = text;
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}
		
		/**
		 * Every field is written even when unset: texts go in as null, which build skips as empty,
		 * and layoutRes stays at 0.
		 */
		@Override
		public Bundle prepareArguments() {
			Bundle bundle = new Bundle();
			bundle.putCharSequence("title", title);
			bundle.putCharSequence("positive_button", positiveText);
			bundle.putCharSequence("negative_button", negativeText);
			bundle.putInt("res", layoutRes);
			return bundle;
		}

		@Override
		public Builder self() {
			return this;
		}
	}
}
