package com.valratix.quickform.helper;

/**
 * 值与显示文本之间的转换
 */
public interface IQValueWrapper {
    /**
     * 文本转换为值
     */
    Object evaluate(String str);

    /**
     * 值转换为显示文本
     */
    String describe(Object obj);
}
