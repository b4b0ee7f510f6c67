/*
 * Checks the org-field picker. A click on orgid opens the modal field selector with the form's
 * tree trimmed to organisation fields. The setting shows IsCategoryConfig(0) until a field is
 * picked, and the picked field's id becomes the argument.
 */
package kd.bos.ext.scm.func;

import static kd.bos.ext.scm.example.Example.closeShownForm;
import static kd.bos.ext.scm.example.Example.orgFieldPanel;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.ext.scm.example.Example;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

class IsCategoryConfigParamPluginTest {
    @BeforeEach
    void setUp() {
        Example.seed();
    }

    @Test
    void orgFieldClickSendsOnlyOrganisationFieldsAndThePickIsTheSetting() {
        IsCategoryConfigParamPlugin plugin = orgFieldPanel();
        FormView view = (FormView) plugin.getView();
        view.<Control>getControl("orgid").click();
        assertEquals("botp_selectfield", view.getShownForms().get(0).getFormId());
        assertEquals(ShowType.Modal, view.getShownForms().get(0).getOpenStyle().getShowType());
        // billno and the supplier's leaves go, then the emptied supplier node; settleorg keeps no children
        assertEquals("{\"id\":\"pur_order\",\"children\":[{\"id\":\"org\",\"children\":null,\"data\":null},"
                + "{\"id\":\"settleorg\",\"children\":null,\"data\":null}],\"data\":null}",
                view.getShownForms().get(0).getCustomParams().get("treenodes"));
        // Before any pick, the argument is 0.
        assertEquals("IsCategoryConfig(0)", plugin.getSetting());
        closeShownForm(view, null);
        // Closing the selector with null data leaves the previous setting unchanged.
        assertEquals("IsCategoryConfig(0)", plugin.getSetting());
        closeShownForm(view, "org");
        // The returned field id replaces the 0, giving IsCategoryConfig(org).
        assertEquals("IsCategoryConfig(org)", plugin.getSetting());
    }
}
