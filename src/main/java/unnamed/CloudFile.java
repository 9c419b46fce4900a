/*
 * Holds the metadata of one stored cloud file: id, name, size, checksum, creation date, thumbnail
 * icon and revision. Search results and file lists carry these, and the browser turns each one
 * into a video entry. toString gives a one-line form, and dump gives an indented multi-line form
 * that nests the icon's dump and is itself nested by the list and folder dumps.
 */
package unnamed;

public final class CloudFile
{
    /** 文件id */
    private Long id;

    /** 文件名称 */
    private String name;

    /** 文件大小 */
    private Long size;

    /** 文件md5值 */
    private String md5;

    /** 文件创建日期 */
    private String createDate;

    /**
     * May be null, in which case dump prints icon=null instead of nesting the icon's own dump.
     */
    private CloudFileIcon icon;
    
    private Long rev;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Long getSize()
    {
        return size;
    }

    public void setSize(Long size)
    {
        this.size = size;
    }

    public String getMd5()
    {
        return md5;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public CloudFileIcon getIcon()
    {
        return icon;
    }

    public void setIcon(CloudFileIcon icon)
    {
        this.icon = icon;
    }

    public Long getRev()
    {
        return rev;
    }

    public void setRev(Long rev)
    {
        this.rev = rev;
    }

    @Override
    public String toString()
    {
        return "EdriveFile [id=" + id + ", name=" + name + ", size=" + size
            + ", md5=" + md5 + ", createDate=" + createDate + ", icon="
            + icon + ", rev=" + rev + "]";
    }
    
    /**
     * Builds a multi-line view: the header starts at prefix, and fields are indented two more
     * spaces. A null prefix counts as empty. Lines end with the platform line separator, so the
     * output differs between systems. Here createDate and rev come after the icon, unlike the
     * order in toString.
     */
    public String dump(String prefix)
    {
        if (prefix==null)
        {
            prefix = "";
        }
        StringBuilder sb = new StringBuilder();
        String CRLF = System.getProperty("line.separator");
        String tempPerfix = prefix+"  ";
        sb.append(prefix).append("EdriveFile [").append(CRLF)
            .append(tempPerfix).append("id=").append(id).append(CRLF)
            .append(tempPerfix).append("name=").append(name).append(CRLF)
            .append(tempPerfix).append("size=").append(size).append(CRLF)
            .append(tempPerfix).append("md5=").append(md5);
        if (icon != null)
            sb.append(CRLF).append(tempPerfix).append(icon.dump(tempPerfix));
        else
            sb.append(CRLF).append(tempPerfix).append("icon=null");
        sb.append(CRLF).append(tempPerfix).append("createDate=").append(createDate)
            .append(CRLF).append(tempPerfix).append("rev=").append(rev)
            .append(CRLF).append(prefix).append("]");
        return sb.toString();
    }
}
