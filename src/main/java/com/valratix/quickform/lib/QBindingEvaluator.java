/*
 * Fills form elements from data objects using a binding string of comma-separated key:path pairs,
 * and copies edited values back. For each pair, "iterate" rebuilds a section's elements or a
 * root's sections from a list, "iterateproperties" builds one element per map entry, and any other
 * key sets that property from the resolved path. New elements and sections come from the shared
 * QRootBuilder using the container's template, then bindToObject is called on each one.
 * fetchValueFromObject runs the reverse direction.
 */
package com.valratix.quickform.lib;

import android.text.TextUtils;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.element.QTextElement;
import com.valratix.quickform.helper.ObjectHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBindingEvaluator {
    QRootBuilder builder = new QRootBuilder();
    public QBindingEvaluator(){

    }

    public void bindObject(Object element, Object obj) {
        // Reads the element's own "bind" field reflectively; if there is no such field, the result
        // is null and nothing is bound.
        String binding = (String) ObjectHelper.getValue(element, "bind");
        if (binding != null) {
            bindObject(element, obj, binding);
        }
    }

    public void bindObject(Object element, Object obj, String binding) {
        if (TextUtils.isEmpty(binding)) return;
        for(String item : binding.split(",")) {
            // Each item needs a colon, or kv[1] throws; "title:name" sets title from obj.name, and
            // "self" uses obj itself.
            String[] kv = item.split(":");
            String key = kv[0];
            String value = kv[1];
            if (key.equals("iterate") && element instanceof QSection) {
                List<Object> list = (List<Object>) (value.equals("self")?obj:ObjectHelper.getPathValue(obj, value));
                bindSection((QSection)element, list);
            }else if (key.equals("iterate") && element instanceof QRootElement) {
                List<Object> list = (List<Object>)(value.equals("self")?obj:ObjectHelper.getPathValue(obj, value));
                bindRootElement((QRootElement)element, list);
            }else if (key.equals("iterateproperties") && element instanceof QSection) {
                // This branch has no "self" form; its value is always resolved as a path.
                Map<String, Object> map = (Map<String, Object>) ObjectHelper.getPathValue(obj, value);
                bindSection((QSection)element, map);
            }else {
                QRootBuilder.trySetProperty(key, element, (value.equals("self")?obj:ObjectHelper.getPathValue(obj, value)), false);
            }
        }
    }

    public void bindSection(QSection section, List<Object> list) {
        // Old elements are dropped first so that rebinding does not pile up copies. The section is
        // then refilled in order: before-template items bound to themselves, one element per list
        // item, and then the after-template items.
        section.removeAllElements();
        //before
        for(Object objelement : section.getBeforeTemplateElements()) {
            QElement element = builder.buildElementWidthObject(objelement);
            section.addElement(element);
            element.bindToObject(objelement);
        }
        //main;
        if (list != null) {
            for (Object obj : list) {
                QElement element = builder.buildElementWidthObject(section.getElementTemplate());
                if (element != null) {
                    section.addElement(element);
                    element.bindToObject(obj);
                }
            }
        }
        //after
        for(Object objelement : section.getAfterTemplateElement()) {
            QElement element = builder.buildElementWidthObject(objelement);
            section.addElement(element);
            element.bindToObject(objelement);
        }
    }

    public void bindSection(QSection section, Map<String, Object> map) {
        section.removeAllElements();
        for(String key : map.keySet()) {
            QElement element = builder.buildElementWidthObject(section.getElementTemplate());
            // Each element is bound to a two-entry map, so the template's bind string must refer
            // to "key" and "value"; elements are created in the map's key iteration order.
            if (element == null) continue;
            section.addElement(element);
            Map<String, Object> kv = new HashMap<String, Object>();
            kv.put("key", key);
            kv.put("value", ObjectHelper.getValue(map, key));
            element.bindToObject(kv);
        }
    }

    void bindRootElement(QRootElement root, List<Object> list) {
        root.removeAllSections();
        if (list != null) {
            for (Object obj : list) {
                QSection section = builder.buildSectionWithObject(root.getSectionTemplate());
                if (section != null) {
                    root.addSection(section);
                    section.bindToObject(obj);
                }
            }
        }
        // When no sections were added, one text element showing the empty message is added
        // instead, but only if that message is non-empty.
        if (root.numberOfSections() == 0) {
            if (!TextUtils.isEmpty(root.getEmptyMessage())) {
                QSection section = new QSection();
                section.addElement(new QTextElement("", root.getEmptyMessage()));
                root.addSection(section);
            }
        }
    }

    public void fetchValueFromObject(QElement element, Object obj){
        if (TextUtils.isEmpty(element.getBind())) return;
        for(String item : element.getBind().split(",")) {
            String[] kv = item.split(":");
            String key = kv[0];
            String value = kv[1];
            // Iterate and "self" pairs are skipped because neither maps to a single writable path;
            // for "title:name", obj.name receives the element's title.
            if (key.equals("iterate") || value.equals("self")) continue;
            ObjectHelper.setPathValue(obj, value, ObjectHelper.getPathValue(element, key));
        }
    }
}
