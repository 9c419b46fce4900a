/*
 * Dial pad view group whose layout and button fields AndroidAnnotations inflates and injects from
 * the dialpan layout. Each instance loads DTMF tone clips into a SoundPool, releases the pool when
 * detached and reloads it on reattach. Tones play scaled to the music volume. Digits go into an
 * EditText supplied through initEditText, and each change to it is forwarded to the
 * DialPanListener set with setDialPanDealer.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialpan)
public class DialPan extends RelativeLayout {

	@ViewById
	Button dialNum0Button;
	@ViewById
	Button dialNum1Button;
	@ViewById
	Button dialNum2Button;
	@ViewById
	Button dialNum3Button;
	@ViewById
	Button dialNum4Button;
	@ViewById
	Button dialNum5Button;
	@ViewById
	Button dialNum6Button;
	@ViewById
	Button dialNum7Button;
	@ViewById
	Button dialNum8Button;
	@ViewById
	Button dialNum9Button;
	@ViewById
	Button dialStarButton;
	@ViewById
	Button dialHashButton;
	@ViewById
	Button dialHideButton;
	@ViewById
	Button dialCallButton;
	@ViewById
	Button dialDeleteButton;
	@ViewById
	Button dialShowButton;
	@ViewById
	LinearLayout dialPanel;
	DialPanListener dialListener;

	private SoundPool soundPool;
	/**
	 * Maps keys 0 to 9, 11 and 12 to loaded sound ids; there is no entry for 10, so keyPressed
	 * with any unmapped key fails when the null id is unboxed.
	 */
	private Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private AudioManager audioManager = null;


	EditText numberEdit = null;

	public DialPan(Context context) {
		super(context);
		initSounds(context);	
	}

	public DialPan(Context context, AttributeSet arg1, int arg2) {
		super(context, arg1, arg2);
		initSounds(context);
	}

	public DialPan(Context context, AttributeSet arg1) {
		super(context, arg1);
		initSounds(context);
	}

	private void initSounds(Context context){
		
		audioManager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Up to 11 streams may play at once; loading is asynchronous, so a tone played before its
		// clip finishes loading may be silent.
		soundPool = new SoundPool(11, AudioManager.STREAM_SYSTEM, 5);
		soundIds.put(0, soundPool.load(context, R.raw.dtmf0, 0));
		soundIds.put(1, soundPool.load(context, R.raw.dtmf1, 0));
		soundIds.put(2, soundPool.load(context, R.raw.dtmf2, 0));
		soundIds.put(3, soundPool.load(context, R.raw.dtmf3, 0));
		soundIds.put(4, soundPool.load(context, R.raw.dtmf4, 0));
		soundIds.put(5, soundPool.load(context, R.raw.dtmf5, 0));
		soundIds.put(6, soundPool.load(context, R.raw.dtmf6, 0));
		soundIds.put(7, soundPool.load(context, R.raw.dtmf7, 0));
		soundIds.put(8, soundPool.load(context, R.raw.dtmf8, 0));
		soundIds.put(9, soundPool.load(context, R.raw.dtmf9, 0));
		soundIds.put(11, soundPool.load(context, R.raw.dtmf11, 0));
		soundIds.put(12, soundPool.load(context, R.raw.dtmf12, 0));

	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The pool is null only after a detach, so the first attach keeps the pool the constructor
		// loaded.
		if (soundPool == null) {
			initSounds(getContext());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * setDialPanDealer must be called before the text first changes, since the watcher calls
	 * dialListener without a null check.
	 */
	public void initEditText(EditText editText){
		this.numberEdit = editText;
		this.numberEdit.setInputType(InputType.TYPE_NULL);
		this.numberEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				dialListener.dialChanged(s); 		
			}	
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void setDialPanDealer(DialPanListener dialPanListener){
		this.dialListener=dialPanListener;
	}
	
	/** Plays the tone of a key: 0-9, 11 (star) or 12 (hash). */
	final void keyPressed(int key) {
		playTone(soundIds.get(key));
	}

	final void playTone(int tone) {
	    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    // Example: music volume 10 of a maximum 15 gives 10 × 0.7 / 15 ≈ 0.47, so tones never
	    // exceed 70 percent of full pool volume.
	    float volume = currentVolume * (0.7f / (float)maxVolume);
	    int streamid = soundPool.play(tone, volume, volume, 0, 0, 1.0f);
	    soundPool.setVolume(streamid, volume, volume);
	}
	
	final void inputText(String digits)
	{
		// Inserts digits at the cursor: with "123" and the cursor at 1, inserting "9" gives "1923"
		// and moves the cursor to 2. The cursor advances by one, matching a single-character
		// insert.
		int nIndex = this.numberEdit.getSelectionStart(); 
		String strDigits = this.numberEdit.getText().toString();
		strDigits = strDigits.substring(0,nIndex) + digits
				+ strDigits.substring(this.numberEdit.getSelectionStart(),
						strDigits.length()); 
		
		this.numberEdit.setText(strDigits);
		this.numberEdit.setSelection(nIndex + 1, nIndex + 1);
	}
    
	public interface DialPanListener{
		void dial(String number);
		void dialChanged(CharSequence dial);
	}
}
