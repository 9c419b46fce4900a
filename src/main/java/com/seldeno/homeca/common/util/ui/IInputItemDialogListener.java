package com.seldeno.homeca.common.util.ui;

/**
 * Receives the buttons of the input-item picker dialogs; each answer says whether the dialog may
 * close.
 */
public interface IInputItemDialogListener {

	boolean onPositiveButtonClicked2(int requestCode);

	boolean onNegativeButtonClicked2(int requestCode);
}
