/*
 * Builds a MediaFileList from a SAX parse of a media listing. startElement creates the list when
 * fileList opens, a MediaFile for each file element, and that file's inner MediaAttr and ImgIcon
 * objects. parseElement writes trimmed text from buf into the current file's _file, _mediaAttr or
 * _iconUrl part. The isFile flag decides whether a name belongs to the file or to its media
 * attribute.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.MediaFile;
import com.cn21.sdk.ecloud.netapi.bean.MediaFileList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MediaFileListAnalysis extends ErrorAnalysis {

	/**
	 * Null until a fileList opens; each fileList element creates a new list, and files are added
	 * to the newest one.
	 */
	public MediaFileList _mediaFileList = null;
	private MediaFile _mediaFile = null;
	/**
	 * Set when a file opens and cleared when MediaAttr opens; only the next file sets it again.
	 */
	private boolean isFile = false;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("fileList")) {
			_mediaFileList = new MediaFileList();
		} else if (localName.equalsIgnoreCase("file")) {
			isFile = true;
			_mediaFile = new MediaFile();
			_mediaFileList._fileList.add(_mediaFile);
		} else if (localName.equalsIgnoreCase("MediaAttr")) {
			isFile = false;
			// MediaAttr and ImgIcon are inner classes, so they are created through the owning
			// MediaFile instance.
			_mediaFile._mediaAttr = _mediaFile.new MediaAttr();
		} else if (localName.equalsIgnoreCase("icon")) {
			_mediaFile._iconUrl = _mediaFile.new ImgIcon();
		}
	}

	@Override
	public void parseElement(String uri, String localName, String qName)
			throws SAXException {
		super.parseElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("lastRev")) {
			// lastRev is not stored by this parser
		} else if (localName.equalsIgnoreCase("id")) {
			// id, size, md5, createDate and rev always go to the file part, whatever isFile holds.
			_mediaFile._file.id = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("name")) {
			if (isFile)
				_mediaFile._file.name = buf.toString().trim();
			else
				_mediaFile._mediaAttr.name = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("size")) {
			_mediaFile._file.size = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("md5")) {
			_mediaFile._file.md5 = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("createDate")) {
			_mediaFile._file.createDate = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("rev")) {
			_mediaFile._file.rev = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("streamKind")) {
			_mediaFile._mediaAttr.streamKind = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("value")) {
			_mediaFile._mediaAttr.value = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("mediumUrl")) {
			_mediaFile._iconUrl.mediumUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("smallUrl")) {
			_mediaFile._iconUrl.smallUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("largeUrl")) {
			_mediaFile._iconUrl.largeUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("max600")) {
			_mediaFile._iconUrl.sixHundredMax = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("count")) {
			// The count is stored on the list created by the most recent fileList.
			_mediaFileList._count = Integer.valueOf(buf.toString().trim());
		}
	}

}
