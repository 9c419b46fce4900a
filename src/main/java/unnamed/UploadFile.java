/*
 * Holds one upload: the id of the destination folder, the path of the local file and the name to
 * give it there, each set and read through its own accessor.
 */
package unnamed;

/**
 * A local file to upload into a cloud folder (CloudService.uploadSmallFile).
 */
public final class UploadFile
{
    private long parentFolderId;
    private String localPath;
    private String fileName;

    public long getParentFolderId()
    {
        return parentFolderId;
    }

    public void setParentFolderId(long parentFolderId)
    {
        this.parentFolderId = parentFolderId;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
}
