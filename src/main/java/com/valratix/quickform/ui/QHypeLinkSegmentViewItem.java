/*
 * Row showing a HypeLinkSegment of titles, bound to a QHypeLinkSegmentElement. Selecting or
 * reselecting a tab stores that tab's index as the element's value, then runs the element's action
 * with this row as the sender.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QHypeLinkSegmentElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.view.HypeLinkSegment;

public class QHypeLinkSegmentViewItem extends QViewItem implements HypeLinkSegment.OnTabReselectedListener {

    public QHypeLinkSegmentViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_hypelinksegment,null,false);
        hypeLinkSegment= (HypeLinkSegment) view.findViewById(R.id.segment);
         return view;
    }

    private HypeLinkSegment hypeLinkSegment;
    private QHypeLinkSegmentElement hypeLinkSegmentElement;

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);
        hypeLinkSegmentElement = (QHypeLinkSegmentElement) element;
        QAppearance appearance = hypeLinkSegmentElement.getAppearance();
        // The segment is set up again on each bind from the element's titles, text appearance and
        // gravity, so a recycled row shows only the current element's tabs.
        hypeLinkSegment.init(hypeLinkSegmentElement.getTitles(),appearance.getHypeLinkTextAppearance(),hypeLinkSegmentElement.getGravity());
        hypeLinkSegment.setOnTabReselectedListener(this);
        hypeLinkSegment.setEnabled(hypeLinkSegmentElement.isEnabled());
    }

    /**
     * A reselect is treated like a select, so tapping the current tab runs the action again.
     */
    @Override
    public void onTabReselected(int index) {
        // The element is null until the first bind, and taps before that are ignored.
        if (hypeLinkSegmentElement != null) {
            hypeLinkSegmentElement.setValue(index);
            hypeLinkSegmentElement.performAction(this);
        }
    }

    @Override
    public void onTabSelected(int index) {
        if (hypeLinkSegmentElement != null) {
            hypeLinkSegmentElement.setValue(index);
            hypeLinkSegmentElement.performAction(this);
        }
    }
}
