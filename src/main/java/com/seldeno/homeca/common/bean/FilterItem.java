/*
 * One node of a filter tree; children starts as an empty list, so a leaf needs no null check.
 */
package com.seldeno.homeca.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选项（城市、类别），可带下级
 */
public class FilterItem {

    public String name;

    public List<FilterItem> children = new ArrayList<FilterItem>();

    public FilterItem(String name) {
        this.name = name;
    }
}
