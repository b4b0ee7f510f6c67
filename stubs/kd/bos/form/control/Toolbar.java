// Stand-in of the host platform: a toolbar, which tells its listeners of an item click.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    public Toolbar(String key) { super(key); }

    public void addItemClickListener(ItemClickListener listener) { itemClickListeners.add(listener); }

    /** A user's click on an item. */
    public void itemClick(String itemKey) {
        for (ItemClickListener listener : itemClickListeners) {
            listener.itemClick(new ItemClickEvent(this, itemKey));
        }
    }
}
