/*
 * Binder whose getCrmList post-processes the web service's CRM list in place. Products with a
 * terminal limit of zero or less are dropped. For each remaining product, it counts personal
 * cameras whose camerabelongto matches the product id and drops the product once that count
 * reaches the limit. The ServiceResult returned is the service's own object, so its list is
 * modified directly.
 */
package unnamed;

import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.CrmData;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 去掉绑定数已达上限的 CRM 产品
public final class CrmFilterAgent extends AgentBinder {

    @Override
    public final ServiceResult getCrmList() {
        ServiceResult ret = HomecaApplication.instance.getAgentFactory().getAgentWebService().getCrmList();
        if (ret.getResultCode() == TaskResult.OK) {
            // Assumes an OK result carries a map with a "list" entry of CrmData, the shape
            // CrmAgent's getCrmList builds.
            Map<String, Object> resultMap = (Map<String, Object>) ret.getReturnData();
            List<CrmData> list = (List<CrmData>) resultMap.get("list");

            for (Iterator<CrmData> iter = list.iterator(); iter.hasNext(); ) {
                boolean hasCameraBindToCurrentCrm = false;
                CrmData data = iter.next();
                // For example, a limit of 0 removes the product at once without scanning cameras.
                if (data.getTerminalsLimit() <= 0) {
                    iter.remove();
                    continue;
                }
                // The personal camera list is fetched again for each product.
                List<CameraInfo> cameraList = HomecaApplication.instance.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
                for (CameraInfo temp : cameraList) {
                    if (!hasCameraBindToCurrentCrm) {
                        // The match is case-insensitive, and cameras with no camerabelongto are
                        // skipped. Counting adds to whatever getBindedcnt already holds. For
                        // example, with limit 2 and a starting count of 0, the second match raises
                        // the count to 2 and removes the product. The flag then breaks the scan,
                        // so iter.remove runs at most once per product.
                        if (!TextUtils.isEmpty(temp.getCamerabelongto())
                                && temp.getCamerabelongto().equalsIgnoreCase(data.getCrmProductID())) {
                            int bindcnt = data.getBindedcnt();
                            bindcnt++;
                            data.setBindedcnt(bindcnt);
                            if (data.getBindedcnt() >= data.getTerminalsLimit()) {
                                iter.remove();
                                hasCameraBindToCurrentCrm = true;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return ret;
    }
}
