/*
 * Groups the folders and files directly under one cloud folder, together with a count value.
 * CloudFolder points to one of these, and this holds CloudFolder entries in turn. So dump walks
 * the tree recursively and passes a deeper indent down at each level.
 */
package unnamed;

import java.util.List;

public final class CloudFileList {

    /** 文件夹列表 */
	private List<CloudFolder> subFolderList;

	/** 文件列表 */
	private List<CloudFile> subFileList;
	
	/**
	 * Stored as the caller gives it; nothing here derives it from the list sizes, and dump does
	 * not print it.
	 */
	private long count;

	public List<CloudFolder> getSubFolderList() {
		return subFolderList;
	}

	public void setSubFolderList(List<CloudFolder> subFolderList) {
		this.subFolderList = subFolderList;
	}

	public List<CloudFile> getSubFileList() {
		return subFileList;
	}

	public void setSubFileList(List<CloudFile> subFileList) {
		this.subFileList = subFileList;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "EdriveFileList [count=" + count + ", subFileList="
				+ subFileList + ", subFolderList=" + subFolderList + "]";
	}
	
    /**
     * Prints folders first, then files. Each section header sits two spaces past prefix, and each
     * entry's own dump four spaces past it; with an empty prefix, entries start at column 4. A
     * null list prints as name=null, while an empty list prints only its opening and closing
     * lines.
     */
    public final String dump(String prefix)
    {
        if (prefix==null)
        {
            prefix = "";
        }
        StringBuilder sb = new StringBuilder();
        String CRLF = System.getProperty("line.separator");
        String tempPerfix1 = prefix+"  ";
        String tempPerfix2 = tempPerfix1+"  ";
        sb.append(prefix).append("EdriveFileList [");
        if (subFolderList!=null)
        {
            sb.append(CRLF).append(tempPerfix1).append("subFolderList[");
            for (CloudFolder folder : subFolderList)
            {
                sb.append(CRLF).append(folder.dump(tempPerfix2));
            }
            sb.append(CRLF).append(tempPerfix1).append("]");
        }
        else
        {
            sb.append(CRLF).append(tempPerfix1).append("subFolderList=null");
        }
        if (subFileList!=null)
        {
            sb.append(CRLF).append(tempPerfix1).append("subFileList[");
            for (CloudFile file : subFileList)
            {
                sb.append(CRLF).append(file.dump(tempPerfix2));
            }
            sb.append(CRLF).append(tempPerfix1).append("]");
        }
        else
        {
            sb.append(CRLF).append(tempPerfix1).append("subFileList=null");
        }
        sb.append(CRLF).append(prefix).append("]");
        return sb.toString();
    }
}
