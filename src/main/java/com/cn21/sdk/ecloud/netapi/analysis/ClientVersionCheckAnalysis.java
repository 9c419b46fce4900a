/*
 * Fills one ClientVersionCheck from a SAX parse of a version-check response, copying the trimmed
 * text of the upgrade, clientVersion, downloadUrl and upgradeTip elements into its fields as
 * strings.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.ClientVersionCheck;

import org.xml.sax.SAXException;

public class ClientVersionCheckAnalysis extends ErrorAnalysis {
	/**
	 * Created up front, so a response without these elements still yields an object, with its
	 * fields left unset.
	 */
	public ClientVersionCheck _clientVersionCheck = new ClientVersionCheck();
	
	@Override
	public void parseElement(String uri, String localName, String qName)
			throws SAXException {
		super.parseElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("upgrade")) {
			_clientVersionCheck._upgrade = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("clientVersion")) {
			_clientVersionCheck._cientVersion = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("downloadUrl")) {
			_clientVersionCheck._downloadUrl = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("upgradeTip")) {
			_clientVersionCheck._upgradeTip = buf.toString().trim();
		}
	}

}
