/*
 * Builds a BeSharedFileList from a SAX parse of a shared-file response. startElement opens a new
 * BeSharedFile for each beSharedFile element and appends it to the list at once. parseElement then
 * fills the open entry's fields from the trimmed text in the inherited buf. Element names match
 * case-insensitively.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.BeSharedFile;
import com.cn21.sdk.ecloud.netapi.bean.BeSharedFileList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BeSharedFileListAnalysis extends ErrorAnalysis {

	/**
	 * Callers read this after the parse; entries are appended as they open, so the list keeps
	 * document order.
	 */
	public BeSharedFileList _beSharedFileList = new BeSharedFileList();
	
	/**
	 * Entry that field elements are written to; it stays on the last opened beSharedFile until the
	 * next one starts.
	 */
	private BeSharedFile _beSharedFile = null;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("beSharedFile")) {
			_beSharedFile = new BeSharedFile();
			_beSharedFileList._beSharedFiles.add(_beSharedFile);
		}
	}

	@Override
	public void parseElement(String uri, String localName, String qName)
			throws SAXException {
		super.parseElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("id")) {
			// Long.valueOf throws NumberFormatException when the trimmed text is not a decimal
			// number, and that exception leaves parseElement.
			_beSharedFile._id = Long.valueOf(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("account")) {
			_beSharedFile._account = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("name")) {
			_beSharedFile._name = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("size")) {
			_beSharedFile._size = Long.valueOf(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("shareDate")) {
			_beSharedFile._shareDate = buf.toString().trim();
		}
	}
	
	
}
