package com.valratix.quickform.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 常用意图: 拨号, 短信, 邮件. Each opens the system screen filled in; the user still confirms.
 */
public class IntentHelper {

    /**
     * Opens the dialer with the number.
     */
    public static void call(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        context.startActivity(intent);
    }

    /**
     * Opens the messaging app for the number with the body filled in.
     */
    public static void message(Context context, String tel, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    /**
     * Opens a mail app for the address with subject and text filled in.
     */
    public static void mail(Context context, String address, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }
}
