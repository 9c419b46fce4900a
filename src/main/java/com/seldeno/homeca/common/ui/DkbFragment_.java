package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.homeca.common.util.ui.IndexViewPager;
import com.viewpagerindicator.TabPageIndicator;

import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of DkbFragment that reads camerain from the arguments, binds pager and indicator and sets up the tabs once the views exist.
 */
public final class DkbFragment_ extends DkbFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanMap = new HashMap<>();
    private View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dkb_items = getActivity().getResources().getStringArray(R.array.dkb_items);
        // camerain is copied before super.onCreate so the base class already has it. Without the
        // key the field stays null.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("camerain")) {
            camerain = arguments.getString("camerain");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating dkbfragment when the superclass supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dkbfragment, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        pager = null;
        indicator = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static DkbFragment_.FragmentBuilder_ builder() {
        return new DkbFragment_.FragmentBuilder_();
    }

    @Override
    public final <T> T getBean(Class<T> clazz) {
        return (T) beanMap.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        indicator = ((TabPageIndicator) hasViews.internalFindViewById(R.id.indicator));
        pager = ((IndexViewPager) hasViews.internalFindViewById(R.id.pager));
        afterViews();
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<DkbFragment_.FragmentBuilder_, DkbFragment> {
        @Override
        public final DkbFragment build() {
            DkbFragment_ fragment_ = new DkbFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public final DkbFragment_.FragmentBuilder_ camerain(String camerain) {
            // The key must match the one read in onCreate.
            args.putString("camerain", camerain);
            return this;
        }
    }
}
