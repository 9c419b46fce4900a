/*
 * Starts the security-login QR scan. It asks the host activity for the camera permission and, once
 * the permission is granted, opens the capture screen for a result.
 */
package unnamed;

import android.content.Intent;

import com.seldeno.homeca.common.ui.CaptureActivity;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;

final class ScanAction
    implements IQAction
{

    ScanAction(SettingsFragment settingsfragment)
    {
        settingsFragment = settingsfragment;
    }

    public final void onAction(QElement qelement, QViewItem qviewitem)
    {
        settingsFragment.getBaseActivity().checkSelfPermission(new String[] {
            "android.permission.CAMERA"
        }, true, new PermissionHelper.PermissionCallback() {

            public final void granted()
            {
                Intent intent = new Intent(settingsFragment.getBaseActivity(), CaptureActivity.class);
                // Request code 2 is matched in SettingsFragment.onActivityResult. That method
                // reads the "ddns" extra and runs SecurityLoginTask with it as the url.
                settingsFragment.startActivityForResult(intent, 2);
            }

            // A refusal leaves the screen unchanged and shows nothing.
            public final void refused()
            {
            }
        });
    }

    final SettingsFragment settingsFragment;
}
