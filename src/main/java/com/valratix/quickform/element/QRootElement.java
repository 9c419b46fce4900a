/*
 * Keeps an ordered list of QSection objects that make up one form page and maps between sections,
 * elements and flat "visible" positions, skipping hidden sections and elements. The flat row space
 * counts each visible section's visible header, body elements and footer in order, so
 * visibleNumberOfElements, visibleIndexOfElement, visibleElementOfIndex and
 * findElementIndexToFocusOnAfter all use the same numbering. Binding, value fetching, validation
 * and activity results are passed on to the sections in list order. Each section added gets a weak
 * back-reference to this root, and refreshElements sets those links again.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valratix.quickform.activity.QuickFormActivity;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.QFormType;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QRootElement extends QElement {

    public QRootElement() {
    }

    public QRootElement(String title) {
        super(title);
    }

    public int getColNum() {
        return colNum;
    }

    public void setColNum(int colNum){
        this.colNum = colNum;
    }

    private String title;
    /**
     * Defaults are a list form with 3 columns; both are only read and written through the
     * accessors here.
     */
    private QFormType formType = QFormType.List;
    private int colNum = 3;

    public QFormType getFormType() {
        return formType;
    }

    public void setFormType(QFormType formType) {
        this.formType = formType;
    }

    private List<QSection> sections = new ArrayList<QSection>();
    private Object sectionTemplate;
    private String emptyMessage;

    public void setQuickFormHelperWeakReference(WeakReference<QuickFormHelper> quickFormHelperWeakReference) {
        this.quickFormHelperWeakReference = quickFormHelperWeakReference;
    }

    /**
     * Held weakly so the element does not keep the helper alive; refreshListView does nothing once
     * the helper has been collected.
     */
    private transient WeakReference<QuickFormHelper> quickFormHelperWeakReference;

    public void refreshListView() {
        QuickFormHelper helper = quickFormHelperWeakReference.get();
        if (null != helper) {
            helper.refreshListView();
        }
    }

    /**
     * Starts QuickFormActivity and passes this root as the Intent extra under the key "root".
     */
    public void showActivity(Context context) {
        Intent i = new Intent(context, QuickFormActivity.class);
        i.putExtra("root", this);
        context.startActivity(i);
    }


    /**
     * The section keeps only a weak reference back to this root; removeAllSections and setSections
     * do not clear it on sections that are dropped.
     */
    public void addSection(QSection section) {
        sections.add(section);
        section.setRootElement(new WeakReference<QRootElement>(this));
    }

    public void removeAllSections() {
        sections.clear();
    }

    public Object getSectionTemplate() {
        return sectionTemplate;
    }

    public void setSectionTemplate(Object sectionTemplate) {
        this.sectionTemplate = sectionTemplate;
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    public int numberOfSections() {
        return sections.size();
    }

    public QSection getSectionForIndex(int index) {
        return sections.get(index);
    }

    /**
     * Counts only non-hidden sections. Example: sections [A, B hidden, C] with index 1 gives A
     * (index becomes 0), skips B, then returns C. Returns null when index is at or past the number
     * of visible sections.
     */
    public QSection getVisibleSectionForIndex(int index) {
        for (QSection s : sections) {
            if (!s.isHidden()) {
                if (index == 0) {
                    return s;
                }
                index--;
            }
        }
        return null;
    }

    public int visibleNumberOfSections() {
        int count = 0;
        for (QSection s : sections) {
            if (!s.isHidden()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Matches by identity. Returns -1 when the section is hidden or is not in this root; otherwise
     * it returns how many visible sections come before it.
     */
    public int getVisibleIndexForSection(QSection section) {
        int index = 0;
        if (section.isHidden()) {
            return -1;
        }
        for (QSection s : sections) {
            if (section == s) {
                return index;
            }
            if (!s.isHidden()) {
                index++;
            }
        }
        return -1;
    }

    @Override
    public void fetchValueInToObject(Object object) {
        // Unlike fetchValueUsingBindingsIntoObject, this does not call the superclass first; only
        // the sections write into the object.
        for (QSection s : sections) {
            s.fetchValueInToObject(object);
        }
    }

    @Override
    public void fetchValueUsingBindingsIntoObject(Object object) {
        super.fetchValueUsingBindingsIntoObject(object);
        for (QSection s : sections) {
            s.fetchValueUsingBindingsIntoObject(object);
        }
    }


    /**
     * When shallow is true the sections are left alone and only this element's own binding runs. A
     * bind expression containing "iterate" clears every section instead of binding them. The
     * sections are bound before the superclass binding runs.
     */
    @Override
    public void bindToObject(Object object, boolean shallow) {
        if (!shallow) {
            if (!TextUtils.isEmpty(getBind()) && getBind().contains("iterate")){
                removeAllSections();
            }else {
                for (QSection s : sections) {
                    s.bindToObject(object);
                }
            }
        }

        super.bindToObject(object);
    }

    @Override
    public void bindToObject(Object object){
        bindToObject(object, false) ;
    }

    /**
     * key must not be null; a section whose key is null never matches.
     */
    public QSection sectionWithKey(String key) {
        for (QSection s : sections) {
            if (key.equals(s.getKey())) {
                return s;
            }
        }
        return null;
    }

    /**
     * Total row count for the flat visible row space; hidden sections add nothing, and each
     * visible header and footer counts as one row.
     */
    public int visibleNumberOfElements() {
        int count = 0;
        for (QSection section : sections) {
            if (!section.isHidden()) {
                count += section.visibleNumberOfElementsIncludeHF();
            }
        }
        return count;
    }

    /**
     * Adds the row counts of the visible sections before the one that holds the element. Example:
     * if S1 shows a header and two elements (3 rows) and the element is the second body row of S2
     * with a visible header, the result is 3 + 2 = 5. Returns -1 if no visible section holds it.
     */
    public int visibleIndexOfElement(QElement element) {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            QSection section = sections.get(i);
            if (section.isHidden())
                continue;
            int section_index = section.getVisibleIndexForElementIncludeHF(element);
            if (section_index >= 0) {
                return count + section_index;
            }
            count += section.visibleNumberOfElementsIncludeHF();
        }

        return -1;
    }

    /**
     * Steps through the visible sections, taking each one's row count off index until index fits
     * inside one. Example: with S1 at 3 rows and S2 at 4, index 5 skips S1 (index becomes 2) and
     * returns row 2 of S2, counting S2's header as row 0.
     */
    public QElement visibleElementOfIndex(int index) {
        int count = 0 , i = 0;
        QSection section = null;
        for (i = 0; i < sections.size(); i++) {
            section = sections.get(i);
            if (section.isHidden())
                continue;
            count = section.visibleNumberOfElementsIncludeHF();
            if (index <= count - 1) {
                break;
            }
            index -= count;
        }

        if( index > count - 1) {
            return null ;
        }
        return section.getVisibleElementForIndexIncludeHF(index);
    }

    /**
     * Depth-first: each element's own key is checked before a nested QRootElement is searched.
     * Hidden sections are searched too, but headers and footers are not. key must not be null.
     */
    public QElement elementWithKey(String key) {
        for (QSection section : sections) {
            for (QElement element : section.getElements()) {
                if (key.equals(element.getKey())) {
                    return element;
                }
                if (element instanceof QRootElement) {
                    QElement nElement = ((QRootElement) element).elementWithKey(key);
                    if (null != nElement) {
                        return nElement;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null both when no element has the key and when the element found is not a root.
     */
    public QRootElement rootWithKey(String key) {
        QElement element = elementWithKey(key);
        if (null == element) {
            return null;
        }
        if (element instanceof QRootElement) {
            return (QRootElement) element;
        }
        return null;
    }

    /**
     * Remembers the last focusable entry seen and returns it when the target is reached, so it
     * gives null when the target is the first focusable entry or is not found. Only hidden
     * sections are skipped here; any filtering of single elements is left to canTaskFocus.
     */
    public QEntryElement findElementToFocusOnBefore(QElement element) {
        QEntryElement e, last = null;
        for (QSection s : sections) {
            if (s.isHidden())
                continue;
            for (QElement el : s.getElements()) {
                if (el == element) {
                    return last;
                }
                if (el instanceof QEntryElement) {
                    e = (QEntryElement) el;
                    if (e.canTaskFocus()) {
                        last = e;
                    }
                }
            }
        }
        return null;
    }

    public QEntryElement findElementToFocusOnAfter(QElement element) {
        // A null element means "from the start", so the first focusable entry is returned.
        boolean next = (element == null);
        for (QSection s : sections) {
            if (s.isHidden())
                continue;
            for (QElement el : s.getElements()) {
                if (el == element) {
                    next = true;
                    continue;
                }
                if (next && (el instanceof QEntryElement)) {
                    QEntryElement e = (QEntryElement) el;
                    if (e.canTaskFocus())
                        return e;
                }
            }
        }
        return null;
    }

    /**
     * Gives a position in the same flat row space as visibleElementOfIndex. index holds the rows
     * of the visible sections already passed, and the match adds its header-inclusive position
     * within its own section. Example: if the first visible section has 4 rows and the match is
     * body row 1 of the next section, which shows a header, the result is 4 + 2 = 6.
     */
    public int findElementIndexToFocusOnAfter(QElement element) {
        int index = 0;
        boolean next = (element == null);
        for (QSection s : sections) {
            if (s.isHidden())
                continue;

            for (QElement el : s.getElements()) {
                if (el == element) {
                    next = true;
                    continue;
                }
                if (next && (el instanceof QEntryElement)) {
                    if (((QEntryElement) el).canTaskFocus()) {
                        return index + s.getVisibleIndexForElementIncludeHF(el);
                    }
                }
            }
            index += s.visibleNumberOfElementsIncludeHF();
        }
        return -1;
    }

    /**
     * Returns the first element that fails validation in a visible section, or null when all of
     * them pass.
     */
    public QElement checkItems() {
        for (QSection section : sections) {
            if (section.isHidden())
                continue;
            QElement element = section.checkItems();
            if (null != element)
                return element;
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stops at the first section that reports it handled the result, so at most one section acts
     * on it.
     */
    public void onRootActivityResult(int requestCode, int resultCode, Intent data) {
        for (QSection section : sections) {
            if (section.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

    /**
     * Sets the section and element back-references again. These are transient weak references, so
     * they are empty after a QSection is deserialized.
     */
    public void refreshElements() {
        for (QSection s : sections) {
            s.setRootElement(new WeakReference<QRootElement>(this));
            s.refreshElements();
        }
    }

    public List<QSection> getSections() {
        return sections;
    }

    /**
     * Re-adds each section through addSection so that each one gets its back-reference to this
     * root.
     */
    public void setSections(List<QSection> sections) {
        this.sections.clear();

        for (QSection ss : sections) {
            this.addSection(ss);
        }

    }

    /**
     * A nested root opens its own QuickFormActivity only when it has at least one visible section;
     * the superclass action always runs first.
     */
    @Override
    public void performAction(QViewItem viewItem) {
        super.performAction(viewItem);
        if (this.visibleNumberOfSections() <= 0) {
            return;
        }

        Intent i = new Intent(viewItem.getContext(), QuickFormActivity.class);
        i.putExtra("root", this);
        viewItem.getContext().startActivity(i);
    }
}
