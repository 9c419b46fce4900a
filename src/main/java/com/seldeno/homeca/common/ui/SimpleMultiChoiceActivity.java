/*
 * Lets the user tick several entries from the data extra and returns the ticked ones. Each entry
 * is a map whose text1 and text2 values fill a row. The result list holds the selection: the
 * adapter redraws every checkbox from it, and item clicks toggle membership in it. Confirming with
 * at least one entry returns result under the "data" extra with RESULT_OK; with none, it only
 * shows a toast.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_listview3)
@OptionsMenu(R.menu.menu_conform)
public class SimpleMultiChoiceActivity extends BaseActivity {
	@ViewById
	ListView listview;
	BaseAdapter adapter;

	@Extra
	List<Map<String, Serializable>> data;

	@AfterInject
	void afterInject() {

		// This runs after extra injection, so data is already set when the adapter wraps it.
		adapter = new SimpleAdapter(this, data,
				R.layout.item_list_multichoice, new String[] { "text1", "text2" },
				new int[] { R.id.text1, R.id.text2 }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The checkbox is reset from result on every bind; otherwise a recycled row would
				// keep another entry's tick.
				View view = super.getView(position, convertView, parent);
				((CheckBox) view.findViewById(R.id.checkbox))
						.setChecked(result.contains(data.get(position)));
				return view;
			}
		};
	}

	@Extra
	String title;

	@AfterViews
	void afterViews() {
		getSupportActionBar().setTitle(title);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.checkbox);
				// contains and remove use map equality, so two entries with equal contents act as
				// one selection.
				boolean selected = !result.contains(data.get(position));
				checkBox.setChecked(selected);
				if (selected){
					result.add(data.get(position));
				} else {
					result.remove(data.get(position));
				}
			}
		});
	}

	/**
	 * Entries are kept in the order they were ticked.
	 */
	List<Map<String, Serializable>> result = new ArrayList<>();

	@OptionsItem
	void confirm_action() {
		if (result.size() == 0) {
			Toast.makeText(this, R.string.choose_one_at_least,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			// The ArrayList is itself Serializable, so the caller reads the chosen maps back from
			// "data".
			intent.putExtra("data", (Serializable) result);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
