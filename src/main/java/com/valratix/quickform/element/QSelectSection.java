/*
 * Presents a list of option strings as a section with one QSelectItemElement per option. The
 * selection is kept as a list of option positions, and toggle and select change it following the
 * multiple-selection and deselect flags. fetchValueInToObject writes that position list to the
 * section's key path.
 */
package com.valratix.quickform.element;

import android.text.TextUtils;

import com.valratix.quickform.helper.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public class QSelectSection extends QDynamicDataSection {

    /**
     * Field initializers run before this body, so selectedIndexes already exists when it is
     * cleared. setItems then builds the rows.
     */
    public QSelectSection(List<String> items, int selectedIndex) {
        this.selectedIndexes.clear();
        this.selectedIndexes.add(selectedIndex);
        this.setItems(items);
    }

    public QSelectSection(List<String> items, int selectedIndex, String headerString) {
        this.setHeaderString(headerString);
        this.selectedIndexes.clear();
        this.selectedIndexes.add(selectedIndex);
        this.setItems(items);
    }

    /**
     * The list passed in is stored as is, not copied; multiple selection is turned on only when it
     * holds more than one index.
     */
    public QSelectSection(List<String> items, List<Integer> selectedIndexes) {
        this.setItems(items);
        this.selectedIndexes = selectedIndexes;
        if (selectedIndexes.size() > 1)
            multipleAllowed = true;
    }

    /**
     * Each selected name is mapped to its position through items.indexOf before the rows are
     * built.
     */
    public QSelectSection(List<String> items, List<String> selectedItemName, String headerString) {
        this.setHeaderString(headerString);
        List<Integer> list_index = new ArrayList<Integer>();
        for (String name : selectedItemName) {
            list_index.add(items.indexOf(name));
        }
        this.setItems(items);
        this.selectedIndexes = list_index;
        if (selectedIndexes.size() > 1)
            multipleAllowed = true;
    }

    public void addOption(String option) {
        this.insertOption(option, this.items.size());
    }

    /**
     * Shifts every selected position at or after index up by one so that it still points at the
     * same option. Example: with selection [2], inserting at 1 changes it to [3].
     */
    public void insertOption(String option, int index) {
        this.items.add(index, option);
        for (int i = 0; i < this.selectedIndexes.size(); i++) {
            int selected = this.selectedIndexes.get(i);
            if (selected >= index)
                this.selectedIndexes.set(i, selected + 1);
        }
        this.addElement(new QSelectItemElement(this.items.size() - 1));
    }

    /**
     * Rebuilds the rows from scratch, one per item, numbered from 0.
     */
    public void createElements() {
        this.removeAllElements();
        for (int index = 0; index < items.size(); index++) {
            this.addElement(new QSelectItemElement(index));
        }
    }

    private List<String> items = new ArrayList<String>();
    private List<String> imageItems = new ArrayList<String>();
    private List<Integer> selectedIndexes = new ArrayList<>();
    private boolean multipleAllowed = false;
    private boolean deselectAllowed = false;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
        this.createElements();
    }

    public List<Integer> getSelectedIndexes() {
        return selectedIndexes;
    }

    public void setSelectedIndexes(List<Integer> selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
    }

    public boolean isMultipleAllowed() {
        return multipleAllowed;
    }

    public void setMultipleAllowed(boolean multipleAllowed) {
        this.multipleAllowed = multipleAllowed;
    }

    public boolean isDeselectAllowed() {
        return deselectAllowed;
    }

    public void setDeselectAllowed(boolean deselectAllowed) {
        this.deselectAllowed = deselectAllowed;
    }

    @Override
    public void fetchValueInToObject(Object object) {
        if (TextUtils.isEmpty(this.getKey()))
            return;

        // Writes the live selection list itself, not a copy; nothing is written when the key is
        // empty.
        ObjectHelper.setPathValue(object, this.getKey(), this.selectedIndexes);
    }

    public void toggle(int pIndex) {
        int i = getSelectedIndexes().indexOf(pIndex);
        // Asks for selection when the index is not selected yet, and for deselection otherwise.
        this.select(pIndex, i < 0);
    }

    public void select(int pIndex, boolean doSelect) {
        int i = getSelectedIndexes().indexOf(pIndex);
        // Returns at once when the index is already in the state asked for.
        if ((i >= 0 && doSelect) || (i < 0 && !doSelect))
            return;

        if (this.isMultipleAllowed()) {
            if (i >= 0) {
                // remove it from selected
                getSelectedIndexes().remove(i);
            } else {
                // add it to selected
                getSelectedIndexes().add(pIndex);
            }
        } else {
            // Single-select: a selected option is dropped only when deselecting is allowed, and
            // selecting a new one replaces the whole selection. Example: with [1], select(3, true)
            // gives [3], and toggle(3) then leaves [3] unless deselecting is allowed.
            if (i >= 0) {
                if (isDeselectAllowed()) {
                    getSelectedIndexes().remove(i);
                }
            } else {
                getSelectedIndexes().clear();
                getSelectedIndexes().add(pIndex);
            }
        }

    }

    public List<String> selectedItems() {
        List<String> item_names = new ArrayList<String>();
        // Maps each selected position to its option string, in selection order.
        for (int index : selectedIndexes) {
            item_names.add(items.get(index));
        }
        return item_names;
    }

    public List<String> getImageItems() {
        return imageItems;
    }

    public void setImageItems(List<String> imageItems) {
        this.imageItems = imageItems;
    }
}
