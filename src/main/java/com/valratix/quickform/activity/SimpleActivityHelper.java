package com.valratix.quickform.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Default activity helper: the action bar shows the home (up) button, and pressing it closes the
 * screen. Keys are left to the activity.
 */
public class SimpleActivityHelper implements IActivityHelper {

    @Override
    public void onResume(AppCompatActivity activity) {
    }

    @Override
    public void onCreate(AppCompatActivity activity, Bundle savedInstanceState) {
        // Screens without an action bar are left as they are.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(AppCompatActivity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(AppCompatActivity activity, int keyCode, KeyEvent event) {
        return false;
    }
}
