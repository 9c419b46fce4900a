package unnamed;

import com.seldeno.homeca.common.bean.CloudInfo;

/**
 * Makes the object-store client of a camera's cloud settings.
 */
public final class OosServiceFactory
{
    public static OosService getOOS(CloudInfo cloud)
    {
        return new OosService(cloud);
    }
}
