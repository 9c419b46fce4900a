/*
 * Full-screen multi-line editor for one QMultilineElement received as the "element" intent extra.
 * onCreate inflates the layout, then processIntent configures the EditText from the element's
 * title, text, hint, appearance, enabled state, input type, IME option and length limit. While the
 * field has focus, the text watcher writes each edit into the element. Losing focus detaches the
 * watcher and shows the describePreSuf() text instead of the value description. The home button
 * hands the edited element back to the caller as the activity result.
 */
package com.valratix.quickform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valratix.quickform.element.QMultilineElement;
import com.valratix.quickform.helper.DownwardCompatibility;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;

public class QMultilineActivity extends QBaseActivity  implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * Tracks whether this activity is registered as the text watcher, so registration and removal
     * are not doubled.
     */
    boolean textWatcherAdded=false;
    EditText editText;
    QMultilineElement multilineElement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qf_entry_multiline);
        this.editText=  findViewById(R.id.container);
        processIntent();
    }

    private void processIntent(){
        Intent intent = getIntent();
        // The caller must supply the element under the "element" key; it is cast to
        // QMultilineElement.
        this.multilineElement= (QMultilineElement)intent.getSerializableExtra("element");
        // A null or empty title falls back to the qf_please_input_text string.
        getSupportActionBar().setTitle(TextUtils.isEmpty(multilineElement.getTitle())?
                getString(R.string.qf_please_input_text):multilineElement.getTitle());

        // Starts with the decorated describePreSuf() text; onFocusChange swaps in
        // valueDescription() when the field gains focus.
        editText.setText(multilineElement.describePreSuf());
        editText.setHint(multilineElement.getPlaceholder());

        QAppearance appearance = multilineElement.getAppearance();
        editText.setTextAppearance(this, appearance.getEntryTextAppearance());
        DownwardCompatibility.setBackground(editText, appearance.getEntryBackground());
        editText.setEnabled(multilineElement.isEnabled());
        // Multi-line is forced on and combined by bitwise OR with the element's own input type
        // flags.
        int inputType= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        inputType= inputType | multilineElement.getInputType();
        editText.setInputType(inputType);
        editText.setImeOptions(multilineElement.getRealImeOption());
        int maxLength = multilineElement.getMaxLength();
        // A max length of zero or less installs an empty filter array, which removes any length
        // limit.
        editText.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
        // The flag makes the addTextWatcher call inside onFocusChange(true) below a no-op.
        addTextWatcher();
        editText.setOnFocusChangeListener(this);
        // Registering a focus listener does not report focus already held, so the focused state is
        // applied by hand.
        if(editText.hasFocus()){
            onFocusChange(editText, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button returns the element as an "element" extra with RESULT_OK and closes the
        // screen; other items go to the base class.
        if(item.getItemId()==android.R.id.home){
            Intent localIntent = new Intent();
            localIntent.putExtra("element",multilineElement);
            setResult(Activity.RESULT_OK,localIntent);
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit replaces the element's value with the whole text; setValue also notifies any
        // value observer.
        if(multilineElement!=null){
            multilineElement.setValue(s.toString());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(multilineElement==null){
            return;
        }
        // The text is swapped before the watcher is attached, so the swap itself is not written
        // back into the element.
        if(hasFocus){
            editText.setText(multilineElement.valueDescription());
            addTextWatcher();
        }
        else{
            // The watcher is removed before the decorated text is set, so that text is not stored
            // as the value.
            removeTextWatcher();
            editText.setText(multilineElement.describePreSuf());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * Registering twice would run afterTextChanged twice per edit; the flag prevents it.
     */
    private void addTextWatcher() {
        if (!textWatcherAdded) {
            textWatcherAdded = true;
            this.editText.addTextChangedListener(this);
        }
    }

    private void removeTextWatcher() {
        if (textWatcherAdded) {
            textWatcherAdded = false;
            this.editText.removeTextChangedListener(this);
        }
    }
}
