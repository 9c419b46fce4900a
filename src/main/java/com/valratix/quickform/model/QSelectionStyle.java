/*
 * Row highlight on tap: blue, or no highlight.
 */
package com.valratix.quickform.model;

/**
 * 行被点击时的高亮方式
 */
public enum QSelectionStyle {
    SelectionStyleBlue,
    SelectionStyleNone
}
