package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 设置加载布局的文字提示、图片与字体的接口。
 */
public interface LoadingLayoutSetter {

    /**
     * 设置状态为"下拉刷新"时显示的文字提示。
     * 
     * @param pullLabel
     *            要为"拉动刷新"部分显示的文字
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * 设置状态为"松开刷新"时显示的文字提示。
     * 
     * @param releaseLabel
     *            要为"释放刷新"部分显示的文字
     */
    void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置状态为"刷新中..."时显示的文字提示。
     * 
     * @param refreshingLabel
     *            要为"刷新"部分显示的文字
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置最近一次更新的文字提示。
     * 
     * @param label
     *            要显示的文字提示
     */
    void setLastUpdatedLabel(CharSequence label);

    /**
     * 设置加载时显示的图片。
     * 
     * @param imageDrawable
     *            要显示的Drawable对象
     */
    void setLoadingDrawable(Drawable imageDrawable);

    /**
     * 设置文字提示所用的字体。
     * 
     * @param tf
     *            要使用的字体
     */
    void setTextTypeface(Typeface tf);
}
