package unnamed;

import android.content.Context;

/**
 * Decodes what a scrambled keyboard typed. The app has no scrambled keyboard, so the text
 * comes from a plain field and passes through unchanged.
 */
public class RandomDecoder {

	public RandomDecoder(Context context) {
	}

	public String decodeRandom(String text) {
		return text;
	}
}
