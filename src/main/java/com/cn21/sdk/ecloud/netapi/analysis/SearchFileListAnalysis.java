/*
 * Builds a FileList tree from a search-result XML document as SAX events arrive. startElement
 * creates the root list on searchFileList and appends a new Folder, File or IconInfo to the
 * current list as each tag opens. parseElement then fills the most recent object from the trimmed
 * text in buf. A nested fileList pushes the current list onto _parentLists and becomes the new
 * current list, attached to the last folder, and closing it pops back. _isForder records whether a
 * folder or a file opened last, and that decides which object id, name, createDate, rev and icon
 * go to.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.FileList;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.IconInfo;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchFileListAnalysis extends ErrorAnalysis{
	
	/**
	 * 用或表示是否为文件夹
	 */
	private boolean _isForder = true;
	
	/**
	 * 远程客户端的文件夹目录
	 */
	public FileList _fileList = null;
	
	/**
	 * 当前文件列表(文件夹不存在，就只指向开始的文件列表)
	 */
	public FileList _currentFileList = null;
	
	
	private Folder _folder = null;
	private File _file = null;
	
	private IconInfo iconInfo = null;
	
	/**
	 * Holds the enclosing lists: each fileList start pushes one and each fileList close pops one,
	 * so its depth follows the folder nesting.
	 */
	private ArrayDeque<FileList> _parentLists = new ArrayDeque<FileList>();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		if(localName.equalsIgnoreCase("searchFileList")){
			// Root and current list start as the same object; a later searchFileList tag would
			// replace both with a fresh list.
			_currentFileList = _fileList = new FileList();
		}
		else if(localName.equalsIgnoreCase("fileList")){
			// Saves the outer list so the fileList close can restore it.
			_parentLists.push(_currentFileList);
			_currentFileList = new FileList();
			// Precondition: an enclosing folder element must already have set _folder, or this
			// line dereferences null.
			_folder.fileList = _currentFileList;
		}
		else if(localName.equalsIgnoreCase("folder")){
			_isForder = true;
			_folder = new Folder();
			_currentFileList.folderList.add(_folder);
		}
		else if(localName.equalsIgnoreCase("file")){
			_isForder = false;
			_file = new File();
			_currentFileList.fileList.add(_file);
		}else if(localName.equalsIgnoreCase("icon")){
			iconInfo = new IconInfo();
			// The icon belongs to whichever of folder or file opened most recently.
			if(_isForder){
				_folder.icon = iconInfo;
			}else{
				_file.icon = iconInfo;
			}
		}
	}

	@Override
	public void parseElement(String uri, String localName, String name)
			throws SAXException {

		super.parseElement(uri, localName, name);
		if(localName.equalsIgnoreCase("id")){
			if(_isForder)
				_folder.id = Long.valueOf(buf.toString().trim());
			else
				_file.id= Long.valueOf(buf.toString().trim());
		}
		else if(localName.equalsIgnoreCase("parentId")){
				// parentId is only stored on folders; it is ignored inside file entries.
				if(_isForder)
					_folder.parentFolderId = Long.valueOf(buf.toString().trim());
		}
		else if(localName.equalsIgnoreCase("name")){
			// Only a file's first name is kept, so a later name element inside the same file is
			// ignored; a folder's name is overwritten each time.
			if(_isForder)
				_folder.name = buf.toString().trim();
			else if(_file.name == null)
				_file.name = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("createDate")){
			if(_isForder)
				_folder.createDate = buf.toString().trim();
			else
				_file.createDate = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("rev")){
			if(_isForder){
				_folder.rev = Long.valueOf(buf.toString().trim());
			}
			else{
				_file.rev=Long.valueOf(buf.toString().trim());
			}
		}else if(localName.equalsIgnoreCase("fileCount")){
			// 文件数量不处理
		}
		else if(localName.equalsIgnoreCase("size")){
			// size and md5 always go to the last opened file, whatever _isForder says.
			_file.size = Long.valueOf(buf.toString().trim());
		}
		else if(localName.equalsIgnoreCase("md5")){
			_file.md5 = buf.toString().trim();
		}
		else if(localName.equalsIgnoreCase("smallUrl")){
			// URL elements are dropped until an icon has opened; after that they go to the most
			// recent icon, which stays set.
			if(iconInfo!=null){
				iconInfo.smallUrl = buf.toString().trim();
			}
		}else if(localName.equalsIgnoreCase("mediumUrl")){
			if(iconInfo!=null){
				iconInfo.mediumUrl = buf.toString().trim();
			}
		}else if(localName.equalsIgnoreCase("largeUrl")){
			if(iconInfo!=null){
				iconInfo.largeUrl = buf.toString().trim();
			}
		}else if(localName.equalsIgnoreCase("max600")){
			if(iconInfo!=null){
				iconInfo.max600Url = buf.toString().trim();
			}
		}else if(localName.equalsIgnoreCase("fileList")){
			// Closing a fileList switches back to folder mode. _currentFileList returns to the
			// enclosing list.
			_isForder = true;
			_currentFileList = _parentLists.pop();
		}
	}
}
