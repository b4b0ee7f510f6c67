// Stand-in of the host platform: a form's view.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    String getPageId();

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    AbstractFormDataModel getModel();

    Map<String, String> getPageCache();

    <T extends Control> T getControl(String key);

    Control getRootControl();

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void updateView();

    void updateView(String key);

    void returnDataToParent(Object data);
}
