/*
 * Wraps the download URL the file service returns for a file; the download task copies it onto the
 * video's path.
 */
package unnamed;

public final class DownloadUrlInfo {
	
	/** 下载地址 */
	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String toString() {
		return "FileDownloadUrl [downloadUrl=" + downloadUrl + "]";
	}

}
