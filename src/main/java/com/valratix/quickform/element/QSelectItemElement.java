/*
 * Draws one option row of a QSelectSection, picked out by its position in the section's item list.
 * Just before its appearance is applied it copies the title, the optional image and a checkmark
 * from the section; a tap toggles that position in the section's selection and refreshes all of
 * the section's rows.
 */
package com.valratix.quickform.element;

import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QViewItem;

public class QSelectItemElement extends QLabelElement {
    @Override
    protected void beforeApplyAppearance(QViewItem viewItem) {
        super.beforeApplyAppearance(viewItem);
        QSection section = this.getRealSection();
        if( section == null || !(section instanceof QSelectSection) ) {
            return ;
        }

        QSelectSection selectSection = (QSelectSection)section ;
        // index must be within the section's items, and also within its image list whenever that
        // list is non-empty.
        this.setTitle( selectSection.getItems().get(index)) ;
        if( selectSection.getImageItems() != null && selectSection.getImageItems().size() > 0 ) {
            this.setImageName( selectSection.getImageItems().get(index) );
        }

        // Shows a checkmark when this row's index is in the selection, and no accessory otherwise.
        if( selectSection.getSelectedIndexes().indexOf(index) >= 0 ) {
            this.setAccessoryType(QAccessoryType.AccessoryCheckmark );
        }else {
            this.setAccessoryType(QAccessoryType.AccessoryNone );
        }
    }

    private int index ;

    public QSelectItemElement(int index) {
        this.index = index;
    }

    @Override
    public void performAction(QViewItem viewItem) {
        super.performAction(viewItem);
        QSection section = this.getRealSection();
        if( section == null || !(section instanceof QSelectSection) ) {
            return ;
        }

        QSelectSection selectSection = (QSelectSection)section ;
        selectSection.toggle(this.index);
        // Every row is refreshed, because in single-select mode toggling one row can clear another
        // row's checkmark.
        selectSection.refreshView();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean clickable() {
        return true;
    }
}
