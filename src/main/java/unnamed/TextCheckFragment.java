/*
 * Concrete subclass of DisableAccountFragment that binds a title text view and an agree check box
 * once the view exists, and creates an ActivityHelper for the host activity. onCreate registers
 * this fragment as the listener on a notifier installed only for that call. onViewCreated fires
 * the notifier, and onViewChanged looks up both views through internalFindViewById against the
 * stored root. onDestroyView drops the root and both view references.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.media.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextCheckFragment extends DisableAccountFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanMap = new HashMap<>();
    private View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while onCreate runs, so the listener registered
        // below lands on it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView, so lookups made
        // then yield null.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback inflation here: if the parent returns null, the root stays null and
        // both lookups in onViewChanged return null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // These fields stay null until the next onViewChanged binds them again.
        titleView = null;
        agreeCheckBox = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static TextCheckFragmentBuilder builder() {
        return new TextCheckFragmentBuilder();
    }

    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> clazz) {
        return (T) beanMap.get(clazz);
    }

    public final <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // The text id comes from the androidx.media resource class, while the check box id comes
        // from the app's own R; each lookup returns null if the root has no view with that id.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.text));
        agreeCheckBox = ((CheckBox) hasViews.internalFindViewById(com.ixtevan.sjkd.lsb.R.id.check));
        // A new ActivityHelper replaces any earlier one each time the view is created, built from
        // the activity attached at that moment.
        activityHelper = new ActivityHelper(getActivity());
    }

    /**
     * Has no argument setters; build attaches whatever args holds to a new TextCheckFragment and
     * returns it typed as the parent class.
     */
    public static final class TextCheckFragmentBuilder extends FragmentBuilder<TextCheckFragmentBuilder, DisableAccountFragment> {
        @Override
        public final DisableAccountFragment build() {
            TextCheckFragment fragment_ = new TextCheckFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
