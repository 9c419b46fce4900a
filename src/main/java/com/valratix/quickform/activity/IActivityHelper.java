/*
 * Declares the hooks a shared helper implements for activity resume, creation, menu selection and
 * key presses, each given the activity it serves.
 */
package com.valratix.quickform.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public interface IActivityHelper {
    public void onResume(AppCompatActivity activity);
    public void onCreate(AppCompatActivity activity,Bundle savedInstanceState);
    public boolean onOptionsItemSelected(AppCompatActivity activity,MenuItem item);
    public boolean onKeyDown(AppCompatActivity activity,int keyCode,KeyEvent event);
}
