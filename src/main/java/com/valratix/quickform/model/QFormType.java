package com.valratix.quickform.model;

/**
 * 表单的展示方式: 列表或者宫格
 */
public enum QFormType {
    List,
    Grid
}
