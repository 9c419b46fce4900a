/*
 * Clickable span for the service phrase. A tap opens the same document screen as the privacy link,
 * but passes AppUrls.serviceUrl and the service title. The phrase is drawn in a fixed colour with
 * no underline.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.seldeno.homeca.common.ui.PrivacyActivity_;
import com.ixtevan.sjkd.lsb.R;

final class ServiceLinkSpan extends ClickableSpan {
    final PrivacyFragment fragment;

    ServiceLinkSpan(PrivacyFragment privacyFragment) {
        fragment = privacyFragment;
    }

    public final void onClick(View view) {
        PrivacyActivity_.intent(fragment.getContext()).url(AppUrls.serviceUrl).title(fragment.getString(R.string.service)).start();
    }

    public final void updateDrawState(TextPaint textpaint) {
        super.updateDrawState(textpaint);
        // This ARGB int replaces the default link colour, matching PrivacyLinkSpan.
        textpaint.setColor(-16776961);
        textpaint.setUnderlineText(false);
    }
}
