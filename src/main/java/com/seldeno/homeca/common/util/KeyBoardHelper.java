package com.seldeno.homeca.common.util;

import android.view.View;

import unnamed.KeyboardUtils;

/** The soft-keyboard helper under the name this package's callers use. */
public class KeyBoardHelper {

    public static void hideKeyBoard(View view) {
        KeyboardUtils.hideKeyBoard(view);
    }
}
