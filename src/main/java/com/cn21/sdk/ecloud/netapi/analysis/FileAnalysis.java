/*
 * Builds one File from a SAX parse of a file-info response, including its icon URLs and media
 * attributes. startElement creates the icon and each mediaAttr object and records which object a
 * name element belongs to. parseElement copies trimmed text from the inherited buf into the file,
 * the current mediaAttr or the icon. The mCurrentElement and mLastElement pair lets a name inside
 * mediaAttr go to that attribute while other names go to the file; closing mediaAttr restores the
 * earlier state.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.IconInfo;
import com.cn21.sdk.ecloud.netapi.bean.MediaAttr;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FileAnalysis extends ErrorAnalysis {
	
	/**
	 * State codes for mCurrentElement, telling which object a name element is written to.
	 */
	private final static int ELEMENT_FILE = 0;
	private final static int ELEMENT_MEDIA_ATRR = 1;
	
	public File _file = new File();
	
	/**
	 * Both start at 0, which is ELEMENT_FILE, so names seen before any fileInfo or mediaAttr go to
	 * the file.
	 */
	private int mCurrentElement;
	private int mLastElement;
	
	private MediaAttr mCurrentMediaAttr;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("mediaAttr")) {
			MediaAttr mediaAttr = new MediaAttr();
			_file.mediaAttr.add(mediaAttr);
			
			mCurrentMediaAttr = mediaAttr;
			// Saves the current state so it can be restored when this mediaAttr closes.
			mLastElement = mCurrentElement;
			mCurrentElement = ELEMENT_MEDIA_ATRR;
		} else if (localName.equalsIgnoreCase("icon")) {
			IconInfo iconInfo = new IconInfo();
			// The url elements write into this object, so they rely on an icon element having
			// opened before them; a second icon replaces the first.
			_file.icon = iconInfo;
		} else if (localName.equalsIgnoreCase("fileInfo")) {
			mCurrentElement = ELEMENT_FILE;
			mLastElement = ELEMENT_FILE;
		}
	}

	@Override
	public void parseElement(String uri, String localName, String qName)
			throws SAXException {
		super.parseElement(uri, localName, qName);
		// Only name checks mCurrentElement. Every other element has a fixed target: file fields go
		// to _file, streamKind and value to the current mediaAttr, and the url elements to the
		// icon.
		if (localName.equalsIgnoreCase("id")) {
			_file.id = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("name")) {
			if (mCurrentElement == ELEMENT_FILE) {
				_file.name = buf.toString().trim();
			} else if (mCurrentElement == ELEMENT_MEDIA_ATRR) {
				mCurrentMediaAttr.name = buf.toString().trim();
			}
		} else if(localName.equalsIgnoreCase("size")) {
			_file.size = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("md5")) {
			_file.md5 = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("createDate")) {
			_file.createDate = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("lastOpTime")) {
			_file.lastOpTime = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("rev")) {
			_file.rev = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("parentFolderId")) {
			_file.parentFolderId = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("path")) {
			_file.path = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("mediaAttr")) {
			// Closing mediaAttr returns to the saved state, for example ELEMENT_FILE, so later
			// names go to the file again.
			mCurrentElement = mLastElement;
		} else if (localName.equalsIgnoreCase("streamKind")) {
			mCurrentMediaAttr.streamKind = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("value")) {
			mCurrentMediaAttr.value = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("smallUrl")) {
			_file.icon.smallUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("mediumUrl")) {
			_file.icon.mediumUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("largeUrl")) {
			_file.icon.largeUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("max600")) {
			_file.icon.max600Url = buf.toString().trim();
		}
	}
	
}
