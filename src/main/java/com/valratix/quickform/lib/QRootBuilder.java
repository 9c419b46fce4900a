/*
 * Builds a QRootElement tree from a description object, which is either a Map or an object whose
 * declared fields are read reflectively. A "sections" value must be an Object array. Each section
 * becomes a QSection, or an instance of the class named by its "type", and its "elements" array is
 * built into elements from their "type" class names. updateObject copies every other key onto the
 * built object through trySetProperty, which writes by dot path. A class that cannot be loaded or
 * instantiated is printed and its item skipped.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.ObjectHelper;

import java.util.HashMap;
import java.util.Map;

public class QRootBuilder {
    /**
     * Static, so it is shared by every builder; it is created empty on the first build.
     */
    static Map<String, Map<String, Object>> QRootBuilderStringToTypeConversionMap;
    /**
     * A null target is ignored; otherwise value is written at key, which may be a dot path,
     * whatever alwaysSet is.
     */
    static public void trySetProperty(String key, Object obj, Object value, boolean alwaysSet) {
        if (obj == null) return;
        if (alwaysSet && !key.equals("bind") && !key.equals("type")) {

        }
        ObjectHelper.setPathValue(obj, key, value);
    }

    private void initializeMappings() {
        if (QRootBuilderStringToTypeConversionMap == null) {
            QRootBuilderStringToTypeConversionMap = new HashMap<String, Map<String, Object>>();
        }
    }

    public QRootElement buildWithObject(Object obj) {
        initializeMappings();
        QRootElement root = new QRootElement();
        updateObject(root, obj);

        Object sessions = ObjectHelper.getValue(obj, "sections");
        if (sessions != null) {
            for (Object sobj : (Object[])sessions) {
                buildSectionWithObject(sobj, root);
            }
        }
        return root;
    }

    public QElement buildElementWidthObject(Object obj) {
        Object type = ObjectHelper.getValue(obj, "type");
        // An element description without a type yields null, which the callers here treat as "skip
        // this entry".
        if (type == null) return null;
        try {
            // type must be a fully qualified class name with a public no-argument constructor; a
            // class that is not a QElement throws an uncaught ClassCastException.
            QElement element = (QElement) Class.forName((String) type).newInstance();
            updateObject(element, obj);
            Object sessions = ObjectHelper.getValue(obj, "sections");
            // Nested sections are built only when the new element is itself a root.
            if (element instanceof QRootElement && sessions != null) {
                for (Object sobj : (Object[])sessions) {
                    buildSectionWithObject(sobj, (QRootElement) element);
                }
            }
            return element;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void buildSectionWithObject(Object obj, QRootElement root) {
        QSection section = buildSectionWithObject(obj);
        if (section != null) {
            root.addSection(section);
            // elements
            Object elements = ObjectHelper.getValue(obj, "elements");
            if (elements != null) {
                for (Object eobj : (Object[]) elements) {
                    QElement eo = buildElementWidthObject(eobj);
                    if (eo != null)
                        section.addElement(eo);
                }
            }
        }
    }

    public QSection buildSectionWithObject(Object obj) {
        Object type = ObjectHelper.getValue(obj, "type");
        QSection section;
        // Unlike elements, a section without a type still gets built, as a plain QSection.
        if (type == null) {
            section = new QSection();
        }else {
            try {
                section = (QSection) Class.forName((String) type).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                section = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                section = null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                section = null;
            }
        }
        // updateObject returns at once for a null section, so a failed load returns null and the
        // caller adds nothing.
        updateObject(section, obj);
        return section;
    }

    public void updateObject(Object element, Object obj) {
        if (element == null) return;
        // copy every property except the structural keys
        for (String key : ObjectHelper.getKeys(obj)) {
            // Structural keys are built separately, and type has already chosen the class, so
            // copying them as properties would be wrong.
            if (key.equals("type") || key.equals("sections") || key.equals("elements") ) {
                continue;
            }
            Object value = ObjectHelper.getValue(obj, key);
            trySetProperty(key, element, value, true);
        }
    }
}
