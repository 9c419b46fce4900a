/*
 * Describes one cloud folder: id, name, creation date, revision, file count and an optional
 * contents list. The browser finds a folder by name and keeps only its id to scope later file
 * searches. Its dump nests the contents list's dump, which dumps subfolders in turn, so the output
 * depth follows the folder tree.
 */
package unnamed;

public final class CloudFolder {
	
	/** 文件夹id */
	private long id;
	
	/** 文件夹名称 */
	private String name;
	
	/** 文件夹创建日期 */
	private String createDate;
	
	/**
	 * These primitive longs default to 0 when unset, so unlike CloudFile's boxed fields they print
	 * 0, not null.
	 */
	private long rev;
	
	private long fileCount;
	
    private CloudFileList subFileList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public long getRev() {
		return rev;
	}

	public void setRev(long rev) {
		this.rev = rev;
	}

	public long getFileCount() {
		return fileCount;
	}

	public void setFileCount(long fileCount) {
		this.fileCount = fileCount;
	}

	public CloudFileList getSubFileList() {
		return subFileList;
	}

	public void setSubFileList(CloudFileList subFileList) {
		this.subFileList = subFileList;
	}

	@Override
	public String toString() {
		return "EdriveFolder [id=" + id + ", name=" + name + ", createDate="
				+ createDate + ", rev=" + rev + ", fileCount=" + fileCount
				+ ", subFileList=" + subFileList + "]";
	}
	
	/**
	 * Fields go four spaces past prefix, and the contents list is dumped with that same deeper
	 * prefix; if the list is absent, subFileList=null is printed instead. A null prefix becomes
	 * empty.
	 */
	public final String dump(String prefix)
	{
	    if (prefix==null)
	    {
	        prefix = "";
	    }
	    StringBuilder sb = new StringBuilder();
	    String CRLF = System.getProperty("line.separator");
	    String tempPerfix = prefix+"    ";
	    sb.append(prefix).append("EdriveFolder [").append(CRLF)
	        .append(tempPerfix).append("id=").append(id).append(CRLF)
	        .append(tempPerfix).append("name=").append(name).append(CRLF)
	        .append(tempPerfix).append("createDate=").append(createDate).append(CRLF)
	        .append(tempPerfix).append("rev=").append(rev).append(CRLF)
	        .append(tempPerfix).append("fileCount=").append(fileCount);
	    if (subFileList!=null)
	        sb.append(CRLF).append(subFileList.dump(tempPerfix));
	    else
	        sb.append(CRLF).append(tempPerfix).append("subFileList=null");
	    sb.append(CRLF).append(prefix).append("]");
	    return sb.toString();
	}

}
