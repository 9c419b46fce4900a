/*
 * Fills a single UploadFileStatus from the upload-status reply, copying the trimmed text in buf
 * into the field whose name matches the element. Numeric fields go through Long.valueOf, and
 * fileDataExists is turned into a boolean. A repeated element overwrites the earlier value.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;

import org.xml.sax.SAXException;

public class UploadFileStatusAnalysis extends ErrorAnalysis {

	/**
	 * 上传文件状态实体
	 */
	public UploadFileStatus _uploadFileStatus = new UploadFileStatus();

	@Override
	public void parseElement(String uri, String localName, String name)
			throws SAXException {
		super.parseElement(uri, localName, name);

		if (localName.equalsIgnoreCase("uploadFileId")) {
			// Empty or non-numeric text makes Long.valueOf throw NumberFormatException, which ends
			// handling of this element.
			_uploadFileStatus.uploadFileId = Long.valueOf(buf.toString()
					.trim());
		} else if (localName.equalsIgnoreCase("size")) {
			_uploadFileStatus.size = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("fileUploadUrl")) {
			_uploadFileStatus.fileUploadUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("fileCommitUrl")) {
			_uploadFileStatus.fileCommitUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("fileDataExists")) {
			String fileDataExists = buf.toString().trim();
			boolean bFileDataExists = false;

			// Only the text "1" gives true. The text is trimmed first, so "1 " gives true and an
			// empty value gives false.
			if (fileDataExists.equals("1"))
				bFileDataExists = true;
			else
				bFileDataExists = false;

			_uploadFileStatus.fileDataExists = bFileDataExists;
		}
	}

}
