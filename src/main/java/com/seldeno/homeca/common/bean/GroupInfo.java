/*
 * One node in a device group tree: a name, the device UIDs it holds, child nodes, and flags for
 * the ungrouped entry and the root. Children gives the downward links. The transient weak
 * reference wp can point to another node without keeping it alive. Because wp is transient,
 * serialization skips it and it comes back as null.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class GroupInfo implements Serializable {
	
	private List<String> Uid;
	private String GroupName;
	
	private List<GroupInfo> Children;
	private boolean unGrouped; // "未分组" 项
	private boolean isRoot; // 根目录项
	private transient WeakReference<GroupInfo> wp = null;
	
	public List<String> getUid() {
		return Uid;
	}
	public void setUid(List<String> uid) {
		Uid = uid;
	}
	public List<GroupInfo> getChildren() {
		return Children;
	}
	public void setChildren(List<GroupInfo> children) {
		Children = children;
	}
	public boolean isUnGrouped() {
		return unGrouped;
	}
	public void setUnGrouped(boolean unGrouped) {
		this.unGrouped = unGrouped;
	}
	public boolean isRoot() {
		return isRoot;
	}
	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}
	public WeakReference<GroupInfo> getWp() {
		return wp;
	}
	public void setWp(WeakReference<GroupInfo> wp) {
		this.wp = wp;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupname) {
		this.GroupName = groupname;
	}
}
