/*
 * Base activity that forwards its lifecycle and input callbacks to the helper from
 * QuickFormHelper.getActivityHelper(), passing itself along. For menu items and key presses the
 * helper runs first; a true result consumes the event, otherwise the platform default handles it.
 * For resume and create, the superclass runs before the helper.
 */
package com.valratix.quickform.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.valratix.quickform.lib.QuickFormHelper;

public class QBaseActivity extends AppCompatActivity {

    @Override
    public void onResume() {
        super.onResume();
        QuickFormHelper.getActivityHelper().onResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickFormHelper.getActivityHelper().onCreate(this, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (QuickFormHelper.getActivityHelper().onOptionsItemSelected(this, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (QuickFormHelper.getActivityHelper().onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
