package com.valratix.quickform.model;

/**
 * 网页的打开方式: InApp 在QWebActivity里显示, Browser 交给系统浏览器
 */
public enum WebOpenType {
    InApp,
    Browser
}
