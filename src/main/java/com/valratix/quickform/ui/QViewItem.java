/*
 * Base row view for a form element. It is a FrameLayout holding a full-size focus taker, a bottom
 * separator, and a relative content area with a left icon, a right accessory image and the
 * subclass's content view between them. The constructor builds this once, and
 * applyAppearanceForElement restyles the same views for each element: separator inset, minimum
 * height, backgrounds, clickability, and either a list layout or a centred grid-cell layout.
 * Clicks, long clicks and accessory clicks go to the element stored through setElement.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.helper.DensityUtil;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.QFormType;

public class QViewItem extends FrameLayout{

    /**
     * This is read by the click listeners, onMeasure and applyAppearanceForElement, so it must be
     * set before binding.
     */
    protected QElement element;

    protected ImageView iIcon;
    protected View vSeparator;
    protected ImageView iAccessoryImage;
    protected View contentView;
    /**
     * A full-size TextView placed beneath the content area. It takes focus and clicks in place of
     * the row whenever the element is not clickable.
     */
    protected View focusTaker;

    public QViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView runs inside the superclass constructor, before subclass field initializers, so
        // subclass fields assigned there must be declared without initializers. Subclasses must
        // override it to return a non-null view, because addAssistView sets that view's id and
        // adds it to the content area.
        contentView = initView();
        addAssistView();
        afterInit();
    }

    public QElement getElement() {
        return element;
    }

    public void setElement(QElement element) {
        this.element = element;
    }

    protected View initView(){
        return null;

    }

    protected void afterInit(){

    }

    protected void addAssistView() {

        FrameLayout.LayoutParams flp;
        RelativeLayout.LayoutParams rlp;

        // It is added first, so it sits under every later child.
        focusTaker = new TextView(getContext());
        addView(focusTaker, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout rContent = new RelativeLayout(getContext(),null);
        FrameLayout.LayoutParams fcontentFLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        fcontentFLP.gravity = Gravity.CENTER_VERTICAL;
        addView(rContent, fcontentFLP);

        /*
         * Separator
         */
        vSeparator = new View(getContext());
        vSeparator.setId(R.id.qf_separatorId);
        // The separator is one dp tall with bottom gravity, so it lies along the row's lower edge,
        // drawn over the content area.
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int)DensityUtil.applyDimensionDp(getContext(), 1));
        flp.gravity = Gravity.BOTTOM;
        addView(vSeparator, flp);

        /*
         * IconImage
         */
        iIcon = new ImageView(getContext());
        iIcon.setId(R.id.qf_iconId);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        int margin = (int) DensityUtil.applyDimensionDp(getContext(), 4);
        rlp.setMargins(margin, margin, 0, margin);
        rContent.addView(iIcon, rlp);

        /*
         * AccessoryImage
         */
        iAccessoryImage = new ImageView(getContext());
        iAccessoryImage.setId(R.id.qf_accessoryIconId);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rContent.addView(iAccessoryImage, rlp);

        /*
         * contentView
         */
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The content view is stretched between icon and accessory image. This relies on the ids
        // set on both just above, because RelativeLayout anchors siblings by id.
        rlp.addRule(RelativeLayout.LEFT_OF, iAccessoryImage.getId());
        rlp.addRule(RelativeLayout.RIGHT_OF, iIcon.getId());
        contentView.setId(R.id.qf_contentViewId);
        rContent.addView(contentView, rlp);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element != null)
                    element.performAction(QViewItem.this);
            }
        });
        // Returning true only when an element is present consumes the long press; with no element,
        // the long press is reported as unhandled.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (element != null) {
                    element.performLongClickAction(QViewItem.this);
                    return true;
                }
                return false;
            }
        });
        iAccessoryImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element != null)
                    element.performAccessoryAction(QViewItem.this);
            }
        });
    }

    /**
     * The element must already be stored with setElement, because the root lookup below reads the
     * field rather than the parameter.
     */
    public void applyAppearanceForElement(QElement element) {
        final QAppearance appearance = element.getAppearance();

        FrameLayout.LayoutParams flp;

        flp = (FrameLayout.LayoutParams) vSeparator.getLayoutParams();
        vSeparator.setVisibility(View.VISIBLE);

        if (element.isHeader()) {
            flp.setMargins(0, 0, 0, 0);
        } else if (element.isFooter()) {
            vSeparator.setVisibility(View.GONE);
        } else if (element.isLastVisibleElementInSection()) {
            flp.setMargins(0, 0, 0, 0);
        } else {
            flp.setMargins((int)DensityUtil.applyDimensionDp(getContext(), appearance.getSeparatorInset()), 0, 0, 0);
        }

        // Headers and footers may shrink to their content; all other rows are at least 50 dp tall.
        if (element.isHeader() || element.isFooter())
            setMinimumHeight(0);
        else
            setMinimumHeight((int)DensityUtil.applyDimensionDp(getContext(), 50f));

        iIcon.setEnabled(element.isEnabled());
        iAccessoryImage.setEnabled(element.isEnabled());
        this.setEnabled(element.isEnabled());
        if (element.isHeader() || element.isFooter()) {
            this.setBackgroundResource(appearance.getSectionBackground());
        } else
            this.setBackgroundResource(appearance.getBackground());


        vSeparator.setBackgroundResource(appearance.getSeparatorBackground());
        // The row and focusTaker take opposite clickable and focusable states, so only one of the
        // two handles touches and focus.
        this.setClickable(element.clickable());
        this.setFocusable(element.clickable());
        this.focusTaker.setFocusable(!element.clickable());
        this.focusTaker.setClickable(!element.clickable());

        RelativeLayout.LayoutParams contentViewLp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        RelativeLayout.LayoutParams iIconLp = (RelativeLayout.LayoutParams) iIcon.getLayoutParams();

        QRootElement rootElement = this.element.getRootElement();
        // Each branch sets or clears, with anchor 0, every rule the other branch touches, so a
        // view moved between grid and list keeps no stale constraints. In a grid, separator and
        // accessory are hidden whatever was set above. The icon fills the cell above the content,
        // and the content is centred at its natural size.
        if(rootElement != null && rootElement.getFormType() == QFormType.Grid){
            vSeparator.setVisibility(View.GONE);
            iAccessoryImage.setVisibility(View.GONE);
            iIconLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            iIconLp.addRule(RelativeLayout.CENTER_VERTICAL,0);
            iIconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            iIconLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            iIconLp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            iIconLp.addRule(RelativeLayout.ABOVE, contentView.getId());
            contentViewLp.addRule(RelativeLayout.RIGHT_OF, 0);
            contentViewLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            contentViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            contentViewLp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            contentViewLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        }else{
            vSeparator.setVisibility(element.isFooter() ? View.GONE : View.VISIBLE);
            iAccessoryImage.setVisibility(View.VISIBLE);
            iIconLp.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
            iIconLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            iIconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            iIconLp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            iIconLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            iIconLp.addRule(RelativeLayout.ABOVE, 0);
            contentViewLp.addRule(RelativeLayout.RIGHT_OF, iIcon.getId());
            contentViewLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            contentViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            contentViewLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            contentViewLp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * A second binding hook that does nothing here; QLabelViewItem overrides it to set up its
     * button.
     */
    public void applyAppearanceForElement2(QElement element){
    }

    public View getvSeparator() {
        return vSeparator;
    }

    public ImageView getiIcon() {
        return iIcon;
    }

    public ImageView getiAccessoryImage() {
        return iAccessoryImage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(element != null){
            QRootElement rootElement = element.getRootElement();
            if(rootElement != null && rootElement.getFormType() == QFormType.Grid){
                // grid cells are square: width spec is reused for height
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
