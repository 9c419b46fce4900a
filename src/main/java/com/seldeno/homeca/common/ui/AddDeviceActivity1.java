/*
 * Fetches the CRM products through the agent's IBindDevice and shows each product id in a plain
 * list. A tap returns that entry's id to the caller and closes the screen. The CrmData list and
 * the adapter's strings are kept in the same order, so a tapped position indexes products
 * directly.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.CrmData;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BaseTask;

/**
 * Lists the CRM products the user may still bind a device to (the agent's filter drops those at
 * their terminal limit); the tapped one goes back as "crmproductid" and "crmname".
 */
public class AddDeviceActivity1 extends BaseActivity {

	ListView listView;
	/**
	 * Empty until the list arrives, so no row can be tapped before then.
	 */
	List<CrmData> products = new ArrayList<CrmData>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_listview2);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CrmData product = products.get(position);
				Intent data = new Intent();
				data.putExtra("crmproductid", product.getCrmProductID());
				data.putExtra("crmname", product.getCrmProductID());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// The reply comes back through onPostExecute, with this activity as listener.
		HomecaApplication.instance.getAgentFactory().getBindDevice().getCrmList(this, taskRunner, this);
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle data) {
		super.onPostExecute(task, data);
		if (data.getSerializable("RESULT") == TaskResult.OK) {
			// The payload under "INFO" is a map whose "list" entry replaces products. The adapter
			// is cleared first so that a second reply does not duplicate rows.
			Map<String, Object> result = (Map<String, Object>) data.getSerializable("INFO");
			products = (List<CrmData>) result.get("list");
			adapter.clear();
			for (CrmData product : products) {
				adapter.add(product.getCrmProductID());
			}
		}
	}
}
