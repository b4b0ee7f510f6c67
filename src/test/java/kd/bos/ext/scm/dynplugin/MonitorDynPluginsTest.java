/*
 * Checks the monitor plug-ins against seeded orders. Order 2001 has no controlled result, 2002 has
 * a warning-level result and 2003 has an error-level, level-two result with id 92003. The
 * validator adds messages and a ctrlResults JSON to the operation result. The bill plug-in embeds
 * the level-two result form and replaces it after submit. The list plug-in shows result titles,
 * opens result or analysis forms on a link click, and refreshes.
 */
package kd.bos.ext.scm.dynplugin;

import static kd.bos.ext.scm.example.Example.messages;
import static kd.bos.ext.scm.example.Example.monitorValidator;
import static kd.bos.ext.scm.example.Example.open;
import static kd.bos.ext.scm.example.Example.openList;
import static kd.bos.ext.scm.example.Example.order;
import static kd.bos.ext.scm.example.Example.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.scm.example.Example;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.BillList;
import kd.bos.mvc.form.FormView;

class MonitorDynPluginsTest {
    @BeforeEach
    void setUp() {
        Example.seed();
    }

    @Test
    void validatorAddsEachControlledResultToItsBillAtItsLevel() {
        // The validator acts only on submit; an audit adds nothing.
        OperationResult result = monitorValidator("submit", order(2001), order(2002), order(2003));
        assertEquals(List.of(), messages(result, 2001L));
        assertEquals(List.of("Warning 金额超限: PO-2002 金额3000超过1000。"), messages(result, 2002L));
        assertEquals(List.of("Error 金额超限: PO-2003 金额8000超过1000。"), messages(result, 2003L));
        String ctrlResults = result.getCustomData().get("ctrlResults");
        // When indexOf equals lastIndexOf, 92003 appears exactly once in ctrlResults. The
        // uncontrolled 92001 is left out entirely.
        assertEquals(ctrlResults.indexOf("\"resultId\":92003"), ctrlResults.lastIndexOf("\"resultId\":92003"));
        assertFalse(ctrlResults.contains("92001"));
        // A warning does not fail its bill, so 2002 still succeeds and only the error removes
        // 2003.
        assertEquals(List.of(2001L, 2002L), result.getSuccessPkIds());
    }

    @Test
    void validatorIgnoresOtherOperationsAndUncontrolledResults() {
        OperationResult otherOperation = monitorValidator("audit", order(2003));
        assertTrue(otherOperation.getAllErrorInfo().isEmpty());
        // When nothing is controlled, the ctrlResults key is absent rather than holding an empty
        // list.
        assertFalse(otherOperation.getCustomData().containsKey("ctrlResults"));
        OperationResult uncontrolled = monitorValidator("submit", order(2001));
        assertEquals(List.of(2001L), uncontrolled.getSuccessPkIds());
        assertFalse(uncontrolled.getCustomData().containsKey("ctrlResults"));
    }

    @Test
    void billEmbedsLevelTwoResultAndReplacesItAfterTheOperation() {
        MonitorBillDynPlugin plugin = new MonitorBillDynPlugin();
        FormView view = open(plugin, view("pur_order", order(2003), null, null));
        Container root = (Container) view.getRootControl();
        // The container key is flex_ followed by the result id, so each embedded result gets its
        // own container.
        assertEquals("flex_92003", root.getItems().get(0).get("key"));
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("pbd_monitor_res_ctrl", shown.getFormId());
        assertEquals(ShowType.InContainer, shown.getOpenStyle().getShowType());
        // ctrlLevel is serialized as the string "2", not as a number.
        assertTrue(shown.getCustomParams().get("ctrlresult").toString().contains("\"ctrlLevel\":\"2\""));

        OperationResult result = monitorValidator("submit", order(2003));
        // After submit, the plug-in hides the operation's own message and shows the result form
        // again. The root still has one item, so the container is replaced rather than added,
        // while the shown-form count rises to two.
        plugin.afterDoOperation(new AfterDoOperationEventArgs(view, "submit", result));
        assertFalse(result.isShowMessage());
        assertEquals(1, root.getItems().size());
        assertEquals(2, view.getShownForms().size());
    }

    @Test
    void billShowsNothingBelowLevelTwoTwiceOrForAnotherBillOrOperation() {
        // A level-one result (order 2002) embeds nothing.
        FormView levelOne = open(new MonitorBillDynPlugin(), view("pur_order", order(2002), null, null));
        assertTrue(levelOne.getShownForms().isEmpty());

        MonitorBillDynPlugin plugin = new MonitorBillDynPlugin();
        FormView view = open(plugin, view("pur_order", order(2003), null, null));
        // A second bind on the same view does not add a second container.
        plugin.afterBindData(new EventObject(view));
        assertEquals(1, ((Container) view.getRootControl()).getItems().size());

        OperationResult result = monitorValidator("submit", order(2003));
        // An audit, or a submit handled by a plug-in bound to another bill, leaves the message
        // showing and opens no form.
        plugin.afterDoOperation(new AfterDoOperationEventArgs(view, "audit", result));
        MonitorBillDynPlugin other = new MonitorBillDynPlugin();
        FormView otherView = open(other, view("pur_order", order(2002), null, null));
        other.afterDoOperation(new AfterDoOperationEventArgs(otherView, "submit", result));
        assertTrue(result.isShowMessage());
        assertEquals(1, view.getShownForms().size());
        assertTrue(otherView.getShownForms().isEmpty());
    }

    @Test
    void listShowsResultTitlesOpensResultsAndRefreshes() {
        MonitorListDynPlugin plugin = openList(order(2003));
        FormView view = (FormView) plugin.getView();
        BillList billList = view.getControl("billlistap");
        List<Map<String, Object>> page = billList.showPage(0, 3);
        // Each row shows its result title, and the row without a controlled result shows an empty
        // cell.
        assertEquals(List.of("", "金额超限", "金额超限"), page.stream().map(cells -> cells.get("ctrlresult")).toList());

        plugin.billListHyperLinkClick(new HyperLinkClickArgs(new HyperLinkClickEvent("ctrlresult"), 2));
        HyperLinkClickArgs analyse = new HyperLinkClickArgs(new HyperLinkClickEvent("ctrlresult"), 3);
        // A link click on row 2 opens the result display, and one on row 3 opens the floating
        // analysis form and cancels the click. A click on the billno column is left to the list.
        plugin.billListHyperLinkClick(analyse);
        HyperLinkClickArgs billno = new HyperLinkClickArgs(new HyperLinkClickEvent("billno"), 3);
        plugin.billListHyperLinkClick(billno);
        assertTrue(analyse.isCancel());
        assertFalse(billno.isCancel());
        assertEquals(List.of("pbd_monitor_res_display_s", "pbd_monitor_res_analyse"),
                view.getShownForms().stream().map(FormShowParameter::getFormId).toList());
        Map<String, Object> params = view.getShownForms().get(1).getCustomParams();
        // monitorResultIds is a JSON array of result ids, and aiparams is JSON naming the bill.
        assertEquals("[92003]", params.get("monitorResultIds"));
        assertTrue(params.get("aiparams").toString().contains("\"billId\":2003"));
        assertEquals(ShowType.Floating, view.getShownForms().get(1).getOpenStyle().getShowType());

        view.<Toolbar>getControl("toolbarap").itemClick("tblrefresh");
        plugin.afterDoOperation(new AfterDoOperationEventArgs(view, "submit", monitorValidator("submit", order(2003))));
        plugin.afterDoOperation(new AfterDoOperationEventArgs(view, "audit", monitorValidator("submit", order(2003))));
        // Across the refresh click, the submit and the audit, only the list control and then the
        // whole page are updated.
        assertEquals(List.of("billlistap", view.getPageId()), view.getUpdatedKeys());
    }
}
