/*
 * One option row inside a QRadioElement's list, identified by its index. Through a weak link to
 * the owning radio element, it takes its title and image from the owner's lists and shows a
 * checkmark when the owner's value equals its index. A tap sets the owner's value, returns the
 * owner as the "element" extra with RESULT_OK and finishes the activity. The owner then reads that
 * result in onActivityResult.
 */
package com.valratix.quickform.element;

import android.app.Activity;
import android.content.Intent;

import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;

/**
 * 单选项元素
 *
 * @see QSelectItemElement
 */
public class QRadioItemElement extends QSelectItemElement {
    /**
     * Transient, so it is not serialized; QRadioElement.refreshElements sets it.
     */
    private transient WeakReference<QRadioElement> radioElementWeakReference;

    public QRadioItemElement(final int index) {
        super(index);
    }

    @Override
    protected void beforeApplyAppearance(final QViewItem item) {

        // If the owner has been collected, the inherited appearance is used instead.
        final QRadioElement radioElement = this.radioElementWeakReference.get();
        if (radioElement != null) {
            this.setTitle(radioElement.getItems().get(this.getIndex()));

            if (radioElement.getImageItems() != null && radioElement.getImageItems().size() > 0) {
                this.setImageName(radioElement.getImageItems().get(this.getIndex()));
            }

            // The checkmark is recomputed on every appearance pass, so only the item whose index
            // equals the owner's value shows it.
            if ((Integer) radioElement.getValue() == this.getIndex()) {
                this.setAccessoryType(QAccessoryType.AccessoryCheckmark);
            } else {
                this.setAccessoryType(QAccessoryType.AccessoryNone);
            }
        } else {
            super.beforeApplyAppearance(item);
        }
    }

    @Override
    public void performAction(final QViewItem item) {
        final QRadioElement radioElement = this.radioElementWeakReference.get();
        if (radioElement != null) {
            radioElement.setValue(this.getIndex());
            final Intent data = new Intent();
            // The owner itself is returned, so its onActivityResult can match it by key and copy
            // its value.
            data.putExtra("element", radioElement);
            final Activity activity = (Activity) item.getContext();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            super.performAction(item);
        }
    }

    public WeakReference<QRadioElement> getRadioElementWeakReference() {
        return this.radioElementWeakReference;
    }

    public void setRadioElementWeakReference(
            final WeakReference<QRadioElement> radioElementWeakReference) {
        this.radioElementWeakReference = radioElementWeakReference;
    }

}
