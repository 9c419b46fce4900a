// Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
package com.avast.android.dialogs.iface;

/**
 * Told when the positive button of a dialog is pressed. The dialog asks its target fragment, or the
 * host activity when no target is set.
 */
public interface IPositiveButtonDialogListener {
    void onPositiveButtonClicked(int requestCode);
}
