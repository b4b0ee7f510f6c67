// Stand-in of the host platform: a control of a view, which tells its click listeners of a click.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;

public class Control {
    private final String key;
    private IFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public Control(String key) { this.key = key; }

    public String getKey() { return key; }

    public IFormView getView() { return view; }

    public void setView(IFormView view) { this.view = view; }

    public void addClickListener(ClickListener listener) { clickListeners.add(listener); }

    /** A user's click. */
    public void click() {
        for (ClickListener listener : clickListeners) {
            listener.click(new EventObject(this));
        }
    }
}
