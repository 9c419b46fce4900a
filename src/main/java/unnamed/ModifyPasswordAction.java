/*
 * Opens the change-password dialog over the settings fragment when its row is tapped.
 */
package unnamed;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.R;

final class ModifyPasswordAction
    implements IQAction
{

    ModifyPasswordAction(SettingsFragment settingsfragment)
    {
        settingsFragment = settingsfragment;
    }

    public final void onAction(QElement qelement, QViewItem qviewitem)
    {
        // Target fragment and request code 3 match the branch in
        // SettingsFragment.onPositiveButtonClicked that validates the two password fields of this
        // layout.
        VodDialogFragment.createBuilder(settingsFragment.getContext(), settingsFragment.getFragmentManagerAuto()).setTargetFragment(settingsFragment, 3).setTitle(R.string.modifypw).setPositiveButtonText(R.string.done_action).setNegativeButtonText(R.string.cancel_action).setLayoutRes(R.layout.fragment_modify_password).show();
    }

    final SettingsFragment settingsFragment;
}
