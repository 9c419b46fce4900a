/*
 * Clickable span for the privacy phrase. A tap opens the privacy document screen with no URL or
 * title extras. The phrase is drawn in a fixed colour with no underline.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.seldeno.homeca.common.ui.PrivacyActivity_;

final class PrivacyLinkSpan extends ClickableSpan {
    final PrivacyFragment fragment;

    PrivacyLinkSpan(PrivacyFragment privacyFragment) {
        fragment = privacyFragment;
    }

    public final void onClick(View view) {
        PrivacyActivity_.intent(fragment.getContext()).start();
    }

    public final void updateDrawState(TextPaint textpaint) {
        super.updateDrawState(textpaint);
        // This ARGB int replaces the default link colour that the parent class set just above.
        textpaint.setColor(-16776961);
        textpaint.setUnderlineText(false);
    }
}
