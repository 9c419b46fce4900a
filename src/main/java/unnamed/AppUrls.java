/*
 * Holds two web addresses, each read from a system property with a built-in default.
 */
package unnamed;

/**
 * 应用使用的网页地址
 */
public final class AppUrls
{

    public static String appUrl = System.getProperty("homeca.app.url", "https://www.vendor.example/app.html");
    public static String serviceUrl = System.getProperty("homeca.service.url", "https://www.vendor.example/service.html");
}
