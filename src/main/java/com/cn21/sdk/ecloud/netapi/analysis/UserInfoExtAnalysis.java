/*
 * Fills a single UserInfoExt from the extended user-info reply. Every recognised element,
 * including gender and birthday, is stored as trimmed text from buf with no parsing or validation.
 * Unrecognised elements are ignored, and a repeated element overwrites the earlier value.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;

import org.xml.sax.SAXException;

public class UserInfoExtAnalysis extends ErrorAnalysis {
	
	/**
	 * 获取用户信息扩展实体
	 */
	public UserInfoExt _userinfoext = new UserInfoExt();

	@Override
	public void parseElement(String uri, String localName, String name)
			throws SAXException {
		super.parseElement(uri, localName, name);
		
		// Names are matched case-insensitively, so a tag such as NICKNAME still fills nickname.
		if(localName.equalsIgnoreCase("loginName")){			
			_userinfoext.loginName = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("headPortraitUrl")){			
			_userinfoext.headPortraitUrl = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("nickname")){
			_userinfoext.nickname = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("gender")){
			_userinfoext.gender = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("birthday")){
			_userinfoext.birthday = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("realname")){
			_userinfoext.realname = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("mobile")){
			_userinfoext.mobile = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("email")){
			_userinfoext.email = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("idNumber")){
			_userinfoext.idNumber = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("safeMobile")){
			_userinfoext.safeMobile = buf.toString().trim();
		}
		
	}

}
