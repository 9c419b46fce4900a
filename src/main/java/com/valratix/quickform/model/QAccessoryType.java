/*
 * Kinds of accessory view a row can show, including none.
 */
package com.valratix.quickform.model;

/**
 * 附加视图类型
 */
public enum QAccessoryType {
    AccessoryNone,
    AccessoryCheckmark,
    AccessoryDetailDisclosureButton,
    AccessoryDisclosureIndicator
}
