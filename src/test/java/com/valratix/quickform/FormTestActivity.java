package com.valratix.quickform;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/** A screen holding one ListView for a form, as the app's form screens do. */
public class FormTestActivity extends AppCompatActivity {
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(com.ixtevan.sjkd.lsb.R.style.AppTheme);
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
    }
}
