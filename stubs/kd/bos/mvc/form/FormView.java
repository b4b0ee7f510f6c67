// Stand-in of the host platform: the one plain view; it records what it was asked to show.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;

public class FormView implements IFormView {
    private final String pageId;
    private final FormShowParameter formShowParameter;
    private final AbstractFormDataModel model;
    private final IFormView parentView;
    private final Container rootControl = new Container("root");
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    private final List<String> updatedKeys = new ArrayList<>();
    private Object returnData;

    public FormView(String pageId, FormShowParameter formShowParameter, AbstractFormDataModel model, IFormView parentView) {
        this.pageId = pageId;
        this.formShowParameter = formShowParameter;
        this.model = model;
        this.parentView = parentView;
        addControl(rootControl);
    }

    public void addControl(Control control) {
        control.setView(this);
        controls.put(control.getKey(), control);
    }

    @Override
    public String getPageId() { return pageId; }

    @Override
    public FormShowParameter getFormShowParameter() { return formShowParameter; }

    @Override
    public IFormView getParentView() { return parentView; }

    @Override
    public AbstractFormDataModel getModel() { return model; }

    @Override
    public Map<String, String> getPageCache() { return pageCache; }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) { return (T) controls.get(key); }

    @Override
    public Control getRootControl() { return rootControl; }

    @Override
    public void showForm(FormShowParameter parameter) { shownForms.add(parameter); }

    @Override
    public void showTipNotification(String message) { tips.add(message); }

    @Override
    public void updateView() { updatedKeys.add(pageId); }

    @Override
    public void updateView(String key) { updatedKeys.add(key); }

    @Override
    public void returnDataToParent(Object data) { returnData = data; }

    public List<FormShowParameter> getShownForms() { return shownForms; }

    public List<String> getTips() { return tips; }

    /** The keys of the controls refreshed, and the page id for a whole view. */
    public List<String> getUpdatedKeys() { return updatedKeys; }

    public Object getReturnData() { return returnData; }
}
