/*
 * Builds a FileList tree from a SAX parse of a folder listing, where fileList elements may sit
 * inside folders and hold further folders and files. Two stacks track the open fileList and folder
 * elements: startElement links each new object to the top of the other stack, and endElement pops
 * them. parseElement writes trimmed text from buf into the current file, the top folder, the
 * current mediaAttr or the icon, choosing by the parsingFile and parsingMediaAttr flags. The
 * outermost fileList becomes _fileList, and lastRev is kept in its own field.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.FileList;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.IconInfo;
import com.cn21.sdk.ecloud.netapi.bean.MediaAttr;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FileListAnalysis extends ErrorAnalysis {

	/**
	 * Set to the first fileList opened and never replaced, so it is the root of the tree; it stays
	 * null if the response has no fileList.
	 */
	public FileList _fileList = null;
	
	public Long lastRev = null;
	
	/**
	 * Open fileList and folder elements, innermost on top; a new folder or file is added to the
	 * top list, and a nested list is attached to the top folder.
	 */
	Stack<FileList> fileListStack = new Stack<FileList>();
	Stack<Folder> folderStack = new Stack<Folder>();
	private File _file = null;
	private MediaAttr mediaAttr = null;
	private IconInfo iconInfo = null;
	/**
	 * parsingFile is set when a file opens and cleared when a folder opens, so fields go to
	 * whichever of the two opened most recently. parsingMediaAttr is true only between the start
	 * and end of a mediaAttr.
	 */
	private boolean parsingMediaAttr;
	private boolean parsingFile;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equalsIgnoreCase("fileList")) {
			FileList o = new FileList();
			fileListStack.push(o);
			// Only the first list becomes the root; inner lists are reached through the folders
			// that contain them.
			if(_fileList == null)
				_fileList = o;
			if(!folderStack.empty())
				folderStack.peek().fileList = o;//filelist包含在上一层的folder中
			
		}else if (localName.equalsIgnoreCase("folder")) {
			parsingFile = false;
			Folder folder = new Folder();
			folderStack.push(folder);
			// A folder that opens with no fileList open is held only on the stack and is not
			// linked into the tree.
			if(!fileListStack.empty())
				fileListStack.peek().folderList.add(folder);
		}else if (localName.equalsIgnoreCase("file")) {
			parsingFile = true;
			_file = new File();
			if(!fileListStack.empty())
				fileListStack.peek().fileList.add(_file);
		}else if (localName.equalsIgnoreCase("mediaAttr")) {//no need for folder
			parsingMediaAttr =  true;
			mediaAttr = new MediaAttr();
			// Guards against a File whose mediaAttr list is null, creating the list before the
			// first attribute is added.
			if(_file.mediaAttr == null)
				_file.mediaAttr = new ArrayList<MediaAttr>();
			_file.mediaAttr.add(mediaAttr);
		}else if(localName.equalsIgnoreCase("icon")){
			iconInfo = new IconInfo();
			// The icon goes to the file or folder opened most recently; the top folder is used
			// when no file is in progress.
			if(parsingFile)
				_file.icon = iconInfo;
			else
				folderStack.peek().icon = iconInfo;//the folder stack should not be empty
		}
		
	}
	
	
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("fileList")) {
			// Popping on close keeps the stack tops on the enclosing list and folder. For example,
			// after a folder closes, a sibling folder is added to the same list as the first one.
			fileListStack.pop();
		}else if (localName.equalsIgnoreCase("folder")) {
			folderStack.pop();
		}else if(localName.equalsIgnoreCase("mediaAttr")){
			parsingMediaAttr = false;
		}
	}

	@Override
	public void parseElement(String uri, String localName, String qName)
			throws SAXException {
		super.parseElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase("lastRev")){
			// Long.valueOf throws NumberFormatException on text that is not a decimal number; the
			// same holds for id, rev, size and the other numeric fields.
			lastRev = Long.valueOf(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("id")) {
			if(parsingFile)
				_file.id = Long.valueOf(buf.toString().trim());
			else
				folderStack.peek().id = Long.valueOf(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("name")) {
			// Inside a mediaAttr, name goes to the attribute first; otherwise it goes to the
			// folder or the file by parsingFile. For example, a file named a holding a mediaAttr
			// named b gives the file the name a and the attribute the name b.
			if(parsingMediaAttr)
				mediaAttr.name = buf.toString().trim();
			else if(!parsingFile)
				folderStack.peek().name = buf.toString().trim();
			else
				_file.name = buf.toString().trim();
			
		}else if (localName.equalsIgnoreCase("createDate")) {
			if(!parsingFile)
				folderStack.peek().createDate = buf.toString().trim();
			else
				_file.createDate = buf.toString().trim();
			
		}else if (localName.equalsIgnoreCase("lastOpTime")) {
			if(!parsingFile)
				folderStack.peek().lastOpTime = buf.toString().trim();
			else
				_file.lastOpTime = buf.toString().trim();
			
		}else if (localName.equalsIgnoreCase("rev")) {
			if(!parsingFile)
				folderStack.peek().rev = Long.valueOf(buf.toString().trim());
			else
				_file.rev = Long.valueOf(buf.toString().trim());
			
		}else if (localName.equalsIgnoreCase("smallUrl")) {
			// Url elements write to the last created IconInfo, whether it hangs on a file or a
			// folder; the null check skips them if no icon has opened yet.
			if(iconInfo != null)
				iconInfo.smallUrl = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("mediumUrl")) {
			if(iconInfo != null)
				iconInfo.mediumUrl = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("largeUrl")) {
			if(iconInfo != null)
				iconInfo.largeUrl = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("max600")) {
			if(iconInfo != null)
				iconInfo.max600Url = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("size")){
			// size and md5 are file-only fields and are written to _file without checking
			// parsingFile.
			_file.size = Long.valueOf(buf.toString().trim());
		}else if (localName.equalsIgnoreCase("md5")) {
			_file.md5 = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("count")) {
			// count is stored on the innermost open fileList, or on the outermost list when none
			// is open.
			FileList countList = fileListStack.empty() ? _fileList : fileListStack.peek();
			countList.count = Integer.valueOf(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("fileList")){
			//do nothing,
		}else if(localName.equalsIgnoreCase("streamKind")){
			// streamKind and value go to the last created mediaAttr.
			mediaAttr.streamKind = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("value")){
			mediaAttr.value = buf.toString().trim();
		}else if(localName.equalsIgnoreCase("mediaType")){
			_file.mediaType = Integer.valueOf(buf.toString().trim());
		}
	}
}
