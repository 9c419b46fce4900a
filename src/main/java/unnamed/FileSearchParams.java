/*
 * Mutable query bean that CloudService.searchFiles reads field by field. By default it asks for
 * page 1 with 30 items, with no folder, no name filter, server-side ordering and ascending
 * direction.
 */
package unnamed;

/**
 * Query of CloudService.searchFiles: a folder search (fileType 2, by name) or a file search in one
 * folder (fileType 1), one page at a time.
 */
public final class FileSearchParams
{
    /**
     * Zero means no folder, and searchFiles then leaves FolderId out of the request.
     */
    private long folderId;
    /**
     * Null leaves FileName out of the request; any other value, even an empty one, is sent.
     */
    private String fileName;
    /** 1 files, 2 folders */
    private int fileType;
    /** 1 images, 3 videos */
    private int mediaType;
    /** 1 asks for thumbnail URLs */
    private int iconOption;
    /**
     * Null leaves OrderBy out of the request, but Descending is sent every time.
     */
    private String orderBy;
    private boolean descending;
    /**
     * Starts at 1, and searchFiles sends both PageNum and PageSize with every request.
     */
    private int pageNum = 1;
    private int pageSize = 30;

    public long getFolderId()
    {
        return folderId;
    }

    public void setFolderId(long folderId)
    {
        this.folderId = folderId;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public int getFileType()
    {
        return fileType;
    }

    public void setFileType(int fileType)
    {
        this.fileType = fileType;
    }

    public int getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    public int getIconOption()
    {
        return iconOption;
    }

    public void setIconOption(int iconOption)
    {
        this.iconOption = iconOption;
    }

    public String getOrderBy()
    {
        return orderBy;
    }

    public void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;
    }

    public boolean isDescending()
    {
        return descending;
    }

    public void setDescending(boolean descending)
    {
        this.descending = descending;
    }

    public int getPageNum()
    {
        return pageNum;
    }

    /**
     * There is no range check: zero or negative values are sent to the server as given.
     */
    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }
}
