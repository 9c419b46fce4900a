/*
 * Builds a tabbed pager screen. The Builder stores an optional "camerain" string in the fragment
 * arguments. onCreate copies that string and the dkb_items string array into inherited fields,
 * then registers this fragment for view-change callbacks. Once a view exists (the superclass's
 * view, or the dkbfragment layout as a fallback), onViewCreated fires the notifier, and
 * onViewChanged wires a new TabAdapter to the pager and the indicator. onDestroyView clears every
 * view reference, so view lookups return null until the next view is created.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.homeca.common.util.ui.IndexViewPager;
import com.ixtevan.sjkd.lsb.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PagerFragment extends TabbedStatisticsFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public final void onCreate(Bundle bundle) {
        // Registration at the next step goes to whichever notifier is current, so this fragment's
        // own notifier is swapped in first and the previous one is restored once onCreate
        // finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        Resources resources = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both inherited fields are assigned before super.onCreate runs; without the "camerain"
        // argument, camerain keeps its existing value.
        dkbItems = resources.getStringArray(R.array.dkb_items);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("camerain")) {
            camerain = arguments.getString("camerain");
        }
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView only holds a
        // view between those calls.
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins; the layout is inflated only when the superclass returns null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dkbfragment, container, false);
        }
        return contentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        pager = null;
        indicator = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView is set, so the lookups in onViewChanged can find the pager and
        // indicator.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static PagerFragment.Builder builder() {
        return new PagerFragment.Builder();
    }

    @Override
    public final <T> T getBean(Class<T> key) {
        // Unchecked cast from the class-keyed map; an unregistered key yields null.
        return (T) beans.get(key);
    }

    @Override
    public final <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    @Override
    public final void onViewChanged(HasViews views) {
        // Both casts assume the layout contains these ids with these view types; a missing view
        // makes the setAdapter or setViewPager call fail.
        pager = (IndexViewPager) views.internalFindViewById(R.id.pager);
        indicator = (TabPageIndicator) views.internalFindViewById(R.id.indicator);
        // A new adapter is built on every view creation, because onDestroyView drops the old
        // pager.
        adapter = new TabbedStatisticsFragment.TabAdapter(getFragmentManagerAuto());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

    public static final class Builder extends FragmentBuilder<PagerFragment.Builder, TabbedStatisticsFragment> {
        @Override
        public final TabbedStatisticsFragment build() {
            // build is declared to return the superclass type, so callers who need the concrete
            // type must cast.
            PagerFragment fragment = new PagerFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public final PagerFragment.Builder camerain(String camerain) {
            args.putString("camerain", camerain);
            return this;
        }
    }
}
