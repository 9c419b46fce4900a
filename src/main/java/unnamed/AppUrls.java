package unnamed;

/**
 * 应用使用的网页地址
 */
public final class AppUrls
{

    public static String appUrl = "https://www.vendor.example/app.html";
    public static String serviceUrl = "https://www.vendor.example/service.html";
}
