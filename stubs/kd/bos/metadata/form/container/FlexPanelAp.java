// Stand-in of the host platform: a flex panel's metadata, which creates the panel's control description.
package kd.bos.metadata.form.container;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlexPanelAp {
    private String id;
    private String key;
    private int shrink;
    private int grow;

    public void setId(String id) { this.id = id; }

    public void setKey(String key) { this.key = key; }

    public void setShrink(int shrink) { this.shrink = shrink; }

    public void setGrow(int grow) { this.grow = grow; }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("type", "flexpanel");
        control.put("id", id);
        control.put("key", key);
        control.put("shrink", shrink);
        control.put("grow", grow);
        return control;
    }
}
