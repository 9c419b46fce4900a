package unnamed;

import com.viewpagerindicator.IconPagerAdapter;

/**
 * A tab adapter that gives an icon per tab (the page indicator's IconPagerAdapter).
 */
public interface TabIconProvider extends IconPagerAdapter {
}
