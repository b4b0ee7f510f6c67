// Stand-in of the host platform: a form plug-in's events, fired by the host, and its view.
package kd.bos.form.plugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;

public class AbstractFormPlugin implements ClickListener, ItemClickListener {
    private IFormView view;

    public void setView(IFormView view) { this.view = view; }

    public IFormView getView() { return view; }

    public AbstractFormDataModel getModel() { return view.getModel(); }

    public Map<String, String> getPageCache() { return view.getPageCache(); }

    public <T extends Control> T getControl(String key) { return view.getControl(key); }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            getControl(key).addClickListener(this);
        }
    }

    public void initialize() { }

    public void registerListener(EventObject e) { }

    public void afterBindData(EventObject e) { }

    @Override
    public void click(EventObject evt) { }

    @Override
    public void itemClick(ItemClickEvent evt) { }

    public void afterDoOperation(AfterDoOperationEventArgs e) { }

    public void closedCallBack(ClosedCallBackEvent e) { }
}
