/*
 * Bundles a list of NewGroupInfo groups with a list of GISMap entries; both lists start as null
 * and are returned as stored.
 */
package com.seldeno.homeca.common.bean;

import java.util.List;

public class GroupInfoAll {
	private List<NewGroupInfo> Group;
	private List<GISMap> GISMap;

	public List<GISMap> getGISMap() {
		return GISMap;
	}

	public void setGISMap(List<GISMap> GISMap) {
		this.GISMap = GISMap;
	}

	public List<NewGroupInfo> getGroup() {
		return Group;
	}

	public void setGroup(List<NewGroupInfo> group) {
		this.Group = group;
	}
}
