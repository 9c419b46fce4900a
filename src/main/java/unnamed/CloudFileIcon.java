/*
 * Carries the small, medium and large thumbnail URLs of a cloud file; the browser reads only the
 * small one, as a video snapshot. Its dump is called from the owning file's dump to nest the icon
 * there.
 */
package unnamed;

public final class CloudFileIcon
{
    private String smallUrl;

    private String mediumUrl;

    private String largeUrl;

    public String getSmallUrl()
    {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl)
    {
        this.smallUrl = smallUrl;
    }

    public String getMediumUrl()
    {
        return mediumUrl;
    }

    public void setMediumUrl(String mediumUrl)
    {
        this.mediumUrl = mediumUrl;
    }

    public String getLargeUrl()
    {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl)
    {
        this.largeUrl = largeUrl;
    }

    @Override
    public String toString()
    {
        return "EdriveFileIcon [smallUrl=" + smallUrl + ", mediumUrl="
            + mediumUrl + ", largeUrl=" + largeUrl + "]";
    }
    
    /**
     * Puts each URL on its own line, four spaces past prefix, and closes with a bracket at
     * prefix's level. A null prefix becomes empty, and a null URL prints as null.
     */
    public String dump(String prefix)
    {
        if (prefix==null)
        {
            prefix = "";
        }
        StringBuilder sb = new StringBuilder();
        String CRLF = System.getProperty("line.separator");
        String tempPerfix = prefix+"    ";
        sb.append(prefix).append("EdriveFileIcon [").append(CRLF)
            .append(tempPerfix).append("smallUrl=").append(smallUrl)
            .append(CRLF).append(tempPerfix).append("mediumUrl=").append(mediumUrl)
            .append(CRLF).append(tempPerfix).append("largeUrl=").append(largeUrl)
            .append(CRLF).append(prefix).append("]");
        return sb.toString();
    }
}
