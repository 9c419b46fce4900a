/*
 * Fills a single UserInfo from the user-info reply: the login name is stored as text, and
 * capacity, available and maxFilesize are converted with Long.valueOf from the trimmed text in
 * buf.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UserInfo;

import org.xml.sax.SAXException;

public class UserInfoAnalysis extends ErrorAnalysis{

	/**
	 * 获取用户信息实体
	 */
	public UserInfo _userInfo = new UserInfo();
	
	@Override
	public void parseElement(String uri, String localName, String name)
			throws SAXException {
		super.parseElement(uri, localName, name);
		
		if(localName.equalsIgnoreCase("loginName")){			
			_userInfo.loginName = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("capacity")){			
			// Empty or non-numeric text throws NumberFormatException here rather than leaving a
			// default.
			_userInfo.capacity = Long.valueOf(buf.toString().trim());
		}
		else if(localName.equalsIgnoreCase("available")){
			_userInfo.available = Long.valueOf(buf.toString().trim());
		}
		else if(localName.equalsIgnoreCase("maxFilesize")){
			_userInfo.maxFilesize = Long.valueOf(buf.toString().trim());
		}
		
	}
	
}
