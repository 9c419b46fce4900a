/*
 * Creates a fresh QAppearance filled with default platform text styles, backgrounds, drawables and
 * layout values. The element argument is not read, so every call yields the same defaults. Each
 * call returns a new instance, so changing one returned appearance does not affect another.
 */
package com.valratix.quickform.lib;

import android.view.Gravity;

import com.valratix.quickform.element.QElement;

/**
 * Builds the default appearance for an element that has no root appearance to share. Every
 * resource set here is one the view items load directly, so none of them may be 0.
 */
public class QAppearanceBuilder {

    public static QAppearance build(QElement element) {
        QAppearance appearance = new QAppearance();

        // Labels, entries and buttons use the medium platform text style; values, entry buttons,
        // section titles and footers, links and segments use the small one.
        appearance.setLabelTextAppearance(android.R.style.TextAppearance_Medium);
        appearance.setValueTextAppearance(android.R.style.TextAppearance_Small);
        appearance.setEntryTextAppearance(android.R.style.TextAppearance_Medium);
        appearance.setButtonTextAppearance(android.R.style.TextAppearance_Medium);
        appearance.setEntryButtonTextAppearance(android.R.style.TextAppearance_Small);
        appearance.setSectionTitleTextAppearance(android.R.style.TextAppearance_Small);
        appearance.setSectionFooterTextAppearance(android.R.style.TextAppearance_Small);
        appearance.setHypeLinkTextAppearance(android.R.style.TextAppearance_Small);
        appearance.setSegmentTextAppearance(android.R.style.TextAppearance_Small);

        // Transparent surfaces let the container's background show through; only separators,
        // entries and buttons get visible platform backgrounds.
        appearance.setBackground(R.color.transparent);
        appearance.setTableBackground(R.color.transparent);
        appearance.setSectionBackground(R.color.transparent);
        appearance.setSegmentBackground(R.color.transparent);
        appearance.setSegmentTextBackground(R.color.transparent);
        appearance.setSeparatorBackground(android.R.color.darker_gray);
        appearance.setEntryBackground(android.R.drawable.edit_text);
        appearance.setButtonBackground(android.R.drawable.btn_default);
        appearance.setEntryButtonBackground(android.R.drawable.btn_default_small);

        // The badge is placed at the right edge and centered vertically, given as a Gravity mask
        // of the kind BadgeView.setBadgePosition expects.
        appearance.setBadgeColor(android.R.color.holo_red_light);
        appearance.setBadgePosition(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        appearance.setSeekBarThumb(android.R.drawable.radiobutton_on_background);
        appearance.setSeekBarProgress(android.R.drawable.progress_horizontal);
        // Unlike the other progress drawables, the circle comes from this library's own resources.
        appearance.setProgressCircle(R.drawable.progress_indeterminate_horizontal);
        appearance.setProgressBar(android.R.drawable.progress_horizontal);

        appearance.setAccessoryDisclosureIndicator(android.R.drawable.ic_media_play);
        appearance.setAccessoryCheckmark(android.R.drawable.checkbox_on_background);
        appearance.setAccessoryDetailDisclosureButton(android.R.drawable.ic_dialog_info);

        // Separators of inner rows start at 15dp; QViewItem reads the inset in dp.
        appearance.setSeparatorInset(15);
        // Values are right-aligned and vertically centered in their row.
        appearance.setValueTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        return appearance;
    }
}
