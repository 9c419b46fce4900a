package com.seldeno.homeca.common.bean;

import org.w3c.dom.Element;

/**
 * 代理商接口返回结果：code、message 取自返回 xml，root 为其根元素
 */
public class AWSXMLResult {

    public String code;

    public String message;

    /**
     * Null when the reply could not be parsed.
     */
    public Element root;

    public String xmlBody;
}
