/*
 * Drives a ListView form built from a list of InputItem rows, where each row's layout field picks
 * how it is rendered: group header, text edit, button, setting, setting with image or switch.
 * initHelper must run first, since it stores the activity, list, items and delegate, creates the
 * adapter and assigns keyboard actions. The adapter writes typed text and switch states straight
 * back into the shared InputItem objects, so checkItems always validates what is on screen. Button
 * presses, row taps, switch changes and the keyboard's go action are all forwarded to the
 * delegate.
 */
package com.seldeno.homeca.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.seldeno.homeca.common.bean.InputItem;
import com.ixtevan.sjkd.lsb.R;

import de.ankri.views.Switch;

import java.util.ArrayList;
import java.util.List;

public class InputItemHelper {
	/**
	 * These fields are set by initHelper and are null before it runs.
	 */
	Activity activity;
	ListView listview;
	MyListAdapter adapter;
	List<InputItem<?>> items;
	InputItemHelperDelegate delegate;
	/**
	 * The index of each layout in this array is the view type number that getItemViewType reports.
	 */
	int[] Layouts = { R.layout.item_list_group, R.layout.item_list_textedit,
			R.layout.item_list_button, R.layout.item_list_setting,
			R.layout.item_list_switch, R.layout.item_list_setting_img };

	/*
	 * 外部接口方法
	 */
	public InputItem<?> getInputItem(int item) {
		// Scans in list order and returns the first row with this item id, or null if none
		// matches.
		for (InputItem<?> i : items) {
			if (i.item == item)
				return i;
		}
		return null;
	}

	/**
	 * Returns every row with this item id, or an empty list if none matches.
	 */
	public List<InputItem<?>> getInputItems(int item) {
		ArrayList<InputItem<?>> list = new ArrayList<InputItem<?>>();

		for (InputItem<?> i : items) {
			if (i.item == item)
				list.add(i);
		}
		return list;
	}

	/**
	 * Subclasses may override this to install a MyListAdapter subclass before initHelper attaches
	 * it.
	 */
	protected void initAdapter() {
		adapter = new MyListAdapter();
	}

	public void initHelper(FragmentActivity activity, ListView listview,
			List<InputItem<?>> items, InputItemHelperDelegate delegate) {
		this.activity = activity;
		this.listview = listview;
		this.items = items;
		this.delegate = delegate;

		// The adapter must exist before setAdapter and refreshInput, which calls
		// notifyDataSetChanged on it.
		this.initAdapter();

		listview.setAdapter(this.adapter);
		this.refreshInput();
	}

	/*
	 * 控制接口方法
	 */
	public int getItemPos(int item) {
		// Returns -1 when no row has this item id.
		for (int i = 0; i < items.size(); i++) {
			InputItem<?> inputItem = items.get(i);
			if (inputItem.item == item)
				return i;
		}
		return -1;
	}

	public void refreshItem(int item) {
		// For an unknown id the position is -1, so the child lookup in refresh returns null and
		// nothing is redrawn.
		refresh(getItemPos(item));
	}

	public void refresh(int listpos) {

		// The list only holds child views for visible rows, so the list position is made relative
		// to the first visible one. For example, with first visible 3 and listpos 5, child 2 is
		// rebound. Off-screen rows give null and are bound later by getView.
		int vpos = listview.getFirstVisiblePosition();

		View view = listview.getChildAt(listpos - vpos);
		// refresh data
		if (view != null) {
			adapter.refreshView(view, listpos);
		}
	}

	/**
	 * Every row gets a next action, and then the last text-edit row is switched to go, so that its
	 * keyboard key triggers delegate.actionGo. For example, with edits at positions 1, 2 and 4,
	 * position 4 gets go. Run this again after rows are added or removed.
	 */
	public void refreshInput() {
		int lastPos = -1;
		for (int i = 0; i < items.size(); i++) {
			InputItem<?> nextItem = items.get(i);
			if (nextItem.layout == R.layout.item_list_textedit)
				lastPos = i;
			nextItem.imeOptions = EditorInfo.IME_ACTION_NEXT;
		}
		if (lastPos >= 0)
			items.get(lastPos).imeOptions = EditorInfo.IME_ACTION_GO;

		adapter.notifyDataSetChanged();
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns an empty string when the value is valid. A regex failure is reported before any
	 * length check. matchRange reports -1 for too short and 1 for too long, and any other result
	 * is accepted.
	 */
	public String checkItem(InputItem<String> item) {
		String ret = "";
		String v = item.value;
		if (!RegexHelper.matches(v, item.regex)) {
			ret = activity.getString(R.string.regex_err,
					itemLabel(item));
		} else {

			int result = StringHelper.matchRange(v, item.range);

			if (result == -1) {
				ret = activity.getString(R.string.min_length_err,
						itemLabel(item), item.range.minLen);

			} else if (result == 1) {
				ret = activity.getString(R.string.max_length_err,
						itemLabel(item), item.range.maxLen);
			}

		}

		return ret;
	}

	/**
	 * A positive item is used as a string resource id, otherwise the literal sitem text serves as
	 * the label.
	 */
	private Object itemLabel(InputItem<?> item) {
		if (item.item > 0)
			return activity.getString(item.item);
		return item.sitem;
	}

	/**
	 * Stops at the first error and returns it, or an empty string if every row passes. Rows whose
	 * value is neither a String nor null, such as switch rows, are skipped. equalTo names the item
	 * id of another row in the same list whose value must be equal.
	 */
	public String checkItems(List<InputItem<?>> items) {
		String err = "";
		for (InputItem<?> tempitem : items) {
			Object tmpValue = tempitem.value;

			if ((tmpValue instanceof String) || (tmpValue == null)) {
				@SuppressWarnings("unchecked")
				InputItem<String> item = (InputItem<String>) tempitem;

				err = checkItem(item);

				if (err.length() > 0)
					break;

				if (item.equalTo > 0) {
					InputItem<?> otherItem = null;
					for (InputItem<?> tempitem2 : items) {
						if (tempitem2.item == item.equalTo) {
							otherItem = tempitem2;
							break;
						}
					}
					if (otherItem != null) {
						Object tmpValue2 = otherItem.value;
						// Null-aware comparison: two null values count as equal, and only one null
						// counts as different.
						if (tmpValue == null ? tmpValue2 != null : !tmpValue.equals(tmpValue2)) {
							// This message builds both labels from resource ids, not through
							// itemLabel.
							err = activity.getString(R.string.equal_err, activity
									.getString(item.item), activity
									.getString(otherItem.item));
							break;
						}
					}
				}
			}

		}
		return err;

	}

	public String checkItems() {
		return checkItems(this.items);
	}

	/*
	 * Listview机制
	 */
	public class MyListAdapter extends BaseAdapter {
		/**
		 * List position of the text edit that should take focus once its row is bound. It is set
		 * when the next action scrolls, cleared after use, and -1 means none.
		 */
		int focusIndex = -1;

		public int getCount() {
			return items.size();
		}

		public Object getItem(int pos) {
			return items.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * The view's tag must be the ViewHolder that getView filled for this same layout.
		 */
		public void refreshView(View view, final int localpos) {
			ViewHolder vh = (ViewHolder) view.getTag();

			// Non-group rows followed by another non-group row get the list background drawable,
			// while the last row and rows just before a group header get plain white.
			if (items.get(localpos).layout != R.layout.item_list_group) {
				if (localpos != items.size() - 1
						&& items.get(localpos + 1).layout != R.layout.item_list_group)
					view.setBackgroundResource(R.drawable.background_item_setting_list);
				else
					view.setBackgroundColor(0xffffffff);
			}

			switch (items.get(localpos).layout) {
			case R.layout.item_list_button: {
				final InputItem<String> inputItem = (InputItem<String>) items
						.get(localpos);

				vh.button.setEnabled(inputItem.enabled);

				if (TextUtils.isEmpty(inputItem.value)) {
					vh.button.setText(inputItem.item);
				} else {
					vh.button.setText(inputItem.value);
				}				
				
				// The listener is replaced on every bind so that it captures the item currently at
				// this position.
				vh.button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (delegate != null) {
							KeyBoardHelper.hideKeyBoard(listview);
							
							delegate.buttonPressed(InputItemHelper.this,
									inputItem);
						}
					}
				});
			}
				break;
			case R.layout.item_list_group: {
				InputItem<?> inputItem = items.get(localpos);
				if (inputItem.item > 0)
					vh.text.setText(inputItem.item);
				else
					vh.text.setText(inputItem.sitem);
			}
				break;
			case R.layout.item_list_setting: {
				final InputItem<String> inputItem = (InputItem<String>) items
						.get(localpos);
				if (inputItem.item > 0)
					vh.text.setText(inputItem.item);
				else
					vh.text.setText(inputItem.sitem);
				
				vh.value.setText(inputItem.getDisplayValue());
				
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (delegate != null) {
							KeyBoardHelper.hideKeyBoard(listview);
							delegate.buttonPressed(InputItemHelper.this,
									inputItem);
						}
					}
				});

			}
				break;
				
			case R.layout.item_list_setting_img: {
				final InputItem<String> inputItem = (InputItem<String>) items
						.get(localpos);
				if (inputItem.item > 0)
					vh.text.setText(inputItem.item);
				else
					vh.text.setText(inputItem.sitem);
				
				ImageHelper.loadImage(vh.image, inputItem.value);
				
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (delegate != null) {
							KeyBoardHelper.hideKeyBoard(listview);
							delegate.buttonPressed(InputItemHelper.this,
									inputItem);
						}
					}
				});

			}
				break;
				
			case R.layout.item_list_switch: {
				final InputItem<Boolean> inputItem = (InputItem<Boolean>) items
						.get(localpos);
				if (inputItem.item > 0)
					vh.text.setText(inputItem.item);
				else
					vh.text.setText(inputItem.sitem);

				// labels[0] is the off text and labels[1] the on text.
				if (inputItem.labels != null) {
					vh.switcher.setTextOff(inputItem.labels[0]);
					vh.switcher.setTextOn(inputItem.labels[1]);
				}

				// The old listener is cleared before setChecked, otherwise pushing the model's
				// state onto the switch would fire it and report a change. The value must be a
				// non-null Boolean, since it is unboxed.
				vh.switcher.setOnCheckedChangeListener(null);
				vh.switcher.setChecked(inputItem.value.booleanValue());
				// The listener reads the item back from the switch's tag rather than from the
				// enclosing scope.
				vh.switcher.setTag(inputItem);
				vh.switcher
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@SuppressWarnings("unchecked")
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								InputItem<Boolean> _inputItem = (InputItem<Boolean>) buttonView
										.getTag();

								_inputItem.value = isChecked;
								if (delegate != null)
									delegate.switchChanged(InputItemHelper.this,
											_inputItem);
							}
						});
			}
				break;
			case R.layout.item_list_textedit: {
				final InputItem<String> inputItem = (InputItem<String>) items
						.get(localpos);
				if (inputItem.item > 0)
					vh.text.setText(inputItem.item);
				else
					vh.text.setText(inputItem.sitem);

				// hasChoose 0 hides the chooser button, 1 shows it enabled, and any other value
				// shows it disabled.
				if (inputItem.hasChoose != 0) {
					vh.button.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(inputItem.chooseText))
						vh.button.setText(inputItem.chooseText);

					vh.button.setEnabled((inputItem.hasChoose == 1));
					vh.button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (delegate != null) {
								KeyBoardHelper.hideKeyBoard(listview);
								delegate.buttonPressed(InputItemHelper.this, inputItem);
							}
						}
					});

				} else {
					vh.button.setVisibility(View.GONE);
				}

				// The text is only set when it differs, so an unchanged field keeps its cursor and
				// does not fire text watchers.
				if (!(vh.edit.getText().toString().equals(inputItem.value)))
					vh.edit.setText(inputItem.value);

				if (vh.edit.getImeOptions() != inputItem.imeOptions)
					vh.edit.setImeOptions(inputItem.imeOptions);

				if (vh.edit.getInputType() != inputItem.inputType)
					vh.edit.setInputType(inputItem.inputType);

				vh.edit.setEnabled(inputItem.enabled);

				vh.edit.setOnEditorActionListener(new OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;

						// The go key hides the keyboard, notifies the delegate and consumes the
						// event.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							handled = true;
							KeyBoardHelper.hideKeyBoard(listview);
							if (delegate != null)
								delegate.actionGo(InputItemHelper.this,
										inputItem);

						} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
							int nextPos = -1;

							for (int i = localpos + 1; i < items.size(); i++) {
								InputItem<?> nextItem = items.get(i);
								Object o = nextItem.value;
								if (nextItem.layout == R.layout.item_list_textedit) {
									nextPos = i;
									break;
								}
							}

							if (nextPos >= 0) {
								// only handled when the next edit is off screen and has to be scrolled to
								if (nextPos > listview.getLastVisiblePosition()
										|| nextPos < listview
												.getFirstVisiblePosition()) {
									listview.setSelection(nextPos);
									handled = true;
								}
								if (handled) {
									focusIndex = nextPos;
								}
							}
						}
						return handled;
					}
				});

				// Hint values of 0 or less clear the hint.
				if (inputItem.hint > 0)
					vh.edit.setHint(inputItem.hint);
				else
					vh.edit.setHint("");

				// Copies every edit into the item, so the item's value mirrors the field's text.
				TextWatcher textchange = new TextWatcher() {

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					public void afterTextChanged(Editable s) {
						inputItem.value = s.toString();
					}

				};

				// The EditText's own tag holds its current watcher, separate from the row's
				// ViewHolder tag. It is removed first so that rebinding the same view does not
				// stack watchers.
				TextWatcher oldchanger = (TextWatcher) vh.edit.getTag();
				if (oldchanger != null) {
					vh.edit.removeTextChangedListener(oldchanger);
				}

				vh.edit.addTextChangedListener(textchange);
				vh.edit.setTag(textchange);

				// focusIndex is reset so only one bind takes the focus, which is requested after a
				// delay.
				if (focusIndex != -1 && focusIndex == localpos) {
					delayFocus(vh.edit);
					focusIndex = -1;
				}

			}
				break;

			}
		}

		public View getView(final int localpos, View convertView,
				ViewGroup parent) {
			// convertView is ignored and a new row is inflated on each call, so each row gets a
			// fresh ViewHolder matching its layout.
			convertView = InputItemHelper.this.activity.getLayoutInflater()
					.inflate(items.get(localpos).layout, parent, false);

			ViewHolder vh = new ViewHolder();
			convertView.setTag(vh);

			// find refrence

			switch (items.get(localpos).layout) {
			case R.layout.item_list_button:
				vh.button = (Button) convertView.findViewById(R.id.button);
				break;
			case R.layout.item_list_group:
				vh.text = (TextView) convertView.findViewById(R.id.text);
				break;
			case R.layout.item_list_setting:
				vh.text = (TextView) convertView.findViewById(R.id.text);
				vh.value = (TextView) convertView.findViewById(R.id.value);
				
				break;
			case R.layout.item_list_setting_img:
				vh.text = (TextView) convertView.findViewById(R.id.text);
				vh.image = (ImageView) convertView.findViewById(R.id.value);
				
				break;
			case R.layout.item_list_switch:
				vh.text = (TextView) convertView.findViewById(R.id.text);
				vh.switcher = (Switch) convertView.findViewById(R.id.switcher);
				break;
			case R.layout.item_list_textedit:
				vh.text = (TextView) convertView.findViewById(R.id.text);
				vh.edit = (EditText) convertView.findViewById(R.id.edit);
				vh.button = (Button) convertView.findViewById(R.id.chooser);

				break;
			}

			this.refreshView(convertView, localpos);

			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {

			// Group headers are reported as disabled, so they do not take clicks or selection.
			// This is why areAllItemsEnabled returns false.
			return (items.get(position).layout != R.layout.item_list_group);
		}

		@Override
		public int getItemViewType(int position) {

			// A layout not listed in Layouts falls back to type 0, shared with group headers.
			for (int i = 0; i < Layouts.length; i++) {
				if (items.get(position).layout == Layouts[i]) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {

			return Layouts.length;
		}

		class ViewHolder {
			TextView text;
			TextView value;
			EditText edit;
			ImageView image;
			Button button;
			Switch switcher;
		}
	}

	/**
	 * Uses the main looper, so focus requests run on the UI thread.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	/**
	 * Requests focus for the view 200 ms after the call rather than immediately.
	 */
	void delayFocus(final View view) {

		handler_.postDelayed(new Runnable() {
			public void run() {
				view.requestFocus();
			}
		}, 200);
	}

	/**
	 * The delegate may be null, and every call to it is guarded by a null check.
	 */
	public interface InputItemHelperDelegate {
		void actionGo(InputItemHelper helper, InputItem<?> item);

		void buttonPressed(InputItemHelper helper, InputItem<?> item);

		void switchChanged(InputItemHelper helper, InputItem<Boolean> item);
	}

}
