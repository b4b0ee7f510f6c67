/*
 * Checks three plug-ins against form views on seeded orders. Risk analysis shows a tip, a result
 * list or a floating AI form depending on what the dispatched service returns, and wraps service
 * failures. The reject panel edits the four reject flags and returns them as JSON. The open-form
 * panel edits each custom-parameter row's formula through the precondition designer and returns
 * the rows that have keys.
 */
package kd.bos.ext.scm.plugin;

import static kd.bos.ext.scm.example.Example.closeShownForm;
import static kd.bos.ext.scm.example.Example.openFormPanel;
import static kd.bos.ext.scm.example.Example.order;
import static kd.bos.ext.scm.example.Example.rejectPanel;
import static kd.bos.ext.scm.example.Example.riskAnalysis;
import static kd.bos.ext.scm.example.Example.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.ext.scm.validation.BasedataControlValidator;
import kd.bos.ext.scm.example.Example;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.DispatchServiceHelper;

class PluginPanelsAndRiskAnalysisTest {
    /**
     * One pur_order view on order 2003 is shared by every call in a test, so tips and shown forms
     * build up. This is why the AI form is read at index 1.
     */
    private FormView view;

    @BeforeEach
    void setUp() {
        Example.seed();
        view = view("pur_order", order(2003), null, null);
    }

    /**
     * This replaces the riskAnalysis service with a fixed answer. A RuntimeException answer is
     * thrown instead of returned, to test how failures come back.
     */
    private static void answerRiskAnalysis(Object answer) {
        DispatchServiceHelper.register("scm", "pbd", "IPbdMonitorSchemeService", "riskAnalysis", args -> {
            if (answer instanceof RuntimeException e) {
                throw e;
            }
            return answer;
        });
    }

    @Test
    void riskAnalysisShowsTipResultsOrAiForm() {
        // Order 2000 has no risk, so only a tip is shown.
        riskAnalysis(view, List.of(), order(2000));
        assertEquals(List.of("所选单据未发现风险。"), view.getTips());
        assertTrue(view.getShownForms().isEmpty());

        riskAnalysis(view, List.of(), order(2001), order(2002));
        FormShowParameter results = view.getShownForms().get(0);
        assertEquals("pbd_monitor_res_display_s", results.getFormId());
        // Risky bills without an AI scheme open the result list, with their result ids as a JSON
        // array.
        assertEquals("[92001,92002]", results.getCustomParams().get("monitorResultIds"));

        OperationResult ai = riskAnalysis(view, List.of(), order(2003));
        assertEquals("9001", ai.getCustomData().get("aischameid"));
        FormShowParameter analyse = view.getShownForms().get(1);
        assertEquals("pbd_monitor_res_analyse", analyse.getFormId());
        assertEquals(ShowType.Floating, analyse.getOpenStyle().getShowType());
        // Order 2003 gets AI scheme 9001. The form's aiparams hold the scheme, bill and form ids,
        // all as strings.
        assertEquals(Map.of("monitorSchemeId", "9001", "billId", "2003", "formId", "pur_order"),
                SerializationUtils.fromJsonString((String) analyse.getCustomParams().get("aiparams"), Map.class));
    }

    @Test
    void riskAnalysisShowsNothingWithoutBillsSuccessOrIds() {
        assertTrue(riskAnalysis(view, List.of(), new DynamicObject[0]).getCustomData().isEmpty());
        // The basedata control validator fails order 2003 (8000 over 1000), so no bill succeeds
        // and no analysis runs.
        OperationResult failed = riskAnalysis(view, List.of(new BasedataControlValidator()), order(2003));
        assertTrue(failed.getCustomData().isEmpty());
        answerRiskAnalysis(Map.of("ids", "[]"));
        // An empty ids array gives neither a tip nor a form.
        riskAnalysis(view, List.of(), order(2001));
        answerRiskAnalysis(Map.of("warning", "停止", "ids", "[1]"));
        // A warning in the answer is shown as a tip and stops the flow, even though ids are
        // present.
        riskAnalysis(view, List.of(), order(2001));
        assertEquals(List.of("停止"), view.getTips());
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    void riskAnalysisFailureComesBackWithItsMessage() {
        answerRiskAnalysis(new IllegalStateException("风险服务不可用"));
        KDBizException e = assertThrows(KDBizException.class, () -> riskAnalysis(view, List.of(), order(2001)));
        // The service's exception is rethrown as a KDBizException that keeps the original message.
        assertEquals("风险服务不可用", e.getMessage());
    }

    @Test
    void rejectPanelShowsAndReturnsTheFourKeys() {
        FormView panel = rejectPanel("{\"reasonvisible\":true,\"reasonmustinput\":false,\"reasonattvisible\":false}");
        // The panel loads each flag from the parameter JSON.
        assertEquals(true, panel.getModel().getValue("reasonvisible"));
        panel.getModel().setValue("reasonmustinput", true);
        panel.<Control>getControl("btnok").click();
        // On OK, all four keys are returned, and any key the parameter omitted comes back as
        // false.
        assertEquals(Map.of("reasonvisible", true, "reasonmustinput", true, "reasonattvisible", false, "reasonattmustinput", false),
                SerializationUtils.fromJsonString((String) panel.getReturnData(), Map.class));
    }

    @Test
    void rejectPanelCheckAppendsBothMessagesAndBlankParameterClearsFields() {
        FormView panel = rejectPanel("{\"reasonmustinput\":true,\"reasonattmustinput\":true}");
        panel.<Control>getControl("btnok").click();
        // A must-input flag without its visible flag blocks OK and returns nothing. Both messages
        // are joined into one tip.
        assertNull(panel.getReturnData());
        assertEquals(List.of("设置原因标题行勾选了“是否必录”，必须勾选显示。设置原因附件标题行勾选了“是否必录”，必须勾选显示。"), panel.getTips());
        FormView blank = rejectPanel(" ");
        blank.<Control>getControl("btnok").click();
        // A blank parameter leaves all four flags false. The expected string also fixes the
        // serialized key order.
        assertEquals("{\"reasonattvisible\":false,\"reasonattmustinput\":false,\"reasonvisible\":false,\"reasonmustinput\":false}",
                blank.getReturnData());
    }

    /**
     * The three rows are a complete supplier row, an org row with an empty formula, and a row with
     * an empty key.
     */
    private static final String OPEN_FORM = "{\"modeltype\":\"BillFormModel\",\"form\":\"pur_order\",\"showtype\":\"Modal\","
            + "\"targetkey\":\"t\",\"customParams\":[{\"key\":\"supplier\",\"formula\":\"supplier.id\",\"formulaDesc\":\"供应商\","
            + "\"multi\":true},{\"key\":\"org\",\"formula\":\"\"},{\"key\":\"\",\"formula\":\"x\"}]}";

    @Test
    void openFormPanelEditsARowsFormulaAndReturnsTheItems() {
        FormView panel = openFormPanel(OPEN_FORM);
        // All three rows load, including the one with the empty key.
        assertEquals(3, panel.getModel().getEntryEntity("entryentity").size());
        panel.<AbstractGrid>getControl("entryentity").getEntryState().setFocusRow(1);
        panel.<Control>getControl("formula").click();
        FormShowParameter designer = panel.getShownForms().get(0);
        assertEquals("ide_preconditiondesign", designer.getFormId());
        assertEquals(ShowType.Modal, designer.getOpenStyle().getShowType());
        // The action id ends with &1, the focused row index, so the close callback knows which row
        // to fill.
        assertEquals("ide_preconditiondesign&1", designer.getCloseCallBack().getActionId());
        assertEquals(Map.of("entityId", "pur_order"), designer.getCustomParams().get("context"));
        assertEquals("BillFormModel", designer.getCustomParams().get("metaType"));
        // RuleCondition fills the row's formula and RuleDescription fills its formulaDesc.
        closeShownForm(panel, Map.of("RuleCondition", "org.id", "RuleDescription", "组织"));
        panel.<Control>getControl("btnok").click();
        Map<String, Object> returned = SerializationUtils.fromJsonString((String) panel.getReturnData(), Map.class);
        assertEquals("pur_order", returned.get("form"));
        assertEquals(List.of(Map.of("key", "supplier", "formula", "supplier.id", "formulaDesc", "供应商", "multi", true),
                Map.of("key", "org", "formula", "org.id", "formulaDesc", "组织", "multi", false)), returned.get("customParams"));
    }

    @Test
    void openFormPanelClosedWithoutDataLeavesTheRow() {
        FormView panel = openFormPanel(OPEN_FORM);
        panel.<AbstractGrid>getControl("entryentity").getEntryState().setFocusRow(0);
        panel.<Control>getControl("formula").click();
        closeShownForm(panel, null);
        // Closing with null data keeps row 0's existing formula.
        assertEquals("supplier.id", panel.getModel().getValue("formula", 0));
    }
}
