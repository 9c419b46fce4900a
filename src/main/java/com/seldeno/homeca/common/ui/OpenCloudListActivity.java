/*
 * Shows a two-row list whose titles and subtitles come from string resources looked up by name,
 * and returns the tapped row to the caller as a one-based number. Nothing is returned unless a row
 * is tapped.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenCloudListActivity extends BaseActivity {
    ListView listView;

    List<Map<String, String>> items;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.opencloud);
        getSupportActionBar().setTitle(getString(R.string.opencloudsetchoose));

        listView = findViewById(R.id.listview);
        items = new ArrayList<>();
        Resources resources = getResources();
        // Indexes 1 and 2 give the resource names opencloudT1/opencloudST1 and
        // opencloudT2/opencloudST2; a missing name yields id 0, and getString then throws
        // Resources.NotFoundException.
        for (int index = 1; index < 3; index++) {
            Map<String, String> map = new HashMap<>();
            map.put("title",  resources.getString(resources.getIdentifier(
                    "opencloudT" + index,
                    "string",
                    HomecaApplication_.getInstance().getPackageName())));
            map.put("subTitle",  resources.getString(resources.getIdentifier(
                    "opencloudST" + index,
                    "string",
                    HomecaApplication_.getInstance().getPackageName())));
            items.add(map);
        }

        // In the opencloud_item layout, each row's "title" text goes to the title view and its
        // "subTitle" text to R.id.subTitle.
        SimpleAdapter listItemAdapter = new SimpleAdapter(this,items,// 数据源
                R.layout.opencloud_item,
                new String[] {"title", "subTitle"},

                new int[] {androidx.media.R.id.title, R.id.subTitle}
        ) {
        };

        listView.setAdapter(listItemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position counts from zero, so the first row returns set 1, which matches the
                // opencloudT1 text it shows.
                intent.putExtra("set",position + 1);
                setResult(RESULT_OK, intent);
                // Closing right after setResult delivers RESULT_OK and the extra to the caller.
                finish();
            }
        });

    }

}
