/*
 * Holds one menu entry's title, two subtitles, icon string, generic content and callback.
 * menuPressed hands the menu itself to the callback, so the handler can read the content and
 * texts.
 */
package com.seldeno.homeca.common.bean;

/**
 * 普通菜单
 */
public class CommonMenu<T> {

	public interface CommonMenuAction<T> {
		void menuPressed(CommonMenu<T> menu);
	}
	
	public String title;
	public String subTitle1;
	public String subTitle2;
	public String icon;
	public T content;
	public CommonMenuAction<T> action;
	
	public CommonMenu() {
		
	}
	
	public CommonMenu(String title, String subTitle1, String subTitle2, String icon,
			T content, CommonMenuAction<T> action) {
		
		this.title = title;
		this.subTitle1 = subTitle1;
		this.subTitle2 = subTitle2;
		this.icon = icon;
		this.content = content;
		this.action = action;
	}
	
	public void menuPressed() {
		
		// A menu with no action ignores presses instead of throwing.
		if(action != null) {
			action.menuPressed(this);
		}
	}
}
