/*
 * A dialog that asks the user to accept the privacy and service terms. It cannot be cancelled. Its
 * body text turns the privacy and service phrases into tappable links that open their document
 * screens. Agree only closes the dialog when the checkbox is ticked, and then notifies the host
 * activity if that activity implements PrivacyListener. Refuse ends the process. The text is kept
 * both in a field and in the arguments, so it can be read back after the fragment is recreated.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class PrivacyFragment extends BaseDialogFragment {
    @ViewById
    WebView webView;
    @ViewById
    CheckBox agreeBox;
    @ViewById
    TextView titleView;
    ActivityHelper keyValueStore;
    public String text;

    /**
     * Sets the text directly and also saves it under "text" in the arguments. afterView can then
     * recover it when the field is null.
     */
    public static void show(FragmentActivity context, String text) {
        final PrivacyFragment privacyFragment = new PrivacyPolicyFragment();
        privacyFragment.text = text;
        final Bundle args = new Bundle();
        args.putString("text", text);
        privacyFragment.setArguments(args);
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // end the dialog.
        privacyFragment.setCancelable(false);
        privacyFragment.show(context.getSupportFragmentManager(),"PrivacyFragment");
    }

    /**
     * Returns the host activity, so the link spans get an activity context for starting screens.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public Builder build(Builder builder) {
        builder.setTitle(R.string.privacy_title);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_privacy,null);
        builder.setView(view);
        builder.setPositiveButton(R.string.agree,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unticked box makes Agree do nothing, so the dialog stays open until the user
                // ticks it.
                if(agreeBox.isChecked()) {
                    PrivacyFragment.this.dismiss();
                    if (listener != null)listener.privacyFragmentPositive();
                }
            }
        });
        builder.setNegativeButton(R.string.refuse_quit,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing terminates the whole process rather than just closing the dialog.
                System.exit(0);
            }
        });
        return builder;
    }

    /** Shows text with the privacy and service phrases as links to their documents. */
    void afterView() {
        // The field is null after recreation, so the text comes back from the arguments saved in
        // show.
        if (text == null && getArguments() != null) {
            text = getArguments().getString("text");
        }
        SpannableString span = new SpannableString(text);
        link(span, getString(R.string.privacy), new PrivacyLinkSpan(this));
        link(span, getString(R.string.service), new ServiceLinkSpan(this));
        titleView.setText(span);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void link(SpannableString span, String phrase, Object what) {
        // Only the first occurrence of the phrase gets a span; if the phrase is absent the text
        // stays plain.
        int start = span.toString().indexOf(phrase);
        if (start >= 0) {
            span.setSpan(what, start, start + phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    PrivacyListener listener = null;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements PrivacyListener; otherwise Agree just
        // dismisses.
        if(context instanceof PrivacyListener) {
            listener = (PrivacyListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach stops a later click from calling back into an activity
        // that is gone.
        listener = null;
    }

    public interface PrivacyListener {
        void privacyFragmentPositive();
    }

}
