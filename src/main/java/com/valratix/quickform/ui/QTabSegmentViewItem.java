/*
 * Binds a QTabSegmentElement to a TabSegment control whose selected index is the element's value.
 * Binding rebuilds the tabs from the element's titles and icons, selects the stored index, applies
 * the enabled state and background, and derives the corner radius from that background. When a tab
 * is selected, the position is written to the element before its action runs, so the action sees
 * the new value. Reselecting a tab does nothing.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QTabSegmentElement;
import com.valratix.quickform.helper.ObjectHelper;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.view.HypeLinkSegment;
import com.valratix.quickform.view.TabSegment;

public class QTabSegmentViewItem extends QViewItem implements HypeLinkSegment.OnTabReselectedListener {

    private TabSegment tabSegment;

    private QTabSegmentElement tabSegmentElement;

    public QTabSegmentViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.qf_item_tabsegment, null, false);
        tabSegment = (TabSegment) view.findViewById(R.id.segment);

        return view;
    }

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);

        this.tabSegmentElement = (QTabSegmentElement) element;
        final QAppearance appearance = element.getAppearance();

        tabSegment.init(tabSegmentElement.getTitles(),tabSegmentElement.getIcons(),appearance.getSegmentTextAppearance(),appearance.getSegmentTextBackground());

        // The element's value must be a non-null Integer holding a tab index.
        tabSegment.setCurrentItem((Integer)tabSegmentElement.getValue());
        tabSegment.setOnTabReselectedListener(this);
        tabSegment.setEnabled(tabSegmentElement.isEnabled());
        tabSegment.setBackgroundResource(appearance.getSegmentBackground());


        // The background is loaded a second time only to read its corner radius. If it is not a
        // GradientDrawable, the segment's radius is left unchanged. The value ObjectHelper returns
        // under the name mRadius is truncated to int, so 8.7 becomes 8.
        Drawable bg = getContext().getResources().getDrawable(appearance.getSegmentBackground());
        if(bg instanceof GradientDrawable){
            float r = (Float)ObjectHelper.getValue(((GradientDrawable)bg).getConstantState(),"mRadius");
            tabSegment.setCornerRadius((int)r);
        }
    }

    @Override
    public void onTabSelected(int position) {
        if(this.tabSegmentElement != null){
            tabSegmentElement.setValue(position);
            tabSegmentElement.performAction(this);
        }
    }

    @Override
    public void onTabReselected(int position) {

    }
}
