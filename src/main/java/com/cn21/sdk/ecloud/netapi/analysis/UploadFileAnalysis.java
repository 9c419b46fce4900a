/*
 * Fills a single UploadFile from the upload-request reply: parseElement compares each element name
 * case-insensitively and copies the trimmed text in buf into the matching field. Unknown elements
 * are ignored.
 */
package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UploadFile;

import org.xml.sax.SAXException;

public class UploadFileAnalysis extends ErrorAnalysis {

	/**
	 * 获取上传文件请求地址实体
	 */
	public UploadFile _uploadFile = new UploadFile();

	@Override
	public void parseElement(String uri, String localName, String name)
			throws SAXException {
		super.parseElement(uri, localName, name);

		if (localName.equalsIgnoreCase("uploadFileId")) {
			// An empty or non-numeric id makes Long.valueOf throw.
			_uploadFile.uploadFileId = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("fileUploadUrl")) {
			_uploadFile.fileUploadUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("fileCommitUrl")) {
			_uploadFile.fileCommitUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("fileDataExists")) {
			// Kept as the raw text, with no conversion to a boolean.
			_uploadFile.fileDataExists = buf.toString().trim();
		}

	}

}
