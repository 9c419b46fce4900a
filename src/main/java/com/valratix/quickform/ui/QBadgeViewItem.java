/*
 * Label row that hides the plain value text and instead shows the element's value description in a
 * badge attached to the focusTaker view. The badge's position and color come from the element's
 * appearance.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.view.BadgeView;

public class QBadgeViewItem extends QLabelViewItem {

    public QBadgeViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    BadgeView badgeView;

    @Override
    protected void afterInit() {
        super.afterInit();
        // Built once per row view and reused every time the row is bound to an element.
        badgeView = new BadgeView(getContext(), focusTaker);
    }

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);
        getValue().setVisibility(GONE);
        getBadgeView().setText(element.valueDescription());
        QAppearance appearance = element.getAppearance();
        badgeView.setBadgePosition(appearance.getBadgePosition());
        // The appearance supplies a color resource id, which is resolved here to a color.
        badgeView.setBadgeBackgroundColor(getResources().getColor(appearance.getBadgeColor()));
        badgeView.show();
        badgeView.setEnabled(element.isEnabled());
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }
}
