// Stand-in of the host platform: whom a shown form calls back on closing, and with which action id.
package kd.bos.form;

public class CloseCallBack {
    private final Object plugin;
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public Object getPlugin() { return plugin; }

    public String getActionId() { return actionId; }
}
