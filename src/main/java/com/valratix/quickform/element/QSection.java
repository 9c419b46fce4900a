/*
 * Holds an ordered list of QElement rows plus optional header and footer elements, and turns
 * positions among visible rows into elements and back. The "IncludeHF" methods count a visible
 * header as row 0 and a visible footer as the last row; the plain variants count body elements
 * only. Adding, inserting or replacing an element, and setting the header or footer, gives that
 * element a weak reference back to this section, while the owning QRootElement sets this section's
 * root reference. Binding either clears the elements for an "iterate" binding or binds each
 * element, then always runs QBindingEvaluator over the section.
 */
package com.valratix.quickform.element;

import android.content.Intent;
import android.text.TextUtils;

import com.valratix.quickform.lib.QBindingEvaluator;
import com.valratix.quickform.model.QValidateType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QSection implements Serializable {
    private List<QElement> elements = new ArrayList<QElement>();
    private List<Serializable> beforeTemplateElements = new ArrayList<Serializable>();
    private List<Serializable> afterTemplateElement = new ArrayList<Serializable>();
    private boolean needsEditing;
    private String headerString;
    private String key;
    private Serializable elementTemplate;
    private boolean hidden;
    private String bind;
    private boolean canDeleteRows;
    private QElement header;
    private QElement footer;

    /**
     * Transient and weak, so it is null after deserialization until QRootElement.addSection or
     * refreshElements sets it again.
     */
    private transient WeakReference<QRootElement> rootElement;
    private int visibleIndex;

    private int entryPosition = 100;

    public void refreshView() {
        for (QElement e : elements) {
            e.refreshView();
        }
    }

    public QSection() {

    }

    public QSection(String headerString) {
        // Setting a header string also builds a QLabelElement to serve as the header row.
        this.setHeaderString(headerString);
    }

    public void setFooterString(String footerString) {
        // Footer text is wrapped in a QLabelElement; setFooterImage replaces the footer in the
        // same way, so the last setter called wins.
        this.setFooter(new QLabelElement(footerString, ""));
    }

    public void setHeaderImage(String headerImage) {
        this.setHeader(new QImageElement(headerImage));
    }

    public void setFooterImage(String footerImage) {
        this.setFooter(new QImageElement(footerImage));
    }

    public String getHeaderString() {
        return headerString;
    }

    /**
     * Replaces any header set earlier, including one from setHeaderImage.
     */
    public void setHeaderString(String headerString) {
        this.headerString = headerString;
        this.setHeader(new QLabelElement(headerString, ""));
    }

    public void removeAllElements() {
        this.elements.clear();
    }

    public void removeElement(QElement e) {
        // Removes by equals and leaves the removed element's parent reference as it was.
        this.elements.remove(e);
    }

    /**
     * index must be within the current list, or the remove call throws. The replaced element keeps
     * its parent reference.
     */
    public void replaceElement(QElement e, int index) {
        this.elements.remove(index);
        this.elements.add(index, e);
        e.setParentSection(new WeakReference<QSection>(this));
    }

    public void addElement(QElement e) {
        this.elements.add(e);
        e.setParentSection(new WeakReference<QSection>(this));
    }

    public void insertElement(QElement e, int index) {
        this.elements.add(index, e);
        e.setParentSection(new WeakReference<QSection>(this));
    }

    public int indexOfElement(QElement e) {
        return this.elements.indexOf(e);
    }

    /**
     * Example: a visible header, elements [a, b hidden, c] and a visible footer map index 0 to the
     * header, 1 to a, 2 to c, 3 to the footer, and 4 to null.
     */
    public QElement getVisibleElementForIndexIncludeHF(int index) {
        if (header != null && !header.isHidden() && index == 0) {
            return header;
        }
        if (header != null && !header.isHidden()) {
            index--;
        }

        for (QElement e : this.elements) {
            if (!e.isHidden()) {
                if (index == 0) {
                    return e;
                }
                index--;
            }
        }

        if (footer != null && !footer.isHidden() && index == 0) {
            return footer;
        }

        return null;
    }

    public QElement getVisibleElementForIndex(int index) {
        for (QElement e : this.elements) {
            if (!e.isHidden()) {
                if (index == 0) {
                    return e;
                }
                index--;
            }
        }
        return null;
    }

    /**
     * Row count used by QRootElement's flat indexing: visible body elements plus one each for a
     * visible header and footer.
     */
    public int visibleNumberOfElementsIncludeHF() {
        int count = this.visibleNumberOfElements();
        if (header != null && !header.isHidden()) {
            count++;
        }
        if (footer != null && !footer.isHidden()) {
            count++;
        }
        return count;
    }

    public int visibleNumberOfElements() {
        int count = 0;
        for (QElement e : this.elements) {
            if (!e.isHidden()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Inverse of getVisibleElementForIndexIncludeHF and matches by identity. For the footer, index
     * has reached the header offset plus the visible body count. A hidden element returns -1 at
     * once.
     */
    public int getVisibleIndexForElementIncludeHF(QElement element) {
        int index = 0;
        if (element.isHidden()) {
            return -1;
        }
        if (header != null && !header.isHidden()) {
            if (header == element) {
                return 0;
            }
            index++;
        }
        for (QElement e : this.elements) {
            if (e == element) {
                return index;
            }
            if (!e.isHidden()) {
                index++;
            }
        }

        if (footer != null && !footer.isHidden() && footer == element) {
            return index;
        }

        return -1;
    }

    /**
     * Same as the header-inclusive version but with no header offset, and it never matches the
     * header or footer.
     */
    public int getVisibleIndexForElement(QElement element) {
        int index = 0;
        if (element.isHidden()) {
            return -1;
        }
        for (QElement e : this.elements) {
            if (e == element) {
                return index;
            }
            if (!e.isHidden()) {
                index++;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when no root is attached or the root has been collected.
     */
    public int visibleIndex() {
        QRootElement root = this.getRealRootElement();
        if (null == root) {
            return -1;
        }
        return root.getVisibleIndexForSection(this);
    }

    public void bindToObject(Object object) {
        bindToObject(object, bind);
    }

    public void bindToObject(Object object, String binding) {
        // binding lets a caller use an expression other than the section's own bind. An "iterate"
        // binding clears the elements rather than binding them.
        if (!TextUtils.isEmpty(binding) && binding.contains("iterate") ){
            removeAllElements();
        }else {
            for (QElement e : this.elements) {
                e.bindToObject(object, e.isShallowBind());
            }
        }
        //calc binding

        QBindingEvaluator bBindingEvaluator = new QBindingEvaluator();
        // Runs whether or not binding is empty.
        bBindingEvaluator.bindObject(this, object, binding) ;
    }

    public void fetchValueInToObject(Object object) {
        for (QElement e : this.elements) {
            e.fetchValueInToObject(object);
        }
    }

    public void fetchValueUsingBindingsIntoObject(Object object) {
        for (QElement e : this.elements) {
            e.fetchValueUsingBindingsIntoObject(object);
        }
    }

    /**
     * Hidden elements are not validated; returns the first visible one whose check is not
     * Validate_Ok.
     */
    public QElement checkItems() {
        for (QElement e : elements) {
            if (!e.isHidden()) {
                if (e.checkItem() != QValidateType.Validate_Ok)
                    return e;
            }
        }
        return null;
    }

    public List<Serializable> getBeforeTemplateElements() {
        return beforeTemplateElements;
    }

    public void setBeforeTemplateElements(List<Serializable> beforeTemplateElements) {
        this.beforeTemplateElements = beforeTemplateElements;
    }

    public List<Serializable> getAfterTemplateElement() {
        return afterTemplateElement;
    }

    public void setAfterTemplateElement(List<Serializable> afterTemplateElement) {
        this.afterTemplateElement = afterTemplateElement;
    }

    public Object getElementTemplate() {
        return elementTemplate;
    }

    public void setElementTemplate(Serializable elementTemplate) {
        this.elementTemplate = elementTemplate;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<QElement> getElements() {
        return elements;
    }

    public WeakReference<QRootElement> getRootElement() {
        return rootElement;
    }

    public void setRootElement(WeakReference<QRootElement> rootElement) {
        this.rootElement = rootElement;
    }

    public boolean needsEditing() {
        return false;
    }

    public QElement getHeader() {
        return header;
    }

    /**
     * header must not be null, because its parent reference is set right away.
     */
    public void setHeader(QElement header) {
        this.header = header;
        this.header.setParentSection(new WeakReference<QSection>(this));
    }

    public QElement getFooter() {
        return footer;
    }

    public void setFooter(QElement footer) {
        // footer must not be null, for the same reason.
        this.footer = footer;
        this.footer.setParentSection(new WeakReference<QSection>(this));
    }

    public int getEntryPosition() {
        return entryPosition;
    }

    public void setEntryPosition(int entryPosition) {
        this.entryPosition = entryPosition;
    }

    /**
     * Returns true at the first element that handles the result, so later elements never see it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (QElement e : elements) {
            if (e.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets again the parent references that are lost on deserialization because the weak
     * references cannot be kept.
     */
    public void refreshElements() {
        if (null != header) {
            header.setParentSection(new WeakReference<QSection>(this));
        }

        if (null != footer) {
            footer.setParentSection(new WeakReference<QSection>(this));
        }

        for (QElement e : elements) {
            e.setParentSection(new WeakReference<QSection>(this));
        }
    }


    /**
     * Null both when no reference was set and when the root has been collected.
     */
    public QRootElement getRealRootElement(){
        if( null != this.rootElement ) {
            return this.rootElement.get() ;
        }
        return null ;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }
}
