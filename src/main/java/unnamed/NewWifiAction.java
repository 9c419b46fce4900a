/*
 * Opens the new-WiFi setup screen from the settings fragment's host activity when the tools row is
 * tapped. The element and view arguments are not used.
 */
package unnamed;

import android.content.Intent;

import com.seldeno.homeca.common.ui.NewWifiSetActivity_;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;

final class NewWifiAction
    implements IQAction
{

    NewWifiAction(SettingsFragment settingsfragment)
    {
        settingsFragment = settingsfragment;
    }

    public final void onAction(QElement qelement, QViewItem qviewitem)
    {
        // The base activity serves as the intent's context, so the new screen starts on the
        // activity's task.
        Intent intent = new Intent(settingsFragment.getBaseActivity(), NewWifiSetActivity_.class);
        settingsFragment.startActivity(intent);
    }

    final SettingsFragment settingsFragment;
}
