/*
 * Drives runtime permission requests for one AppCompatActivity through explanatory dialogs and a
 * stored record of refusals. checkSelfPermission finds missing permissions and shows a request
 * dialog (code 1883) or answers the callback at once. The dialog buttons, the system permission
 * result and onResume must be forwarded here by the activity, because those calls move the flow
 * on. Permanently denied permissions lead to a second dialog (code 1885) that opens the app's
 * system settings page; onResume then repeats the last check. A preference string "RefusedOnce"
 * records permissions the user has turned down, so unforced checks stop asking about them.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;

/**运行时权限处理者。 
 *
 */
public final class PermissionHelper {

    SharedPreferences preferences;

    AppCompatActivity activity;
    String[] permissions;
    /**
     * Set when the settings page is opened from the 1885 dialog, so that onResume repeats the
     * check with the saved arguments.
     */
    boolean awaitingSettingsReturn;
    boolean forceCheckEnabled;
    /**对话框是否正在显示。 
     */
    boolean dialogShowing;

    PermissionCallback callback;

    /**
     * The missing permissions shown in the 1883 dialog, kept so the positive button can request
     * exactly that set.
     */
    String[] pendingPermissions;

    /**
     * Optional text placed above the permission list in dialog messages; an empty string adds
     * nothing.
     */
    String extraMessage = "";

    public PermissionHelper(AppCompatActivity activity){
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public interface PermissionCallback{
        void granted();
        void refused();
    }

    /**
     * Turns permission names into user-facing labels from string resources. Read and write storage
     * share one label, fine and coarse location share another, and each listed permission is added
     * at most once; unlisted permissions are skipped. One label is returned bare, while several
     * are numbered one per line, e.g. "1.<storage>\n2.<camera>\n". With no recognised permission
     * the result is "", even if extraMessage is set.
     */
    public String permissionMessage(String[] permissions){
        ArrayList<String> list = new ArrayList<>();

        for(String permission : permissions){
            if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                if(!containsPermission(list, activity.getResources().getString(R.string.EXTERNAL_STORAGE))){
                    list.add(activity.getResources().getString(R.string.EXTERNAL_STORAGE));
                }
            } else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
                if(!containsPermission(list, activity.getResources().getString(R.string.LOCATION))){
                    list.add(activity.getResources().getString(R.string.LOCATION));
                }
            } else if(permission.equals(Manifest.permission.CAMERA) &&
                    !containsPermission(list, activity.getResources().getString(R.string.CAMERA))){
                list.add(activity.getResources().getString(R.string.CAMERA));
            } else if(permission.equals(Manifest.permission.RECORD_AUDIO) &&
                    !containsPermission(list, activity.getResources().getString(R.string.RECORD_AUDIO))){
                list.add(activity.getResources().getString(R.string.RECORD_AUDIO));
            } else if(permission.equals(Manifest.permission.READ_PHONE_STATE) &&
                    !containsPermission(list, activity.getResources().getString(R.string.PHONE_STATE))){
                list.add(activity.getResources().getString(R.string.PHONE_STATE));
            } else if(permission.equals(Manifest.permission.CALL_PHONE) &&
                    !containsPermission(list, activity.getResources().getString(R.string.CALL_PHONE))){
                list.add(activity.getResources().getString(R.string.CALL_PHONE));
            } else if(permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES) &&
                    !containsPermission(list, activity.getResources().getString(R.string.REQUEST_INSTALL_PACKAGES))){
                list.add(activity.getResources().getString(R.string.REQUEST_INSTALL_PACKAGES));
            }
        }

        if(list.size()>0) {
            StringBuilder sb = new StringBuilder();
            if(extraMessage.length()>0){
                sb.append(extraMessage);
                sb.append("\n\n");
            }

            if (list.size() == 1) {
                sb.append(list.get(0));
            } else {
                for (int i = 0; i < list.size(); i++) {
                    sb.append(String.format("%d.%s\n", i + 1, list.get(i)));
                }
            }

            return sb.toString();
        }
        return "";
    }

    public void onResume(){
        if(awaitingSettingsReturn){
            checkSelfPermission(permissions, forceCheckEnabled, callback);
        }
    }

    /**
     * Only applies when forcing is on. If any denied permission returns false from the rationale
     * check, it shows the settings dialog, which lists the labels followed by the refusal text. It
     * returns true so the caller skips its own refusal handling and leaves that to the dialog
     * buttons.
     */
    public boolean takeForceCheck(List<String> permissions) {
        boolean neverAskAgainChosen = false;
        if(forceCheckEnabled){
            for(String perms : permissions){
                if(!ActivityLauncher.shouldShowRequestPermissionRationale(activity, perms)){
                    neverAskAgainChosen = true;
                    break;
                }
            }
        }
        if(neverAskAgainChosen){

            String[] permArray = new String[permissions.size()];
            permissions.toArray(permArray);

            String[] redirectToSettingsMessage = {
                    permissionMessage(permArray),
                    activity.getResources().getString(R.string.refused_permission)
            };

            // Blocks new checkSelfPermission calls until a 1885 button clears this flag.
            dialogShowing = true;

            SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                    .setTitle(R.string.permission_prompt)
                        .setMessage(TextUtils.join("\n", redirectToSettingsMessage))
                        .setPositiveButtonText(R.string.go_auth)
                        .setNegativeButtonText(R.string.cancel_action)
                        .setRequestCode(1885)
                        .setCancelable(false).show();
            return true;
        }
        return false;
    }

    public void checkSelfPermission(String[] permissions, boolean isForceCheck, PermissionCallback permissionCallback){
        checkSelfPermission("", permissions, isForceCheck, permissionCallback);
    }

    /**
     * Returns at once while the settings dialog is up. Otherwise it saves the arguments, because
     * onResume and the dialog handlers reuse them. Below API 23 every permission counts as
     * granted.
     */
    public void checkSelfPermission(String extraMessage, String[] permissions, boolean isForceCheck, PermissionCallback permissionCallback){
        if(dialogShowing) return;

        this.extraMessage = extraMessage;
        callback = permissionCallback;
        this.permissions = permissions;
        awaitingSettingsReturn = false;
        forceCheckEnabled = isForceCheck;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();

            for(String permission : permissions){
                if (ActivityLauncher.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }

            if(permissionsList.size()>0){

                // An unforced check still asks if at least one requested permission is absent from
                // the stored refusal string. Only when all of them appear there is the callback
                // refused with no dialog.
                if(!this.forceCheckEnabled){
                    String oncePerm = preferences.getString("RefusedOnce", "");

                    for(int i =0;i<this.permissions.length;i++){
                        if(!oncePerm.contains(this.permissions[i]))
                        {
                            this.forceCheckEnabled = true;
                            break;
                        }
                    }
                }

                if(this.forceCheckEnabled){
                    pendingPermissions = new String[permissionsList.size()];
                    permissionsList.toArray(pendingPermissions);

                    SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                            .setTitle(R.string.permission_prompt)
                            .setMessage(permissionMessage(pendingPermissions))
                            .setPositiveButtonText(R.string.done_action)
                            .setNegativeButtonText(R.string.cancel_action)
                            .setNeutralButtonText(R.string.refuse_action)
                            .setRequestCode(1883)
                            .setCancelable(false).show();
                } else if(callback!=null){
                    callback.refused();
                }
            } else {
                grantPermissions();
            }
        } else {
            grantPermissions();
        }
    }

    /**
     * Initialises FileUtil with the activity before reporting success, so granted() can rely on
     * it.
     */
    private void grantPermissions() {
        String extPerm = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        for (String perm : permissions) {
            if(perm.equals(extPerm)){
                break;
            }
        }

        FileUtil.init(activity);

        if(callback!=null) callback.granted();
    }

    /**
     * grantResults runs parallel to permissions; only denied entries are collected. Results for
     * other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
        if(requestCode == 1883) {
            int length = permissions.length;
            List<String> permsList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                    permsList.add(permissions[i]);
                }
            }

            if(permsList.size()>0) {
                if (takeForceCheck(permsList)) return;

                if(callback!=null) callback.refused();

                // Records every permission from the last check, not just the denied ones, so later
                // unforced checks skip the dialog for them.
                saveRefusedPermissions();

            } else {
                grantPermissions();
            }
        }
    }

    /**
     * 1883 sends the pending set to the system request, whose answer arrives in
     * onRequestPermissionsResult. 1885 opens this app's details page in system settings and marks
     * that a check should rerun on return.
     */
    public void onPositiveButtonClicked(int requestCode){
        if(requestCode == 1883){
            ActivityLauncher.requestPermissions(activity, pendingPermissions, 1883);
        } else if(requestCode == 1885){
            awaitingSettingsReturn = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
            dialogShowing = false;
        }
    }

    /**
     * Cancel refuses without recording anything, so the next unforced check asks again.
     */
    public void onNegativeButtonClicked(int requestCode){
        if(requestCode == 1883 || requestCode == 1885)
        {

            if(callback!=null) callback.refused();
            if(requestCode == 1885) dialogShowing = false;
        }
    }

    /**
     * Unlike cancel, refusing also records the permissions, so unforced checks stop showing the
     * dialog for them.
     */
    public void onNeutralButtonClicked(int requestCode){
        if(requestCode == 1883 || requestCode == 1885)
        {
            if(callback!=null) callback.refused();
            if(requestCode == 1885) dialogShowing = false;

            saveRefusedPermissions();
        }
    }

    /**
     * Appends ".<name>" for each requested permission not already in the stored string. For
     * example, an empty record plus CAMERA becomes ".android.permission.CAMERA".
     */
    private void saveRefusedPermissions(){
        StringBuilder builder = new StringBuilder();
        String oncePerm = preferences.getString("RefusedOnce", "");
        builder.append(oncePerm);
        for(int i =0;i<permissions.length;i++){
            if(!oncePerm.contains(permissions[i]))
            {
                builder.append(String.format(".%s", permissions[i]));
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("RefusedOnce", builder.toString());
        editor.apply();
    }

    /**
     * Exact, case-sensitive string match by linear scan.
     */
    private static boolean containsPermission(List<String> permissions, String permission){
        for(String p : permissions){
            if(p.equals(permission)) return true;
        }
        return false;
    }
}
