// Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
package com.avast.android.dialogs.iface;

import java.util.Date;

/**
 * Told when a button of the date picker dialog is pressed, with the date it shows.
 */
public interface IDateDialogListener {
    void onPositiveButtonClicked(int requestCode, Date date);

    void onNegativeButtonClicked(int requestCode, Date date);
}
