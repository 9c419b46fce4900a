package unnamed;

import android.view.View;

/**
 * 设置空视图的接口。
 */
public interface EmptyViewSetter {
    /**
     * 直接设置内部使用的空视图。
     * 
     * @param emptyView
     *            要设置的空视图
     */
    void setEmptyViewInternal(View emptyView);

    /**
     * 设置空视图。
     * 
     * @param emptyView
     *            要设置的空视图。
     */
    void setEmptyView(View emptyView);
}
