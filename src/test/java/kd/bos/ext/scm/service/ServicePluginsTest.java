/*
 * Checks two service plug-ins. The early-warn service returns the schedule's orders, and the
 * menu-hide plug-in returns, per app id, the menus to hide given parameters, two flags and a
 * manager value.
 */
package kd.bos.ext.scm.service;

import static kd.bos.ext.scm.example.Example.earlyWarn;
import static kd.bos.ext.scm.example.Example.hiddenMenus;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.scm.example.Example;
import kd.bos.servicehelper.DispatchServiceHelper;

class ServicePluginsTest {
    private static final String SRM = ScmMenuHideExtPlugin.SRM_APPID;
    private static final String SOU = ScmMenuHideExtPlugin.SOU_APPID;

    @BeforeEach
    void setUp() {
        Example.seed();
    }

    @Test
    void earlyWarnGivesTheScheduleOrdersThatMeetTheCallersFilters() {
        // Schedule WS-1 yields orders 2002 and 2003, in that order.
        assertEquals(List.of(2002L, 2003L), earlyWarn("WS-1").stream().map(DynamicObject::getPkValue).toList());
        // After this registration any monitor call would throw, so the empty result for a blank
        // schedule shows the service is never called for it.
        DispatchServiceHelper.register("scm", "pbd", "PbdMonitorMService", "monitorByWarnSchedule", args -> {
            throw new IllegalStateException("called");
        });
        assertTrue(earlyWarn(" ").isEmpty());
    }

    @Test
    void menusHiddenForNewVersionPlanAndOwnManager() {
        Map<String, Set<String>> hidden = hiddenMenus(Map.of("enablenewsrmversion", "Y", "souBidBillCfmParam", "Y"), true, true, "B");
        assertEquals(Set.of("1061567079267937280", "1057073067617987584"), hidden.get(SRM));
        assertEquals(Set.of("Z5FDFJSU8ZX"), hidden.get(SOU));
    }

    @Test
    void menusHiddenWithoutParametersPlanOrManager() {
        Map<String, Set<String>> nothing = hiddenMenus(Map.of("enablenewsrmversion", "N"), false, true, null);
        // With enablenewsrmversion set to N and no manager, these five SRM menus and one SOU menu
        // are hidden.
        assertEquals(Set.of("2169580483111939072", "2169572176468904960", "1509315226884017152", "1509315765424386048",
                "2005725596553853952"), nothing.get(SRM));
        assertEquals(Set.of("2431242500690705408"), nothing.get(SOU));
        Set<String> noPlanRows = hiddenMenus(Map.of(), true, false, "A").get(SRM);
        // With empty parameters and the second flag false, at least these two SRM menus are
        // hidden.
        assertTrue(noPlanRows.containsAll(Set.of("1509315226884017152", "2005725596553853952")));
    }
}
