/*
 * Describes one fan record tied to an agent and a user binding: customer ID and name, interests,
 * remark, VIP and focus flags, picture file name, gender, age and rank. The Boolean and Integer
 * wrapper fields stay null until set, so a missing flag or number can be told apart from false or
 * zero. The getters and setters pass values straight through without checks.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 粉丝信息
 */
public class FanInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized FanInfo objects compatible across builds that keep
	 * the same fields.
	 */
	private static final long serialVersionUID = 7668471531984491379L;

	/**
	 * 代理商id
	 */
	private String AgentId;
	
	/**
	 * 用户绑定id
	 */
	private String UserCelId;
	
	/**
	 * 客户id,例如openId（微信）
	 */
	private String CustId;
	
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
	 * 是否是VIP
	 */
	private Boolean IsSpecial;
	
	/**
	 * 是否是关注
	 */
	private Boolean IsFocused;
	
	/**
	 * 图片名称
	 */
	private String PicFileName;
	
	/**
	 * 性别 0 女性 1 男性 2 未知
	 */
	private Integer Gender;
	
	/**
	 * 年龄
	 */
	private String Age;
	
	/**
	 * 等级
	 */
	private Integer Rank;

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

	public String getCustId() {
		return CustId;
	}

	public void setCustId(String custId) {
		CustId = custId;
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

	public Boolean getIsSpecial() {
		return IsSpecial;
	}

	public void setIsSpecial(Boolean isSpecial) {
		IsSpecial = isSpecial;
	}

	public Boolean getIsFocused() {
		return IsFocused;
	}

	public void setIsFocused(Boolean isFocused) {
		IsFocused = isFocused;
	}

	public String getPicFileName() {
		return PicFileName;
	}

	public void setPicFileName(String picFileName) {
		PicFileName = picFileName;
	}

	/**
	 * Returns the raw code. The field comment lists 0, 1 and 2, but nothing here rejects other
	 * values, and null means no gender was set.
	 */
	public Integer getGender() {
		return Gender;
	}

	public void setGender(Integer gender) {
		Gender = gender;
	}

	/**
	 * Age is stored as a String, unlike the numeric Gender and Rank.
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
}
