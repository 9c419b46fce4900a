/*
 * Loads a camera's alarm setting with AlarmSettingQueryTask on creation and shows it in two
 * switches and 24 check boxes. The setting's alarmTime bit i maps to timeChecks index i. A
 * ModifyAlarmTask result is reported by toast, with "0" meaning success.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import unnamed.AlarmSettingQueryTask;
import unnamed.BaseTask;
import unnamed.ModifyAlarmTask;
import unnamed.ToastUtil;

@EActivity(R.layout.choosealarmtime)
public class AlarmTimeCheckActivity
    extends BaseActivity
{

    @Extra
    CameraInfo cameraInfo;
    @ViewById
    SwitchCompat faceSwitch;
    /**
     * List order follows this id order, indices 0 to 23; the bit mapping and setRangeChecked both
     * depend on it.
     */
    @ViewsById({
        R.id.zerotimeCheck, R.id.onetimeCheck, R.id.twotimeCheck, R.id.threetimeCheck, R.id.fourtimeCheck, R.id.fivetimeCheck, R.id.sixtimeCheck, R.id.seventimeCheck, R.id.eighttimeCheck, R.id.ninetimeCheck, 
        R.id.tentimeCheck, R.id.eleventimeCheck, R.id.twelvetimeCheck, R.id.thirteentimeCheck, R.id.forteentimeCheck, R.id.fifteenCheck, R.id.sixteentimeCheck, R.id.seventeentimeCheck, R.id.eighteentimeCheck, R.id.nineteentimeCheck, 
        R.id.twentytimeCheck, R.id.twentyonetimeCheck, R.id.twentytwotimeCheck, R.id.twentythreetimeCheck
    })
    List<CheckBox> timeChecks;
    @ViewById
    SwitchCompat alarmSwitch;

    public AlarmTimeCheckActivity()
    {
    }

    /**
     * Inclusive on both ends, so (8, 17, true) checks ten boxes; i greater than j does nothing,
     * and an index outside 0 to 23 throws.
     */
    final void setRangeChecked(int i, int j, boolean flag)
    {
        while (i <= j) 
        {
            timeChecks.get(i).setChecked(flag);
            i++;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        getSupportActionBar().setTitle(getResources().getString(R.string.alarmAllset));
        Map<String, Object> map = new HashMap<>();
        // The query task reads the camera under the "cameraInfo" key.
        map.put("cameraInfo", cameraInfo);
        runTask(AlarmSettingQueryTask.class, map);
    }

    @Override
    public void onPostExecute(BaseTask basetask, Bundle bundle)
    {
        super.onPostExecute(basetask, bundle);
        TaskResult taskresult = (TaskResult)bundle.getSerializable("RESULT");
        switch (taskresult)
        {
        case OK:
            if (basetask instanceof AlarmSettingQueryTask)
            {
                AlarmSetting setting = (AlarmSetting)bundle.getSerializable("INFO");
                alarmSwitch.setChecked(setting.isAlarming());
                // Boolean.TRUE.equals treats a null face alert as off.
                faceSwitch.setChecked(Boolean.TRUE.equals(setting.getFaceImageAlert()));
                // One bit per hour of the day
                int alarmTime = setting.getAlarmTime();
                for (int i = 0; i < 24; i++)
                {
                    // Example: alarmTime 5 is binary 101, so boxes 0 and 2 are checked and the
                    // other 22 cleared; bits 24 and higher are ignored.
                    timeChecks.get(i).setChecked((alarmTime >> i & 1) == 1);
                }
            } else
            if (basetask instanceof ModifyAlarmTask)
            {
                // Only an INFO of "0" counts as saved; any other value shows the failure toast.
                if ("0".equals(bundle.getString("INFO")))
                    ToastUtil.makeText(this, getResources().getString(R.string.setalarmsucc), Toast.LENGTH_SHORT).show();
                else
                    ToastUtil.makeText(this, getResources().getString(R.string.setalarmfail), Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPreExecute(BaseTask basetask)
    {
        if (basetask instanceof AlarmSettingQueryTask)
            showProgress(getString(R.string.queryAlarmSettingTaskPre));
        else
        if (basetask instanceof ModifyAlarmTask)
            showProgress(getString(R.string.modifyAlarmSettingTaskPre));
        else
            super.onPreExecute(basetask);
    }
}
