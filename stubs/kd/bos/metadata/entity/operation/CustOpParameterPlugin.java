// Stand-in of the host platform: a custom operation's parameter panel. It shows the "parameter" custom
// param after binding data; its OK button ("btnok") checks and returns the parameter to the parent.
package kd.bos.metadata.entity.operation;

import java.util.EventObject;

import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

public class CustOpParameterPlugin extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject e) { addClickListeners("btnok"); }

    @Override
    public void afterBindData(EventObject e) {
        CustOperationParameter opParameter = new CustOperationParameter();
        opParameter.setParameter((String) getView().getFormShowParameter().getCustomParams().get("parameter"));
        showParameter(opParameter);
    }

    @Override
    public void click(EventObject evt) {
        if (!"btnok".equals(((Control) evt.getSource()).getKey())) {
            return;
        }
        StringBuilder msgBuilder = new StringBuilder();
        if (!check(msgBuilder)) {
            getView().showTipNotification(msgBuilder.toString());
            return;
        }
        CustOperationParameter opParameter = new CustOperationParameter();
        returnParameter(opParameter);
        getView().returnDataToParent(opParameter.getParameter());
    }

    public boolean check(StringBuilder msgBuilder) { return true; }

    protected void showParameter(CustOperationParameter opParameter) { }

    protected void returnParameter(CustOperationParameter opParameter) { }
}
