/*
 * Holds the folders and files a search returned. The browser reads folderList to find a camera's
 * folder id and fileList to build video entries; toString relies on each element's own toString.
 */
package unnamed;

import java.util.List;

public final class CloudSearchResult {
	
	/** 文件夹列表 */
	private List<CloudFolder> folderList;
	
	/** 文件列表 */
	private List<CloudFile> fileList;

	public List<CloudFolder> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<CloudFolder> folderList) {
		this.folderList = folderList;
	}

	public List<CloudFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<CloudFile> fileList) {
		this.fileList = fileList;
	}

	@Override
	public String toString() {
		return "SearchFileList [folderList=" + folderList + ", fileList="
				+ fileList + "]";
	}

}
