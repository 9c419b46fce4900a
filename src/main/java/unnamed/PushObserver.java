/*
 * Handles the push-notification switch. It records the new choice in the fragment's ClientPush and
 * uploads it through updatePushSetting, asking for a permission first when push is turned on. If
 * the permission is refused, showPushState(false) runs. That sets pushEnabled to false == true,
 * which is false, so the switch shows off.
 */
package unnamed;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IValueObserver;
import com.ixtevan.sjkd.lsb.R;

final class PushObserver
    implements IValueObserver
{

    PushObserver(SettingsFragment settingsfragment)
    {
        settingsFragment = settingsfragment;
    }

    public final void valueChanged(QElement qelement)
    {
        settingsFragment.clientPush.setPush(((Boolean)qelement.getValue()).booleanValue());
        if(settingsFragment.clientPush.isPush())
        {
            // Progress is shown before the background upload, because showPushState dismisses it
            // once the server replies.
            settingsFragment.getBaseActivity().checkSelfPermission(settingsFragment.getString(R.string.getui_permission), new String[0], true, new PermissionHelper.PermissionCallback() {

                public final void granted()
                {
                    settingsFragment.getBaseActivity().showProgress(settingsFragment.getString(R.string.processing));
                    settingsFragment.updatePushSetting();
                }

                public final void refused()
                {
                    settingsFragment.showPushState(false);
                }
            });
        } else
        {
            // Turning push off needs no permission, so the upload starts at once.
            settingsFragment.getBaseActivity().showProgress(settingsFragment.getString(R.string.processing));
            settingsFragment.updatePushSetting();
        }
    }

    final SettingsFragment settingsFragment;
}
