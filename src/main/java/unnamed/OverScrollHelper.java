/*
 * Turns a scrolling view's overscroll into a header or footer offset on a PullToRefreshBase,
 * reading the axis from the base's scroll direction. The shorter overloads default to a scroll
 * range of 0, a threshold of 0 and a scale of 1.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class OverScrollHelper {

	/*
	 * 在Android 2.3 (API level 9)及以上备用Over scroll实现的辅助类
	 * deltaX/deltaY: 水平/垂直方向的滚动变化量。
	 * scrollX/scrollY: 当前水平/垂直方向的滚动位置。
	 * scrollRange: 最大滚动范围，此处为0。
	 */
	public static void overScrollBy(PullToRefreshBase<?> base, int deltaX, int scrollX,
			int deltaY, int scrollY, boolean isTouchEvent) {
		overScrollBy(base, deltaX, scrollX, deltaY, scrollY, 0,
				isTouchEvent);
	}

	/*
	 * 在Android 2.3 (API level 9)及以上备用Over scroll实现的辅助类
	 * deltaX/deltaY: 水平/垂直方向的滚动变化量。
	 * scrollX/scrollY: 当前水平/垂直方向的滚动位置。
	 * scrollRange: 最大滚动范围。
	 * fuzzyThreshold为0，scaleFactor为1。
	 */
	public static void overScrollBy(PullToRefreshBase<?> base, int deltaX, int scrollX,
			int deltaY, int scrollY, int scrollRange, boolean isTouchEvent) {
		overScrollBy(base, deltaX, scrollX, deltaY, scrollY, scrollRange,
				0, 1.0f, isTouchEvent);

	}

	/*
	 * 在Android 2.3 (API level 9)及以上备用Over scroll实现的辅助类
	 * deltaX/deltaY: 水平/垂直方向的滚动变化量。
	 * scrollX/scrollY: 当前水平/垂直方向的滚动位置。
	 * scrollRange: 最大滚动范围。
	 * fuzzyThreshold: 滚动多少距离时触发上下拉。
	 * scaleFactor: 滚动剩余大小的缩放比例。
	 */
	public static void overScrollBy(PullToRefreshBase<?> base, int deltaX, int scrollX,
			int deltaY, int scrollY, int scrollRange, int fuzzyThreshold, float scaleFactor,
			boolean isTouchEvent) {

		final int deltaValue, currentScrollValue, scrollValue;

		switch (base.getPullToRefreshScrollDirection()) {
			case HORIZONTAL:
				deltaValue = deltaX;
				scrollValue = scrollX;
				currentScrollValue = base.getScrollX();
				break;
			case VERTICAL:
			default:
				deltaValue = deltaY;
				scrollValue = scrollY;
				currentScrollValue = base.getScrollY();
				break;
		}

		// Overscroll is ignored entirely while the base is refreshing or has overscroll disabled.
		if (base.isPullToRefreshOverScrollEnabled() && !base.isRefreshing()) {
			final Mode mode = base.getMode();

			// Only non-touch scrolls that actually move drive the offset. During a touch, the
			// helper only clears a leftover OVERSCROLLING state.
			if (mode.permitsPullToRefresh() && !isTouchEvent && deltaValue != 0) {
				final int newScrollValue = (deltaValue + scrollValue);

				// With scrollRange 500 and threshold 0: scrollY 10 plus deltaY -30 gives -20, so
				// the header path runs. 490 plus 30 gives 520, so the footer path runs with an
				// offset of current + 20.
				if (newScrollValue < (0 - fuzzyThreshold)) {
					// Check the mode supports the overscroll direction, and
					// then move scroll
					if (mode.showHeaderLoadingLayout()) {
						// The state is set only when the base is not yet offset, so later calls
						// adjust the offset without re-entering OVERSCROLLING.
						if (0 == currentScrollValue) {
							base.setState(State.OVERSCROLLING);
						}
						// The offset is scaled, then truncated toward zero: a scale of 0.5 with a
						// sum of -21 gives -10.
						base.setHeaderScroll((int) (scaleFactor * (currentScrollValue + newScrollValue)));
					}
				} else if (newScrollValue > (scrollRange + fuzzyThreshold)) {
					if (mode.showFooterLoadingLayout()) {
						if (0 == currentScrollValue) {
							base.setState(State.OVERSCROLLING);
						}
						base.setHeaderScroll((int) (scaleFactor * (currentScrollValue
							+ newScrollValue - scrollRange)));
					}
				} else if (Math.abs(newScrollValue) <= fuzzyThreshold
						|| Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold) {
					base.setState(State.RESET);
				}
			} else if (isTouchEvent && State.OVERSCROLLING == base.getState()) {
				base.setState(State.RESET);
			}
		}
	}

}
