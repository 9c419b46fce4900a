/*
 * Action for the back row of the tools submenu. It rebuilds the settings fragment's main menu and
 * then asks the form helper to redraw the list.
 */
package unnamed;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;

final class BackAction
    implements IQAction
{

    BackAction(SettingsFragment settingsfragment)
    {
        settingsFragment = settingsfragment;
    }

    public final void onAction(QElement qelement, QViewItem qviewitem)
    {
        settingsFragment.loadIfVisible();
        settingsFragment.formHelper.refreshListView();
    }

    final SettingsFragment settingsFragment;
}
