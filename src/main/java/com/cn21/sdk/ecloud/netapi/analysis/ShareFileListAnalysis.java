/*
 * Collects a flat list of shared files: each file start tag appends a new File to
 * _shareFileList._fileList, and parseElement fills that latest File from the trimmed text in buf.
 * Any of these fields appearing before the first file tag would dereference a null _file.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.ShareFileList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShareFileListAnalysis extends ErrorAnalysis{
	
	/**
	 * 远程客户端的文件夹目录
	 */
	public ShareFileList _shareFileList = new ShareFileList();
	
	private File _file = null;

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		if(localName.equalsIgnoreCase("file")){
			_file = new File();
			_shareFileList._fileList.add(_file);
		}
	}

	@Override
	public void parseElement(String uri, String localName, String name)
			throws SAXException {
		
		super.parseElement(uri, localName, name);
		if(localName.equalsIgnoreCase("id")){
			// Long.valueOf throws NumberFormatException on empty or non-numeric text, and that
			// exception propagates out of the handler.
			_file.id = Long.valueOf(buf.toString().trim());
		}		
		else if(localName.equalsIgnoreCase("name")){
			// A repeated element inside the same file overwrites the earlier value.
			_file.name = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("size")){
			_file.size = Long.valueOf(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("md5")){
			_file.md5 = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("createDate")){
			_file.createDate = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("rev")){
			_file.rev = Long.valueOf(buf.toString().trim());
		}
	}
}
