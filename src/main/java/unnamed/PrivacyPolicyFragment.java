/*
 * Extends the privacy fragment with view binding in the AndroidAnnotations style. onCreate
 * installs this fragment's notifier and registers the fragment itself as its listener. When
 * onViewCreated fires the notifier, onViewChanged looks up the web view, the agree checkbox and
 * the title view in the content view, then calls afterView. onDestroyView clears the content view
 * and all three references, so they stay null until the next view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivacyPolicyFragment extends PrivacyFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration must happen while this fragment's notifier is installed; otherwise
        // onViewCreated would not lead to onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null when no content view exists, so lookups outside the view's lifetime find
        // nothing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these keeps destroyed views unreachable; any code using them between
        // onDestroyView and the next onViewCreated sees null.
        webView = null;
        agreeBox = null;
        titleView = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrivacyPolicyFragmentBuilder builder() {
        return new PrivacyPolicyFragmentBuilder();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        webView = (WebView) hasViews.internalFindViewById(R.id.webView);
        agreeBox = (CheckBox) hasViews.internalFindViewById(R.id.check);
        titleView = (TextView) hasViews.internalFindViewById(R.id.privacy);
        // Runs only after all three fields are assigned, so afterView can use them; a view missing
        // from the layout leaves its field null.
        afterView();
    }

    public static final class PrivacyPolicyFragmentBuilder extends FragmentBuilder<PrivacyPolicyFragmentBuilder, unnamed.PrivacyFragment> {

        @Override
        public final PrivacyFragment build() {
            // Builds this subclass with the builder's arguments and returns it as the parent type.
            PrivacyPolicyFragment fragment_ = new PrivacyPolicyFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
