/*
 * Stores the network-data-limit switch. On each change it writes "1" for on or "0" for off under
 * netdata_limit in the fragment's key-value store.
 */
package unnamed;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IValueObserver;

final class NetdataLimitObserver
    implements IValueObserver
{

    NetdataLimitObserver(SettingsFragment settingsfragment)
    {
        settingsFragment = settingsfragment;
    }

    public final void valueChanged(QElement qelement)
    {
        boolean flag = ((Boolean)qelement.getValue()).booleanValue();
        settingsFragment.keyValueStore.saveKeyValue("netdata_limit", flag ? "1" : "0");
    }

    final SettingsFragment settingsFragment;
}
