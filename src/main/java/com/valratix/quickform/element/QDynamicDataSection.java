/*
 * Section whose rows come from bound data and which shows a placeholder row while none exist. It
 * starts with a single loading row. Each bind clears the elements and lets the base section build
 * rows; if none result, the first "iterate" entry of the comma-separated key:path expression
 * locates the list, with "self" meaning the data object itself.
 */
package com.valratix.quickform.element;

import android.text.TextUtils;

import com.valratix.quickform.helper.ObjectHelper;

import java.util.List;

/**
 * 动态数据集
 */
public class QDynamicDataSection extends QSection {
    private String emptyMessage="";
    private boolean showLoading=true;

    public QDynamicDataSection(){
        super();
        this.addElement(new QLoadingElement());
    }

    @Override
    public void bindToObject(Object dataObject,String bind){
        this.getElements().clear();
        super.bindToObject(dataObject,bind);
        if(this.getElements().size()>0){
            return;//已经成功获取到了数据 无需再显示loading
        }

        if(TextUtils.isEmpty(bind)){
            return;
        }

        List objList=null;
        // For example, "iterate:items" reads path items; no list adds a loading row, an empty list
        // adds an empty-message row.
        String[] expressions = bind.split(",");
        for(String express :expressions){
            String[] kv = express.split(":");
            String key=kv[0];
            String skeyPath=kv[1];
            if(key.equals("iterate")){
                Object obj;
                if(skeyPath.equals("self")){
                    obj=dataObject;
                }
                else{
                    obj= ObjectHelper.getPathValue(dataObject,skeyPath);
                }
                objList = (List)obj;
                break;
            }
        }

        //数据尚未加载时显示加载中
        if(objList== null && this.showLoading){
            this.addElement(new QLoadingElement());
        }

        //如果加载完成 且列表数量为0 则显示空信息
        if(objList==null || objList.size()>0){
            return;
        }
        this.addElement(new QEmptyListElement(this.emptyMessage));
    }
}
