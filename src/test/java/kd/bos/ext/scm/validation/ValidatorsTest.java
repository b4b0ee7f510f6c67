/*
 * Checks two validators. The basedata control validator adds errors and warnings per bill and
 * writes risk variables into the operate option. The available-stock validator flags entry rows
 * that would exceed their source order's maximum executable quantity.
 */
package kd.bos.ext.scm.validation;

import static kd.bos.ext.scm.example.Example.availableStock;
import static kd.bos.ext.scm.example.Example.messages;
import static kd.bos.ext.scm.example.Example.object;
import static kd.bos.ext.scm.example.Example.operate;
import static kd.bos.ext.scm.example.Example.order;
import static kd.bos.ext.scm.example.Example.orders;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.scm.example.Example;
import kd.bos.servicehelper.DispatchServiceHelper;

class ValidatorsTest {
    /**
     * %d is the 1-based row number within the bill.
     */
    private static final String OVER_PO_1 = "Error 第%d行确认操作后，将超过订单PO-1的最大可执行数量。";

    @BeforeEach
    void setUp() {
        Example.seed();
    }

    /**
     * Runs the basedata control validator on an audit of the order entity, passing the caller's
     * option so its variables can be read afterward.
     */
    private static OperationResult control(OperateOption option, DynamicObject... bills) {
        return operate(Example.ORDER, "audit", option, List.of(new BasedataControlValidator()), bills);
    }

    @Test
    void basedataControlAddsErrorsWarningsAndRiskVariables() {
        OperateOption option = OperateOption.create();
        OperationResult result = control(option, orders().toArray(new DynamicObject[0]));
        assertEquals(List.of(), messages(result, 2000L));
        assertEquals(List.of("Warning PO-2001 金额1500超过管控金额1000。"), messages(result, 2001L));
        assertEquals(List.of("Error PO-2003 金额8000超过管控金额1000。"), messages(result, 2003L));
        // The warning does not fail 2001; only 2003, with the error, is removed.
        assertEquals(List.of(2000L, 2001L, 2002L), result.getSuccessPkIds());
        // Order 2002 gets no message but is still listed in riskids. hasrisk is the string "true".
        assertEquals("[2001,2002,2003]", option.getVariableValue("riskids", null));
        assertEquals("true", option.getVariableValue("hasrisk", null));
        assertTrue(option.getVariableValue("aiparams", null).contains("\"formId\":\"pur_order\""));
    }

    @Test
    void basedataControlIgnoresWarningsOnlyWhenAskedAndReadsNumberWithoutBillno() {
        OperateOption option = OperateOption.create();
        // With ignoreinteraction set, warnings are dropped but the error on 2003 stays.
        option.setVariableValue("ignoreinteraction", "true");
        OperationResult result = control(option, order(2001), order(2003));
        assertEquals(List.of(), messages(result, 2001L));
        assertEquals(1, messages(result, 2003L).size());
        MainEntityType supplier = new MainEntityType("bd_supplier");
        DynamicObject base = object(supplier, "id", 1L, "number", "S-1", "amount", new BigDecimal(9000));
        // A supplier has no billno, so the message reads its number S-1, and the pk comes from id
        // 1.
        assertEquals(List.of("Error S-1 金额9000超过管控金额1000。"), messages(control(OperateOption.create(), base), 1L));
    }

    @Test
    void availableStockFlagsSelectedRowsOverTheirOrderEntry() {
        OperationResult result = availableStock("audit", 31L, 32L, 33L, 34L);
        // Of the selected rows 31 to 34, only rows 1 and 2 exceed order PO-1.
        assertEquals(List.of(String.format(OVER_PO_1, 1), String.format(OVER_PO_1, 2)), messages(result, 3001L));
    }

    @Test
    void availableStockTakesAllRowsWithoutSelection() {
        List<String> messages = messages(availableStock("audit"), 3001L);
        assertEquals(4, messages.size());
        // With no rows selected, every row is checked. The fourth message concerns row 5 and order
        // PO-2.
        assertEquals("Error 第5行确认操作后，将超过订单PO-2的最大可执行数量。", messages.get(3));
    }

    @Test
    void availableStockSkipsWithoutOperationOrLinkedRows() {
        // An empty operation key skips the check entirely.
        assertTrue(availableStock("", 31L, 32L).getAllErrorInfo().isEmpty());
        DispatchServiceHelper.register("scm", "pur", "IPurAvailableStockBasicQtyService", "getCoreEntityAvailableBasicQty", args -> {
            throw new IllegalStateException("called");
        });
        // Because the quantity service now throws, row 34 alone must reach no service call; it has
        // no linked order row.
        assertTrue(availableStock("audit", 34L).getAllErrorInfo().isEmpty());
    }
}
