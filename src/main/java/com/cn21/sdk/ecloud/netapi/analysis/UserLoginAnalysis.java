/*
 * Parses the login reply into _userLogin through its setters as elements arrive. When the document
 * ends, it builds _seesion from the collected login name, session key, secret and keep-alive.
 * _seesion stays null until endDocument has run, so callers must read it only after parsing
 * finishes.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.UserLogin;

import org.xml.sax.SAXException;

public class UserLoginAnalysis extends ErrorAnalysis{

	/**
	 * 用户登录实体
	 */
	public UserLogin _userLogin = new UserLogin();
	
	/**
	 * 文档解析完成后根据登录信息生成的session
	 */
	public Session _seesion = null;

	@Override
	public void parseElement(String uri, String localName, String name)
			throws SAXException {
		super.parseElement(uri, localName, name);
		
		if(localName.equalsIgnoreCase("loginName")){			
			_userLogin.set_loginName(buf.toString().trim());
		}
		else if(localName.equalsIgnoreCase("sessionKey")){			
			_userLogin.set_sessionKey(buf.toString().trim());
		}
		else if(localName.equalsIgnoreCase("sessionSecret")){
			_userLogin.set_sessionSecret(buf.toString().trim());
		}
		else if(localName.equalsIgnoreCase("keepAlive")){
			// Long.parseLong throws NumberFormatException on empty or non-numeric text.
			_userLogin.set_keepAlive(Long.parseLong(buf.toString().trim()));
		}
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		// The keep-alive is narrowed to int, so values above Integer.MAX_VALUE wrap around; for
		// example, 4294967296 becomes 0.
		_seesion = new Session(
				_userLogin.get_loginName(),
				_userLogin.get_sessionKey(),
				_userLogin.get_sessionSecret(),
				(int)_userLogin.get_keepAlive());
		
	}
}
