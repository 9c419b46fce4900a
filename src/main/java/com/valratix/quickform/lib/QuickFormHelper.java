/*
 * Binds a QRootElement form to a ListView or GridView through an inner BaseAdapter, and routes IME
 * actions, focus moves and validation messages back through that container. A static registry of
 * element classes, filled by the static init() and extended per helper by registerItemInstance,
 * turns each element's exact class into the adapter's view type. The instance init(Context,
 * AbsListView, QRootElement) must run before anything else, because it stores the context,
 * container and root that every other instance method reads. It also makes this helper the root's
 * entry delegate, and the container reads the view type count once the adapter is attached.
 */
package com.valratix.quickform.lib;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.valratix.quickform.activity.IActivityHelper;
import com.valratix.quickform.activity.SimpleActivityHelper;
import com.valratix.quickform.element.QActionElement;
import com.valratix.quickform.element.QBadgeElement;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEmptyListElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QHypeLinkSegmentElement;
import com.valratix.quickform.element.QImageElement;
import com.valratix.quickform.element.QIntentElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QLoadingElement;
import com.valratix.quickform.element.QMultilineElement;
import com.valratix.quickform.element.QPickerElement;
import com.valratix.quickform.element.QProgressElement;
import com.valratix.quickform.element.QRadioElement;
import com.valratix.quickform.element.QRadioItemElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSeekBarElement;
import com.valratix.quickform.element.QSelectItemElement;
import com.valratix.quickform.element.QTabSegmentElement;
import com.valratix.quickform.element.QTextElement;
import com.valratix.quickform.element.QWebElement;
import com.valratix.quickform.helper.CommonImageLoader;
import com.valratix.quickform.helper.DensityUtil;
import com.valratix.quickform.helper.IImageLoader;
import com.valratix.quickform.model.QFormType;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * QuickForm表单管理者，负责管理Element的action的触发时间,需要长期持有，所以最好放到Fragment/activity里面去
 */

public class QuickFormHelper implements IQEntryDelegate {

    public static final int QF_REQUEST_MULTILINE = 13000;
    public static final int QF_REQUEST_RADIO = 13001;
    /**
     * Static, so it is shared by every helper in the process; replacing it through
     * setActivityHelper affects all forms at once.
     */
    private static IActivityHelper activityHelper = new SimpleActivityHelper();
    private AbsListView container;
    private QRootElement rootElement;
    private Context context;
    private static final String TAG = "QuickFormHelper";

    /**
     * Per-helper classes; their view types are numbered after all the static ones.
     */
    private List<Class<? extends QElement>> registeredItemInstance = new ArrayList<>();
    /**
     * Static registry whose positions are the view type numbers, so the order of registration
     * fixes each class's type. If a class is added twice, only its first position is ever
     * returned, but both entries count toward getViewTypeCount.
     */
    private static List<Class<? extends QElement>> registeredItem = new ArrayList<>();

    public static IActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public static void setActivityHelper(IActivityHelper activityHelper) {
        QuickFormHelper.activityHelper = activityHelper;
    }

    /**
     * Registers the 22 built-in element classes in a fixed order, giving QLabelElement type 0 and
     * QHypeLinkSegmentElement type 21. Calling it again appends all 22 a second time, which raises
     * the type count without changing any class's type.
     */
    public static void init(){
        registerItem(QLabelElement.class);
        registerItem(QBadgeElement.class);
        registerItem(QEntryElement.class);
        registerItem(QMultilineElement.class);
        registerItem(QSeekBarElement.class);
        registerItem(QLoadingElement.class);
        registerItem(QProgressElement.class);
        registerItem(QEmptyListElement.class);
        registerItem(QSelectItemElement.class);
        registerItem(QImageElement.class);
        registerItem(QRadioElement.class);
        registerItem(QRadioItemElement.class);
        registerItem(QBooleanElement.class);
        registerItem(QPickerElement.class);
        registerItem(QDateTimePickerElement.class);
        registerItem(QIntentElement.class);
        registerItem(QTextElement.class);
        registerItem(QWebElement.class);
        registerItem(QButtonElement.class);
        registerItem(QActionElement.class);
        registerItem(QTabSegmentElement.class);
        registerItem(QHypeLinkSegmentElement.class);
    }

    /**
     * Process-wide image loader that image rows call through getiImageLoader; setting a new one
     * changes loading for every form.
     */
    private static IImageLoader iImageLoader = new CommonImageLoader();


    public static IImageLoader getiImageLoader() {
        return iImageLoader;
    }

    public static void setiImageLoader(IImageLoader iImageLoader) {
        QuickFormHelper.iImageLoader = iImageLoader;
    }


    /**
     * 注册QElementItem的类型，用于里面实例化。
     *
     * @param clazz
     */
    public static void registerItem(Class<? extends QElement> clazz) {
        // Register before any helper's init attaches its adapter, since the container reads
        // getViewTypeCount when the adapter is set.
        registeredItem.add(clazz);
    }

    public void registerItemInstance(Class<? extends QElement> clazz) {
        // Example: with 22 static classes registered, the first class added here gets view type 22
        // and the second gets 23.
        registeredItemInstance.add(clazz);
    }

    /**
     * Any container that is not a ListView is cast to GridView, so only those two kinds are
     * accepted.
     */
    public void init(Context context, AbsListView container, QRootElement elements) {
        this.context = context;
        this.container = container;
        // Assigned before initGridView runs, because that method reads the column count from the
        // root.
        this.rootElement = elements;
        elements.setEntryDelegate(this);
        // A weak reference lets elements reach this helper without keeping it alive.
        elements.setQuickFormHelperWeakReference(new WeakReference<>(this));
        if (container instanceof ListView) {
            initListView((ListView) container);
            rootElement.setFormType(QFormType.List);
        } else {
            initGridView((GridView) container);
            rootElement.setFormType(QFormType.Grid);
        }
    }

    void initListView(ListView listView) {
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // A cache color hint of 0 and a transparent selector leave all row backgrounds to the
        // element views themselves.
        listView.setCacheColorHint(0);
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);
    }

    void initGridView(GridView gridView) {
        gridView.setCacheColorHint(0);
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(rootElement.getColNum());
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.LEFT);
        // Spacing of 4 dp is converted to pixels and truncated to int.
        gridView.setHorizontalSpacing((int) DensityUtil.applyDimensionDp(context, 4.0F));
        gridView.setVerticalSpacing((int) DensityUtil.applyDimensionDp(context, 4.0F));
        gridView.setAdapter(adapter);
    }

    /**
     * The value of the element with this key, or defaultValue when there is no such element or
     * its value is null.
     */
    public Object getValue(String key, Object defaultValue) {
        QElement element = rootElement.elementWithKey(key);
        if (element == null || element.getValue() == null) {
            return defaultValue;
        }
        return element.getValue();
    }

    /**
     * 强制刷新Adapter
     */
    public void refreshListView() {
        // Call this after changing elements or their visibility, since the count and positions are
        // read live from the root's visible elements.
        adapter.notifyDataSetChanged();
    }


    /**
     * Created together with the helper, but it reads rootElement on every call, so it only works
     * after init.
     */
    private QuickFormAdapter adapter = new QuickFormAdapter();

    public class QuickFormAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list ask isEnabled for each position, so header and footer
            // rows are not clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            QElement qElement = rootElement.visibleElementOfIndex(position);
            return !qElement.isHeader()
                    && !qElement.isFooter()
                    && qElement.isEnabled();
        }

        @Override
        public int getCount() {
            return rootElement.visibleNumberOfElements();
        }

        @Override
        public Object getItem(int position) {
            return rootElement.visibleElementOfIndex(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift whenever an element above becomes visible
            // or hidden.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            QElement element = rootElement.visibleElementOfIndex(position);
            // The view type is the index of the element's exact class in the registry, then in
            // this helper's own registrations. Subclasses do not match, and unregistered classes
            // fall back to 0, sharing recycled views with the first registered type.
            for (int i = 0; i < registeredItem.size(); i++) {
                if (element.getClass() == registeredItem.get(i)) {
                    return i;
                }
            }
            for (int i = 0; i < registeredItemInstance.size(); i++) {
                if (element.getClass() == registeredItemInstance.get(i)) {
                    return registeredItem.size() + i;
                }
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Counts every registered class, including duplicates, so every type returned by
            // getItemViewType stays below this count.
            return registeredItem.size() + registeredItemInstance.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The element builds or rebinds its own row; because view types follow exact classes,
            // convertView normally comes from an element of the same class.
            return rootElement.visibleElementOfIndex(position).getItem(context, convertView, parent);
        }
    }

    @Override
    public boolean onEditorAction(QElement element, QViewItem sender, int actionId, KeyEvent event) {
        // Asks the root which element comes next after the one whose IME action fired, then tries
        // to move there. The result is true only when focusItem actually scrolled, so the caller
        // knows whether the action was consumed.
        int focusIndex = rootElement.findElementIndexToFocusOnAfter(element);
        return focusItem(focusIndex);
    }

    /**
     * 聚焦到相应的position
     */
    public boolean focusItem(int index) {
        //只有有效的索引才会被聚焦
        if (index >= 0) {
            //只有不在可视范围内才需要去聚焦
            if (index > container.getLastVisiblePosition()
                    || index < container.getFirstVisiblePosition()) {
                // Example: if rows 3 to 9 are visible, index 12 scrolls to row 12 and focuses it
                // after layout, while index 5 returns false and focuses nothing.
                final QElement elementNext = rootElement.visibleElementOfIndex(index);
                container.setSelection(index);

                // Focus is posted so it runs after setSelection's layout, when the target row's
                // view exists.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        elementNext.setFocus();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * 聚焦到某个元素的属性(框)
     *
     * @param element
     */
    public void focusItem(final QElement element) {
        // Unlike focusItem(int), this has no visibility check, so it always scrolls before
        // focusing.
        int index = rootElement.visibleIndexOfElement(element);
        container.setSelection(index);
        container.post(new Runnable() {
            @Override
            public void run() {
                element.setFocus();
            }
        });
    }

    /**
     * 检查所有输入的表单内容，只要其中有一个报错，就会提示并聚焦到该item{@see QElement}，返回false
     *
     * @return
     */
    public boolean simpleCheckItems() {
        // The root returns the first element that fails its check, or null when all of them pass.
        QElement errElement = rootElement.checkItems();
        if (errElement != null) {
            Toast.makeText(context, checkItemErr(errElement), Toast.LENGTH_SHORT).show();
            focusItem(errElement);
            return false;
        }
        return true;
    }

    /**
     * Checks only the given elements, in list order, and stops at the first failure. An empty list
     * returns true without showing anything.
     */
    public boolean checkItems(List<QElement> errorElements) {
        for (QElement e : errorElements) {
            if (e.checkItem() != QValidateType.Validate_Ok) {
                Toast.makeText(context, checkItemErr(e), Toast.LENGTH_SHORT).show();
                focusItem(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the error text from the element's validate type. For a null element, or a type the
     * switch does not list, it returns an empty string.
     */
    public String checkItemErr(QElement qe) {
        String errMsg = "";
        if (qe != null) {
            String title = ((QRootElement) qe).getTitle();
            // An entry with no title is named by its placeholder instead.
            if (TextUtils.isEmpty(title) && qe instanceof QEntryElement) {
                title = ((QEntryElement) qe).getPlaceholder();
            }
            switch (qe.getValidateType()) {
                case Validate_Reg:
                    // A custom validate message takes precedence over the generic regex message.
                    if (TextUtils.isEmpty(qe.getValidateMsg())) {
                        errMsg = context.getString(R.string.regex_err, title);
                    } else {
                        errMsg = qe.getValidateMsg();
                    }
                    break;
                case Validate_Equal:
                    // The message names both fields, and the other field also falls back to its
                    // placeholder.
                    String equalTitle = ((QRootElement) qe.getEqualElement()).getTitle();
                    if (TextUtils.isEmpty(equalTitle) && qe.getEqualElement() instanceof QEntryElement) {
                        equalTitle = ((QEntryElement) qe.getEqualElement()).getPlaceholder();
                    }
                    errMsg = context.getString(R.string.equal_err, title, equalTitle);
                    break;
                case Validate_MinLen:
                    // The min and max length messages cast the element to QEntryElement and quote
                    // its length limit.
                    errMsg = context.getString(R.string.min_length_err, title, ((QEntryElement) qe).getMinLength());
                    break;
                case Validate_MaxLen:
                    errMsg = context.getString(R.string.max_length_err, title, ((QEntryElement) qe).getMaxLength());
                    break;
            }
        }
        return errMsg;
    }
}
