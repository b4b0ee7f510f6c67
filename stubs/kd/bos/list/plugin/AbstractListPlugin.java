// Stand-in of the host platform: a bill list's plug-in events.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractListPlugin extends AbstractFormPlugin {
    public void billListGetEntityType(GetEntityTypeEventArgs args) { }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) { }

    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) { }

    public void billListHyperLinkClick(HyperLinkClickArgs args) { }
}
