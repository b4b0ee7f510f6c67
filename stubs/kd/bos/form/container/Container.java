// Stand-in of the host platform: a container and the controls inserted into it.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

public class Container extends Control {
    private final List<Map<String, Object>> items = new ArrayList<>();

    public Container(String key) { super(key); }

    public void insertControls(int index, List<Map<String, Object>> controls) { items.addAll(index, controls); }

    public void deleteControls(String[] keys) { items.removeIf(item -> Arrays.asList(keys).contains(item.get("key"))); }

    public List<Map<String, Object>> getItems() { return items; }
}
