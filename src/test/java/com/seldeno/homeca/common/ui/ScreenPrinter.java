/*
 * Builds a text listing of an activity's visible content for tests. visible() starts with a header
 * line naming the activity class and its title, then walks the window's view tree depth first,
 * adding one line for each visible field, button or non-empty text. print() joins those lines,
 * writes them to standard output and returns the same text.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Lists what a screen shows: its visible texts, fields (by hint) and buttons. */
final class ScreenPrinter {

    static List<String> visible(Activity activity) {
        List<String> out = new ArrayList<String>();
        out.add("screen " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        walk(activity.getWindow().getDecorView(), out);
        return out;
    }

    static String print(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (String line : visible(activity)) {
            sb.append(line).append('\n');
        }
        System.out.print(sb);
        return sb.toString();
    }

    private static void walk(View view, List<String> out) {
        // A view that is not visible is skipped together with its whole subtree, so children of a
        // hidden or gone group never appear even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button both extend TextView, so they are checked first and each view lands
        // in one category only. Button text is listed even when it is empty, while plain texts
        // need at least one character.
        if (view instanceof EditText) {
            out.add("field \"" + ((EditText) view).getHint() + "\" = \"" + ((EditText) view).getText() + "\"");
        } else if (view instanceof Button) {
            out.add("button \"" + ((Button) view).getText() + "\"");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add("text \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), out);
            }
        }
    }
}
