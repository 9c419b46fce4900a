/*
 * Base form element: holds a key, bind expression, value and display state, and reaches its row
 * view and parent section through weak references. getItem reuses or creates a QViewItem, points
 * it at this element, and refreshView applies appearance in a fixed order around subclass hooks.
 * Actions, long clicks, accessory clicks and value-change notices go to the element's own handler
 * first, else to the root element's. checkItem validates by comparing with an equal element and a
 * regular expression, reading values that fetchValueInToObject puts into a map. Handlers and the
 * view and section links are transient, so serialization drops them.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valratix.quickform.helper.CommonValueWrapper;
import com.valratix.quickform.helper.IQValueWrapper;
import com.valratix.quickform.helper.RegexHelper;
import com.valratix.quickform.helper.StringHelper;
import com.valratix.quickform.lib.IQAccessoryAction;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IQButtonAction;
import com.valratix.quickform.lib.IQEntryDelegate;
import com.valratix.quickform.lib.IQLongClickAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.QAppearanceBuilder;
import com.valratix.quickform.lib.QBindingEvaluator;
import com.valratix.quickform.model.QLabelingPolicy;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QViewItem;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class QElement implements Serializable {
    private static final String TAG = "QElement";
    private String bind;
    private String key;
    private String regExp;
    /**
     * Untyped; subclasses choose its type, such as an Integer index in QActionElement or a Date in
     * QDateTimePickerElement.
     */
    protected Object value;
    protected Object extValue;
    private String validateMsg;//校验提示语
    /**
     * Result of the last checkItem call; starts as Validate_Ok.
     */
    QValidateType validateType= QValidateType.Validate_Ok; //校验结果
    private QLabelingPolicy labelingPolicy;
    /**
     * Transient fields are null after deserialization, for example after the element travels as a
     * Serializable intent extra, and must be set again.
     */
    private transient IValueObserver  valueObserver;
    private transient IQAction action;
    private transient IQButtonAction buttonAction; //按钮相关的delegate
    private transient IQAccessoryAction accessoryAction;
    private transient IQLongClickAction longClickAction;

    private boolean enabled=true;
    private boolean hidden;//是否隐藏
    private boolean shallowBind=true;
    private QAppearance appearance;

    private transient IQValueWrapper describer;
    private transient IQEntryDelegate entryDelegate;
    /**
     * Weak, so an element does not keep its section alive; getRealSection returns null when it is
     * unset or collected.
     */
    private transient WeakReference<QSection> parentSection;//父
    /**
     * Not transient, so the compared element is serialized together with this one.
     */
    private QElement equalElement; //相等对比项

    /**
     * Rows are recycled, so users of this link also check that the row still points at this
     * element.
     */
    protected transient WeakReference<QViewItem> viewItemWeakReference;

    QElement(){
    }

    QElement(String key){
        this.key=key;
    }

    public WeakReference<QViewItem> getViewItemWeakReference() {
        return viewItemWeakReference;
    }

    /**
     * 获取扩展数据
     * @return
     */
    public Object getExtValue() {
        return extValue;
    }

    /**
     * 设置扩展数据
     * @param extValue
     */
    public void setExtValue(Object extValue) {
        this.extValue = extValue;
    }

    public String getValidateMsg() {
        return validateMsg;
    }

    public void setValidateMsg(String validateMsg) {
        this.validateMsg = validateMsg;
    }

    public IQButtonAction getButtonAction() {
        return buttonAction;
    }

    public void setButtonAction(IQButtonAction buttonAction) {
        this.buttonAction = buttonAction;
    }

    public IValueObserver getValueObserver() {
        return valueObserver;
    }

    public void setValueObserver(IValueObserver valueObserver) {
        this.valueObserver = valueObserver;
    }

    public IQEntryDelegate getEntryDelegate() {
        return entryDelegate;
    }

    public void setEntryDelegate(IQEntryDelegate entryDelegate) {
        this.entryDelegate = entryDelegate;
    }

    public void setDescriber(IQValueWrapper describer){
        this.describer=describer;
    }

    /**
     * Falls back to a CommonValueWrapper on first use, which is kept for later calls.
     */
    public String valueDescription(){
        if(this.describer==null){
            this.describer=new CommonValueWrapper();
        }
        return this.describer.describe(this.value);
    }

    /**
     * Adapter style: a null convertView creates a row through createEmptyItem; otherwise the
     * recycled row is rebound to this element and redrawn at once.
     */
    public QViewItem getItem(Context context, View convertView, ViewGroup parent) {
        QViewItem viewItem;
        if (convertView == null) {
            viewItem = this.createEmptyItem(context, parent);
        } else {
            viewItem = (QViewItem) convertView;
        }
        // Reset on every bind because a recycled row may have served another element before.
        this.viewItemWeakReference=new WeakReference<QViewItem>(viewItem);
        viewItem.setElement(this);
        this.refreshView();
        return viewItem;
    }

    /**
     * Subclasses override this to create their row view; the base returns null.
     */
    protected QViewItem createEmptyItem(Context context, ViewGroup parent){
        return null;
    }

    /**
     * 获取当前的element所对应的view item
     * @return
     */
    public QViewItem getViewItem(){
        if(this.viewItemWeakReference==null){
            return null;
        }
        else{
            return this.viewItemWeakReference.get();
        }
    }

    /**
     * Does nothing when the row is gone or now shows a different element.
     */
    public void setFocus(){
        if(this.viewItemWeakReference==null){
            return;
        }
        QViewItem viewItem = this.viewItemWeakReference.get();
        if(viewItem==null || viewItem.getElement()!=this){
            return;
        }
        viewItem.requestFocus();
    }

    /**
     * Order matters: the before hook, both view passes, then the after hook, so subclass after
     * hooks can override what the view set, as QActionElement does when hiding the text value.
     */
    public void refreshView() {
        if (this.viewItemWeakReference==null) {
            return;
        }
        QViewItem viewItem = this.viewItemWeakReference.get();
        if (viewItem==null || viewItem.getElement()!=this) {
            return;
        }
        this.beforeApplyAppearance(viewItem);
        viewItem.applyAppearanceForElement(this);
        viewItem.applyAppearanceForElement2(this);
        this.afterApplyAppearance(viewItem);
    }

    /**
     * Runs only the second view pass, skipping the first pass and both hooks.
     */
    public  void refreshView2(){
        if (this.viewItemWeakReference==null) {
            return;
        }
        QViewItem viewItem = this.viewItemWeakReference.get();
        if (viewItem==null || viewItem.getElement()!=this) {
            return;
        }
        viewItem.applyAppearanceForElement2(this);
    }

    protected void beforeApplyAppearance(QViewItem viewItem){

    }

    protected void afterApplyAppearance(QViewItem viewItem){
        //设置其他属性 如是否隐藏 是否显示 显示内容等
    }

    /**
     * 绑定数据到对象上
     * @param entity
     */
    public void bindToObject(Object entity){
        QBindingEvaluator evaluator = new QBindingEvaluator();
        evaluator.bindObject(this,entity);
    }

    public void bindToObject(Object entity,String expression){
        QBindingEvaluator evaluator = new QBindingEvaluator();
        evaluator.bindObject(this, entity,expression);
    }

    public void bindToObject(Object entity, boolean shallow){
        QBindingEvaluator evaluator = new QBindingEvaluator();
        evaluator.bindObject(this,entity);
    }

    /**
     * 从字段获取绑定数据
     * @param entity
     */
    public void fetchValueUsingBindingsIntoObject(Object entity){
        QBindingEvaluator evaluator = new QBindingEvaluator();
        evaluator.fetchValueFromObject(this,entity);
    }

    /**
     * The base adds nothing to the map; isEqualToItem and checkItem see only the entries that
     * overrides put there under the element's key.
     */
    public void fetchValueInToObject(Object entity){
    }

    /**
     * 比对 校验成功返回true 失败返回false
     * @return
     */
    public boolean isEqualToItem(){
        // Passes when there is nothing to compare: no equal element, or an empty key on either
        // side.
        if(this.equalElement==null){
            return true;
        }
        if(TextUtils.isEmpty(this.key)|| TextUtils.isEmpty(this.equalElement.getKey())){
            return true;
        }

        Map<String,Object> sourceMap= new HashMap<>();
        this.fetchValueInToObject(sourceMap);
        Map<String,Object> destMap = new HashMap<>();
        this.equalElement.fetchValueInToObject(destMap);
        // Both values go through StringHelper.toString, so only their string forms must match.
        return StringHelper.toString(sourceMap.get(this.key)).equals(StringHelper.toString(destMap.get(this.equalElement.getKey())));
    }

    /**
     * The result is reset first, so an earlier failure does not survive; equality is checked
     * before the regex, and an empty key skips the regex check.
     */
    public  QValidateType checkItem(){
        this.validateType= QValidateType.Validate_Ok;
        if(!this.isEqualToItem()){
            this.validateType=QValidateType.Validate_Equal;
            return this.validateType;
        }
        if(TextUtils.isEmpty(this.key)){
            return this.validateType;
        }
        Map<String,Object> sourceMap= new HashMap<>();
        this.fetchValueInToObject(sourceMap);
        if(!RegexHelper.matches(StringHelper.toString(sourceMap.get(this.key)),this.regExp)){
            this.validateType=QValidateType.Validate_Reg;
        }
        return this.validateType;
    }


    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isShallowBind() {
        return shallowBind;
    }

    public void setShallowBind(boolean shallowBind) {
        this.shallowBind = shallowBind;
    }

    public Object getValue() {
        return value;
    }

    /**
     * 设置值 动态模式的 会引发更新的
     * @param value
     */
    public void setValue(Object value) {
        // Only one observer is told: the element's own if set, otherwise the root element's.
        this.value = value;
        if(this.valueObserver!=null){
            this.valueObserver.valueChanged(this);
        }
        else{
            QRootElement rootElement = this.getRootElement();
            if(rootElement!=null && rootElement.getValueObserver()!=null){
                rootElement.getValueObserver().valueChanged(this);
            }
        }
    }

    /**
     * 设置值 不触发值变更通知
     * @param value
     */
    public void setPureValue(Object value) {
        // Unlike setValue, no observer is notified.
        this.value = value;
    }

    public WeakReference<QSection> getParentSection() {
        return parentSection;
    }

    public void setParentSection(WeakReference<QSection> parentSection) {
        this.parentSection = parentSection;
    }

    /**
     * 是否头部元素
     * @return
     */
    public boolean isHeader(){
        // Identity comparison: true only when the section's header is this exact instance.
        QSection realSection = this.getRealSection();
        if(realSection==null){
            return false;
        }
        return realSection.getHeader()==this;
    }

    /**
     * 是否底部元素
     * @return
     */
    public boolean isFooter(){
        QSection realSection = this.getRealSection();
        if(realSection==null){
            return false;
        }
        return realSection.getFooter()==this;
    }

    public QAppearance getAppearance() {
        // Lookup order is the element's own appearance, then the root's, then
        // QAppearanceBuilder.build(this); the result is cached here, so a later change to the
        // root's appearance is not picked up.
        if(this.appearance==null){
            QRootElement rootElement = this.getRootElement();
            if(rootElement!=null){
                this.appearance=rootElement.getAppearance();
            }
        }
        if(this.appearance==null){
            this.appearance = QAppearanceBuilder.build(this);
        }
        return this.appearance;
    }

    public void setAppearance(QAppearance appearance) {
        this.appearance = appearance;
    }

    public void setRegExp(String regexp){
        this.regExp=regexp;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * 判断一个元素是否可以被点击
     * @return
     */
    public boolean clickable(){
        return false;
    }

    /**
     * 获取当前元素上的action
     * @return
     */
    public IQAction getAction() {
        return action;
    }

    public void setAction(IQAction action) {
        this.action = action;
    }

    public QLabelingPolicy getLabelingPolicy() {
        return labelingPolicy;
    }

    public void setLabelingPolicy(QLabelingPolicy labelingPolicy) {
        this.labelingPolicy = labelingPolicy;
    }

    /**
     * Hidden, header and footer elements return false; otherwise the visible index is compared
     * with the visible count minus one, so index 2 of 3 visible elements is last.
     */
    public boolean isLastVisibleElementInSection() {
        if(this.hidden || this.isHeader() || this.isFooter()){
            return false;
        }
        QSection realSection=this.getRealSection();
        if(realSection==null){
            return false;
        }
        int vIdx= realSection.getVisibleIndexForElement(this);
        return vIdx==realSection.visibleNumberOfElements()-1;
    }

    public void onSelected(ListView listView, int touchedViewItemIdx) {

    }

    public void onAccessorySelected(ListView listView, int touchedViewItemIdx) {

    }

    /**
     * The element's own action wins; otherwise the root element's action runs; with neither,
     * nothing happens.
     */
    public void performAction(QViewItem viewItem){
        if(this.action!=null){
            this.action.onAction(this,viewItem);
        }
        else{
            QRootElement rootElement = this.getRootElement();
            if(rootElement!=null && rootElement.getAction()!=null){
                rootElement.getAction().onAction(this,viewItem);
            }
        }
    }

    /**
     * Same fallback as performAction, using the accessory handlers.
     */
    public void performAccessoryAction(QViewItem viewItem){
        if(this.accessoryAction!=null){
            this.accessoryAction.onAccessoryAction(this,viewItem);
        }
        else{
            QRootElement rootElement = this.getRootElement();
            if(rootElement!=null && rootElement.getAccessoryAction()!=null){
                rootElement.getAccessoryAction().onAccessoryAction(this,viewItem);
            }
        }
    }

    /**
     * Same fallback as performAction, using the long-click handlers.
     */
    public void performLongClickAction(QViewItem viewItem) {
        if(this.longClickAction!=null){
            this.longClickAction.onLongClickAction(this,viewItem);
        }
        else{
            QRootElement rootElement = this.getRootElement();
            if(rootElement!=null && rootElement.getLongClickAction()!=null){
                rootElement.getLongClickAction().onLongClickAction(this,viewItem);
            }
        }
    }

    public IQAccessoryAction getAccessoryAction() {
        return accessoryAction;
    }

    public void setAccessoryAction(IQAccessoryAction accessoryAction) {
        this.accessoryAction = accessoryAction;
    }

    public QSection getRealSection(){
        if(this.parentSection==null){
            return null;
        }
        return this.parentSection.get();
    }

    /**
     * Null when there is no live parent section; otherwise the section resolves its root.
     */
    public QRootElement getRootElement(){
        QSection realsection = this.getRealSection();
        if(realsection!=null){
            return realsection.getRealRootElement();
        }
        return null;
    }

    public QValidateType getValidateType() {
        return validateType;
    }


    public QElement getEqualElement() {
        return equalElement;
    }

    public void setEqualElement(QElement equalElement) {
        this.equalElement = equalElement;
    }

    public IQLongClickAction getLongClickAction() {
        return longClickAction;
    }

    public void setLongClickAction(IQLongClickAction longClickAction) {
        this.longClickAction = longClickAction;
    }
}
