/*
 * Query filter for fan records. It has the same agent, user and attribute fields as FanInfo, minus
 * the customer ID, VIP flag and picture name, plus paging numbers. The wrapper-typed filters
 * IsFocused, Gender and Rank stay null when unset. PageNo and PageSize are primitive ints, so they
 * start at 0, which matches the default their comments describe.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class FanInfoCondition implements Serializable {

	private static final long serialVersionUID = 3345456666303622977L;

	/**
	 * 代理商id
	 */
	private String AgentId;
	
	/**
	 * 用户绑定id
	 */
	private String UserCelId;
	
	/**
	 * 客户名称,例如微信昵称
	 */
	private String CustName;
	
	/**
	 * 爱好
	 */
	private String Favorite;
	
	/**
	 * 备注
	 */
	private String Remark;
	
	/**
	 * 是否是关注
	 */
	private Boolean IsFocused;
	
	/**
	 * 性别 0 女性 1 男性 2 未知
	 */
	private Integer Gender;
	
	/**
	 * 年龄 1(青年)、2(中年)
	 */
	private String Age;
	
	/**
	 * 等级
	 */
	private Integer Rank;

	/**
	 * 查询第几页，分页功能使用，默认传0
	 */
	private int PageNo;

	/**
	 * 总数大小，分页功能使用，默认传0
	 */
	private int PageSize;

	public String getAgentId() {
		return AgentId;
	}

	public void setAgentId(String agentId) {
		AgentId = agentId;
	}

	public String getUserCelId() {
		return UserCelId;
	}

	public void setUserCelId(String userCelId) {
		UserCelId = userCelId;
	}

	public String getCustName() {
		return CustName;
	}

	public void setCustName(String custName) {
		CustName = custName;
	}

	public String getFavorite() {
		return Favorite;
	}

	public void setFavorite(String favorite) {
		Favorite = favorite;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public Boolean getIsFocused() {
		return IsFocused;
	}

	public void setIsFocused(Boolean isFocused) {
		IsFocused = isFocused;
	}

	public Integer getGender() {
		return Gender;
	}

	public void setGender(Integer gender) {
		Gender = gender;
	}

	/**
	 * Age is a String here as well; its field comment lists codes 1 and 2, and any other string is
	 * accepted unchanged.
	 */
	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public Integer getRank() {
		return Rank;
	}

	public void setRank(Integer rank) {
		Rank = rank;
	}

	/**
	 * Page number and page size both accept any int, including negative values. Nothing in this
	 * class turns them into offsets.
	 */
	public int getPageNo() {
		return PageNo;
	}

	public void setPageNo(int pageNo) {
		PageNo = pageNo;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
}
