/*
 * Plain holder of integer style settings used when rendering forms: text appearances, backgrounds,
 * badge, seek bar and progress visuals, accessory images, separator inset and value gravity. Every
 * field is reached only through its own getter and setter. Each field starts at 0 because the
 * constructor calls setDefaults, which assigns nothing. The class is Serializable and Cloneable,
 * and since every field is a primitive, clone yields a fully independent copy.
 */
package com.valratix.quickform.lib;

import java.io.Serializable;

public class QAppearance implements Serializable, Cloneable {

    /**
     * Each value is stored exactly as given with no range check, and stays 0 until its setter is
     * called.
     */
    private int labelTextAppearance;
    private int valueTextAppearance;
    private int entryTextAppearance;
    private int buttonTextAppearance;
    private int entryButtonTextAppearance;
    private int sectionTitleTextAppearance;
    private int sectionFooterTextAppearance;
    private int hypeLinkTextAppearance;

    /**
     * Page-level and table-level backgrounds, kept separate from the per-widget backgrounds below.
     */
    private int background;
    private int tableBackground;

    /**
     * Per-widget backgrounds; like the other fields, each is a bare int that this class never
     * interprets.
     */
    private int entryBackground;
    private int buttonBackground;
    private int entryButtonBackground;
    private int separatorBackground;
    private int sectionBackground;
    private int segmentTextBackground;
    private int segmentBackground;

    /**
     * Badge color and badge position are independent ints; setting one never changes the other.
     */
    private int badgeColor;
    private int badgePosition;

    /**
     * Seek bar and progress visuals, each held as a single int.
     */
    private int seekBarThumb;
    private int seekBarProgress;
    private int progressCircle;
    private int progressBar;

    /**
     * One int for each of the three accessory kinds, stored and returned unchanged.
     */
    private int accessoryDisclosureIndicator;
    private int accessoryCheckmark;
    private int accessoryDetailDisclosureButton;

    /**
     * The segment text appearance is declared apart from the other text appearances but behaves
     * identically.
     */
    private int segmentTextAppearance;

    private int separatorInset;

    private int valueTextGravity;

    public int getSeparatorInset() {
        return separatorInset;
    }

    public void setSeparatorInset(int separatorInset) {
        this.separatorInset = separatorInset;
    }

    public int getValueTextGravity() {
        return valueTextGravity;
    }

    public void setValueTextGravity(int valueTextGravity) {
        this.valueTextGravity = valueTextGravity;
    }

    public int getHypeLinkTextAppearance() {
        return hypeLinkTextAppearance;
    }

    public void setHypeLinkTextAppearance(int hypeLinkTextAppearance) {
        this.hypeLinkTextAppearance = hypeLinkTextAppearance;
    }

    public int getSegmentTextAppearance() {
        return segmentTextAppearance;
    }

    public void setSegmentTextAppearance(int segmentTextAppearance) {
        this.segmentTextAppearance = segmentTextAppearance;
    }

    public int getSegmentTextBackground() {
        return segmentTextBackground;
    }

    public void setSegmentTextBackground(int segmentTextBackground) {
        this.segmentTextBackground = segmentTextBackground;
    }

    public int getSegmentBackground() {
        return segmentBackground;
    }

    public void setSegmentBackground(int segmentBackground) {
        this.segmentBackground = segmentBackground;
    }

    public int getLabelTextAppearance() {
        return labelTextAppearance;
    }

    public void setLabelTextAppearance(int labelTextAppearance) {
        this.labelTextAppearance = labelTextAppearance;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getTableBackground() {
        return tableBackground;
    }

    public void setTableBackground(int tableBackground) {
        this.tableBackground = tableBackground;
    }

    public int getEntryTextAppearance() {
        return entryTextAppearance;
    }

    public void setEntryTextAppearance(int entryTextAppearance) {
        this.entryTextAppearance = entryTextAppearance;
    }

    public int getValueTextAppearance() {
        return valueTextAppearance;
    }

    public void setValueTextAppearance(int valueTextAppearance) {
        this.valueTextAppearance = valueTextAppearance;
    }

    public int getButtonTextAppearance() {
        return buttonTextAppearance;
    }

    public void setButtonTextAppearance(int buttonTextAppearance) {
        this.buttonTextAppearance = buttonTextAppearance;
    }

    public int getEntryButtonTextAppearance() {
        return entryButtonTextAppearance;
    }

    public void setEntryButtonTextAppearance(int entryButtonTextAppearance) {
        this.entryButtonTextAppearance = entryButtonTextAppearance;
    }

    public int getSectionTitleTextAppearance() {
        return sectionTitleTextAppearance;
    }

    public void setSectionTitleTextAppearance(int sectionTitleTextAppearance) {
        this.sectionTitleTextAppearance = sectionTitleTextAppearance;
    }

    public int getSectionFooterTextAppearance() {
        return sectionFooterTextAppearance;
    }

    public void setSectionFooterTextAppearance(int sectionFooterTextAppearance) {
        this.sectionFooterTextAppearance = sectionFooterTextAppearance;
    }

    public int getSeparatorBackground() {
        return separatorBackground;
    }

    public void setSeparatorBackground(int separatorBackground) {
        this.separatorBackground = separatorBackground;
    }

    public int getSectionBackground() {
        return sectionBackground;
    }

    public void setSectionBackground(int sectionBackground) {
        this.sectionBackground = sectionBackground;
    }

    public int getBadgeColor() {
        return badgeColor;
    }

    public void setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    public int getEntryBackground() {
        return entryBackground;
    }

    public void setEntryBackground(int entryBackground) {
        this.entryBackground = entryBackground;
    }

    public int getButtonBackground() {
        return buttonBackground;
    }

    public void setButtonBackground(int buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public int getEntryButtonBackground() {
        return entryButtonBackground;
    }

    public void setEntryButtonBackground(int entryButtonBackground) {
        this.entryButtonBackground = entryButtonBackground;
    }

    public int getSeekBarThumb() {
        return seekBarThumb;
    }

    public void setSeekBarThumb(int seekBarThumb) {
        this.seekBarThumb = seekBarThumb;
    }

    public int getSeekBarProgress() {
        return seekBarProgress;
    }

    public void setSeekBarProgress(int seekBarProgress) {
        this.seekBarProgress = seekBarProgress;
    }

    public int getProgressCircle() {
        return progressCircle;
    }

    public void setProgressCircle(int progressCircle) {
        this.progressCircle = progressCircle;
    }

    public int getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(int progressBar) {
        this.progressBar = progressBar;
    }

    public int getAccessoryDisclosureIndicator() {
        return accessoryDisclosureIndicator;
    }

    public void setAccessoryDisclosureIndicator(int accessoryDisclosureIndicator) {
        this.accessoryDisclosureIndicator = accessoryDisclosureIndicator;
    }

    public int getAccessoryCheckmark() {
        return accessoryCheckmark;
    }

    public void setAccessoryCheckmark(int accessoryCheckmark) {
        this.accessoryCheckmark = accessoryCheckmark;
    }

    public int getAccessoryDetailDisclosureButton() {
        return accessoryDetailDisclosureButton;
    }

    public void setAccessoryDetailDisclosureButton(int accessoryDetailDisclosureButton) {
        this.accessoryDetailDisclosureButton = accessoryDetailDisclosureButton;
    }

    /**
     * Because the constructor calls setDefaults, a subclass override of it runs here, before the
     * subclass's own field initializers have executed.
     */
    public QAppearance() {
        setDefaults();
    }

    /**
     * super.clone copies every int field, so later setter calls on either object never affect the
     * other; callers still have to handle the checked CloneNotSupportedException.
     */
    @Override
    public Object clone() throws  CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Assigns nothing, so every setting keeps Java's default of 0, and calling this later does not
     * reset fields that were already set.
     */
    public void setDefaults() {

    }

}
