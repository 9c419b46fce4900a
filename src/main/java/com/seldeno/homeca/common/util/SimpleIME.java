/*
 * Soft keyboard service that inflates a keyboard view with the qwerty layout and turns each key
 * press into a click sound followed by an edit on the current input connection. onKey runs two
 * switches in order: the first only picks the sound, and the second applies delete, shift, done or
 * a typed character, with the shifted field carried between presses.
 */
package com.seldeno.homeca.common.util;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.ixtevan.sjkd.lsb.R;

public class SimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
	private KeyboardView keyboardView;
	private Keyboard keyboard;
	private boolean shifted = false;

	@Override
	public View onCreateInputView() {
		keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);			
		keyboard = new Keyboard(this, R.xml.qwerty);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setOnKeyboardActionListener(this);  
		return keyboardView;
	}

	/**
	 * Code 10 gets the return sound but has no case in the second switch, so the default branch
	 * commits it as a newline character; code 32 likewise commits a space.
	 */
	public void onKey(int primaryCode, int[] keyCodes) {

		InputConnection ic = getCurrentInputConnection();
		
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
			break;   
		case Keyboard.KEYCODE_SHIFT:
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
			break;
		case Keyboard.KEYCODE_DONE: 
		case 10:
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);			
			break;
		case 32:
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
			break;	
		default:
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
			break;	
		}		

		switch(primaryCode){
		case Keyboard.KEYCODE_DELETE :
			
			// With no selection, one character before the cursor is deleted; with a selection,
			// committing empty text replaces it.
			if (TextUtils.isEmpty(ic.getSelectedText(0))) {
				ic.deleteSurroundingText(1, 0);
			} else {
				ic.commitText("", 1);
			}
			break;
		case Keyboard.KEYCODE_SHIFT:
			// Shift toggles and stays on until pressed again, and invalidateAllKeys redraws the
			// key labels in the new case.
			shifted = !shifted;
			keyboard.setShifted(shifted);
			keyboardView.invalidateAllKeys();
			break;
		case Keyboard.KEYCODE_DONE:
			// Done is sent as an Enter down and up pair so the field handles it as a full key
			// press.
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			break;
		default:
			char code = (char)primaryCode;
			if(Character.isLetter(code) && shifted){
				code = Character.toUpperCase(code);
			}
			ic.commitText(String.valueOf(code),1);
		}


	} 

	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void onText(CharSequence text) {
	}

	public void swipeRight() {
	}

	public void swipeLeft() {
	}

	public void swipeDown() {
	}

	public void swipeUp() {
	}

}
