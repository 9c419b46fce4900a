/*
 * Hosts a whole form described by a QRootElement passed as the "root" intent extra. onCreate picks
 * a list or grid layout from the root's form type. processIntent then refreshes the root's
 * elements, sets the action bar title and hands activity, container and root to
 * QuickFormHelper.init. A new intent replaces the stored one and rebuilds the form in the existing
 * container without changing the layout.
 */
package com.valratix.quickform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.QFormType;

public class QuickFormActivity extends QBaseActivity {
    private QRootElement rootElement;
    QuickFormHelper quickFormHelper= new QuickFormHelper();

    private AbsListView container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.rootElement = (QRootElement) intent.getSerializableExtra("root");
        if(this.rootElement.getFormType()== QFormType.List){
            setContentView(R.layout.qf_listview);
        }
        else{
            setContentView(R.layout.qf_gridview);
        }
        container=findViewById(R.id.container);
        processIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processIntent();
    }

    private void processIntent(){
        Intent intent = getIntent();
        this.rootElement = (QRootElement) intent.getSerializableExtra("root");
        this.rootElement.refreshElements();
        getSupportActionBar().setTitle(rootElement.getTitle());
        quickFormHelper.init(this, container, rootElement);
    }
}
