// Stand-in of the host platform: the app parameters the host registered per app and organisation.
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {
    private static final Map<String, Map<String, Object>> PARAMETERS = new ConcurrentHashMap<>();

    private SystemParamServiceHelper() { }

    public static void setAppParameter(String appId, Long orgId, Map<String, Object> parameter) {
        PARAMETERS.put(appId + "/" + orgId, parameter);
    }

    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        return PARAMETERS.get(appParam.getAppId() + "/" + appParam.getOrgId());
    }
}
