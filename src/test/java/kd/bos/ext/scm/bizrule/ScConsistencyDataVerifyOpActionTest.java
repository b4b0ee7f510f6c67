/*
 * Checks that the consistency operation action builds its validators from the JSON operation
 * parameter. A checkscene value or a verifyhandlekey value each add one validator, and a null
 * parameter or one holding only commas adds none. The last test captures the arguments dispatched
 * to the purchase service: the split scene set, each bill's channel, and the parameter map.
 */
package kd.bos.ext.scm.bizrule;

import static kd.bos.ext.scm.example.Example.consistency;
import static kd.bos.ext.scm.example.Example.messages;
import static kd.bos.ext.scm.example.Example.receipt;
import static kd.bos.ext.scm.example.Example.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.scm.example.Example;
import kd.bos.servicehelper.DispatchServiceHelper;

class ScConsistencyDataVerifyOpActionTest {
    /**
     * The empty segment between save and submit is dropped, as the last test shows with a,,b.
     */
    private static final String BOTH = "{\"checkscene\":\"save,,submit\",\"executescene\":\"submit\","
            + "\"verifyhandlekey\":\"sync_receipt\",\"scdatahandlekey\":\"receipt\"}";
    private DynamicObject[] bills;

    @BeforeEach
    void setUp() {
        Example.seed();
        // Bill 1001 has channel CH-7, bill 1002 has a blank channel, and bill 1003 has no entry
        // row at all.
        bills = new DynamicObject[] { receipt(1001, row(11, "jointdatachannelid", "CH-7")),
            receipt(1002, row(12, "jointdatachannelid", " ")), receipt(1003) };
    }

    @Test
    void billsTheServicesReturnGetTheMessage() {
        OperationResult result = consistency(BOTH, bills);
        // With both keys set, 1001 fails the scene check and 1002 fails the handle-key check, so
        // only 1003 succeeds.
        assertTrue(messages(result, 1001L).get(0).contains("当前数据正在请求到外部系统"));
        assertEquals(1, messages(result, 1002L).size());
        assertEquals(List.of(1003L), result.getSuccessPkIds());
    }

    @Test
    void eachKeyAddsItsOwnValidator() {
        OperationResult checkScene = consistency("{\"checkscene\":\"submit\"}", bills);
        // The scene check alone rejects only 1001, the bill whose channel is set.
        assertEquals(List.of(1002L, 1003L), checkScene.getSuccessPkIds());
        OperationResult handleKey = consistency("{\"verifyhandlekey\":\"sync_receipt\"}", bills);
        // The handle-key check alone rejects only 1002.
        assertEquals(List.of(1001L, 1003L), handleKey.getSuccessPkIds());
    }

    @Test
    void noParameterOrOnlyCommasAddNoValidator() {
        assertEquals(3, consistency(null, bills).getSuccessPkIds().size());
        // Splitting ",," or "," leaves no non-empty segment, so no validator is added and all
        // three bills pass.
        assertEquals(3, consistency("{\"checkscene\":\",,\",\"verifyhandlekey\":\",\"}", bills).getSuccessPkIds().size());
    }

    @Test
    void emptySegmentsAreDroppedAndBillsWithoutChannelAreSentWithEmpty() {
        List<Object[]> calls = new ArrayList<>();
        // This records every dispatched call. Returning an empty map reports no failure, so only
        // the arguments are checked: index 1 is the scene set, 2 is the pk-to-channel map and 3 is
        // the parameter map.
        DispatchServiceHelper.register("scm", "pur", "IPurMultiDataHandleService", "executeValidService", args -> {
            calls.add(args);
            return new HashMap<>();
        });
        consistency("{\"checkscene\":\"a,,b\",\"executescene\":\"save\"}", bills);
        assertEquals(Set.of("a", "b"), calls.get(0)[1]);
        // Both the blank channel of 1002 and the missing row of 1003 are sent as an empty string,
        // never as null.
        assertEquals(Map.of(1001L, "CH-7", 1002L, "", 1003L, ""), calls.get(0)[2]);
        assertEquals("a,,b", ((Map<?, ?>) calls.get(0)[3]).get("verifyhandlekey"));
        assertEquals("save", ((Map<?, ?>) calls.get(0)[3]).get("executescene"));
    }
}
