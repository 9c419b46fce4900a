/*
 * Tests the quick-form library on the single-ListView FormTestActivity, running under a plain
 * Application so the app's own application class is not started. setUp builds a root through
 * QRootElementCreator with one section. Each test adds elements to that section before calling
 * bind, which hands the activity, list and root to a new QuickFormHelper. Rows are read back
 * through the list's adapter, and values through the helper or the elements themselves.
 */
package com.valratix.quickform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.seldeno.homeca.common.module.QRootElementCreator;
import com.valratix.quickform.element.QAction;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.DateTimeWheelPanType;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QButtonViewItem;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QLabelViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuickFormTest {
    private FormTestActivity activity;
    private QuickFormHelper helper;
    private QSection section;
    private QRootElement root;

    @Before
    public void setUp() {
        // The static init runs before each test, separately from the three-argument instance init
        // that bind calls later.
        QuickFormHelper.init();
        activity = Robolectric.buildActivity(FormTestActivity.class).setup().get();
        root = QRootElementCreator.createRoot();
        section = new QSection();
        root.addSection(section);
        helper = new QuickFormHelper();
    }

    /**
     * Each test adds its elements and registers row classes before calling this.
     */
    private ListView bind() {
        helper.init(activity, activity.listView, root);
        return activity.listView;
    }

    @Test
    public void labelShowsTitleAndValueAndEntryValueIsReadBack() {
        section.addElement(new QLabelElement("Version", "1.0"));
        QEntryElement entry = new QEntryElement("Phone", "123");
        entry.setKey("tel");
        section.addElement(entry);
        ListView list = bind();
        // With a null convertView, row 0 is built fresh and must be a QLabelViewItem.
        QLabelViewItem label = (QLabelViewItem) list.getAdapter().getView(0, null, list);
        assertEquals("Version", label.getLabel().getText().toString());
        assertEquals("1.0", label.getValue().getText().toString());
        // getValue looks up the entry by its key, and returns the given default for a key no
        // element has.
        assertEquals("123", helper.getValue("tel", ""));
        assertEquals("none", helper.getValue("missing", "none"));
    }

    /** A row class that the form's caller brings. */
    public static class NoteElement extends QLabelElement {
        public NoteElement(String title) {
            super(title, "");
        }
    }

    @Test
    public void elementClassRegisteredOnTheHelperGetsAViewTypeOfItsOwn() {
        section.addElement(new QLabelElement("Version", "1.0"));
        section.addElement(new NoteElement("Note"));
        helper.registerItemInstance(NoteElement.class);
        ListView list = bind();
        // The registered class must get a type different from the plain label's and below
        // getViewTypeCount, since a ListView needs types from 0 to the count minus one.
        int label = list.getAdapter().getItemViewType(0), note = list.getAdapter().getItemViewType(1);
        assertNotEquals(label, note);
        assertTrue(note < list.getAdapter().getViewTypeCount());
    }

    @Test
    public void entryValidationFailsOnBadInputAndPassesOnGood() {
        QEntryElement entry = new QEntryElement("Phone", "123");
        entry.setKey("tel");
        // "123" fails the eleven-digit pattern and gives Validate_Reg; an eleven-digit value then
        // passes.
        entry.setRegExp("\\d{11}");
        assertEquals(QValidateType.Validate_Reg, entry.checkItem());
        entry.setPureValue("13812345678");
        assertEquals(QValidateType.Validate_Ok, entry.checkItem());
        // With the pattern removed, the minimum length of 3 applies, so "12" gives
        // Validate_MinLen.
        entry.setRegExp(null);
        entry.setMinLength(3);
        entry.setPureValue("12");
        assertEquals(QValidateType.Validate_MinLen, entry.checkItem());
    }

    @Test
    public void switchObserverAndButtonActionFire() {
        // The counters sit in a final array so the anonymous classes can increment them.
        final int[] fired = {0, 0};
        QBooleanElement push = new QBooleanElement("Push", true);
        push.setValueObserver(new IValueObserver() {
            public void valueChanged(QElement element) {
                fired[0]++;
            }
        });
        QButtonElement done = new QButtonElement("Done");
        done.setAction(new QAction() {
            public void handle() {
                fired[1]++;
            }
        });
        section.addElement(push);
        section.addElement(done);
        ListView list = bind();
        // setValue after bind must fire the observer exactly once; performAction needs the
        // button's row view, built from position 1.
        push.setValue(false);
        done.performAction((QButtonViewItem) list.getAdapter().getView(1, null, list));
        assertEquals(1, fired[0]);
        assertEquals(1, fired[1]);
    }

    @Test
    public void datePickerSetsTheChosenDate() {
        // This deprecated constructor takes the year as an offset from 1900 and a zero-based
        // month, at local midnight.
        Date day = new Date(124, 1, 10);
        QDateTimePickerElement when = new QDateTimePickerElement("When", DateTimeWheelPanType.Date, day);
        section.addElement(when);
        ListView list = bind();
        when.performAction((QEntryViewItem) list.getAdapter().getView(0, null, list));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming without moving the wheels must leave the initial date as the element's value.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(day, when.getValue());
    }
}
