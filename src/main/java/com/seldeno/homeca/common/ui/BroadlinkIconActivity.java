/*
 * Shows a fixed set of icons in a three-column grid built in code, with no layout file, and
 * returns the tapped one. The grid position is the index into ICONS, so the adapter, the click
 * handler and the returned value all agree on order.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtevan.sjkd.lsb.R;

/**
 * Icon picker for a gateway: a tapped icon goes back under "data" as its drawable id in text, the
 * form NewBroadlinkAddActivity stores and ImageHelper shows.
 */
public class BroadlinkIconActivity extends BaseActivity {

    /**
     * Order matters: position n in the grid shows and returns ICONS[n]. Adding an icon here is all
     * the grid needs.
     */
    static final int[] ICONS = {R.drawable.video_ic_0, R.drawable.device, R.drawable.video, R.drawable.phone,
            R.drawable.wifi, R.drawable.icons8_temperature};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.bl_icon));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return ICONS.length;
            }

            public Object getItem(int position) {
                return ICONS[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView when the grid offers one and sets its image every
                // time, because a recycled view still holds its old icon.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(BroadlinkIconActivity.this);
                image.setImageResource(ICONS[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawable id is sent as decimal text, so the receiver must parse it back to
                // an int.
                setResult(RESULT_OK, new Intent().putExtra("data", String.valueOf(ICONS[position])));
                finish();
            }
        });
        setContentView(grid);
    }
}
