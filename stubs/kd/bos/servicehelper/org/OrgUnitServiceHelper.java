// Stand-in of the host platform: the host's organisations.
package kd.bos.servicehelper.org;

public class OrgUnitServiceHelper {
    private static long rootOrgId = 1L;

    private OrgUnitServiceHelper() { }

    public static void setRootOrgId(long orgId) { rootOrgId = orgId; }

    public static Long getRootOrgId() { return rootOrgId; }
}
