/*
 * Lets the user view and change the payment accounts held in the application's shared
 * BussinessInfo. onCreate fills the three account fields and the payment-type spinner, and the
 * submit click validates the input and starts PrivateInfoTask with a parameter map. The task
 * callbacks show a progress dialog on start. When the result is OK with INFO "0", they copy the
 * entered accounts and payMethod back into BussinessInfo; any other INFO code shows its own
 * message. payMethod is shared between the click handler and onPostExecute.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.BussinessInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseTask;
import unnamed.PrivateInfoTask;
import unnamed.ToastUtil;

public class PrivateInfoActivity extends BaseActivity
{
    private BussinessInfo businessInfo;
    private EditText ypayAccount, alipayAccount, weixinAccount, reAccount;
    private Spinner payTypeSpinner;
    private TextView submitView;
    /**
     * Starts as the stored pay method and is set to "1" only when the submit click finds the yipay
     * option selected; any other selection sends the stored value unchanged.
     */
    private String payMethod;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setprivateinfo);
        getSupportActionBar().setTitle(getResources().getString(
                R.string.privateinformation));
        // This is the same BussinessInfo object that HomecaApplication holds, so the updates made
        // in onPostExecute apply to that shared object.
        businessInfo = HomecaApplication.instance.getBi();
        ypayAccount = (EditText) findViewById(R.id.Ypayacc);
        alipayAccount = (EditText) findViewById(R.id.Alipayacc);
        weixinAccount = (EditText) findViewById(R.id.weixinacc);
        reAccount = (EditText) findViewById(R.id.reacc);
        payTypeSpinner = (Spinner) findViewById(R.id.paytype);
        payMethod = businessInfo.getPayMethod();
        ypayAccount.setText(businessInfo.getBestPayAccount());
        alipayAccount.setText(businessInfo.getAliPayAccount());
        weixinAccount.setText(businessInfo.getWeiXinAccount());
        // Spinner items come from a string array; the selected text is compared with the yipay
        // string when the user submits.
        String[] items = getResources().getStringArray(R.array.paytypearray);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, items
        );
        payTypeSpinner.setAdapter(adapter);
        payTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty Ypay account stops the submit with a message, whatever payment type is
                // selected.
                if (TextUtils.isEmpty(ypayAccount.getText().toString()))
                {
                    ToastUtil.makeText(PrivateInfoActivity.this, getResources()
                            .getString(R.string.Ypayaccnull), Toast.LENGTH_LONG).show();
                    return;
                }
                String pay = payTypeSpinner.getSelectedItem().toString();
                String reaccount = reAccount.getText().toString();
                // Only the yipay option requires the confirmation field to match the Ypay account
                // exactly. The comparison is case-sensitive and not trimmed, so "abc " and "abc"
                // differ.
                if (pay.equals(getString(R.string.yipay)))
                {
                    payMethod = "1";
                    if (!ypayAccount.getText().toString().equals(reaccount))
                    {
                        ToastUtil.makeText(PrivateInfoActivity.this,
                                getResources().getString(R.string.accnotequal),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // These keys are what PrivateInfoTask receives; the alipay and weixin accounts are
                // sent even when empty.
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("yPayacc", ypayAccount.getText().toString());
                param.put("alipayacc", alipayAccount.getText().toString());
                param.put("weixacc", weixinAccount.getText().toString());
                param.put("paytype", payMethod);
                runTask(PrivateInfoTask.class, param);
            }
        });
    }

    /**
     * Both callbacks do nothing; the selection is read directly from the spinner on submit.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id)
        {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    @Override
    public void onPreExecute(BaseTask task)
    {
        // Other tasks fall through to the parent's progress handling.
        if (task instanceof PrivateInfoTask)
        {
            showProgress(getString(R.string.submitloading));
        } else
            super.onPreExecute(task);
    }


    @Override
    public void onPostExecute(BaseTask task, Bundle result)
    {
        // The parent handles the result first, then the RESULT entry decides what happens here;
        // only OK is acted on.
        super.onPostExecute(task, result);
        TaskResult taskCode = (TaskResult) result
                .getSerializable("RESULT");
        switch (taskCode)
        {
            case OK:
                if (task instanceof PrivateInfoTask)
                {
                    // INFO is compared as text. For example, "0" stores the new values and shows
                    // modifysucc, while a code not listed here, such as "7", shows changefailed.
                    String info = result.getString("INFO");
                    if ("0".equals(info))
                    {
                        // Values are read from the fields when the result arrives, so any edits
                        // made after submitting are the ones stored.
                        businessInfo.setBestPayAccount(ypayAccount.getText()
                                .toString());
                        businessInfo.setAliPayAccount(alipayAccount.getText()
                                .toString());
                        businessInfo.setWeiXinAccount(weixinAccount.getText()
                                .toString());
                        businessInfo.setPayMethod(payMethod);
                        ToastUtil.makeText(this, getResources().getString(
                                R.string.modifysucc), Toast.LENGTH_LONG).show();
                    } else if ("-1".equals(info))
                    {
                        ToastUtil.makeText(this, getResources().getString(
                                R.string.unknowerror), Toast.LENGTH_LONG)
                                .show();
                    } else if ("12".equals(info))
                    {
                        ToastUtil.makeText(this, getResources().getString(
                                R.string.userloading), Toast.LENGTH_LONG)
                                .show();
                    } else if ("10".equals(info))
                    {
                        ToastUtil.makeText(this, getResources().getString(
                                R.string.userqu), Toast.LENGTH_LONG).show();
                    } else if ("20".equals(info))
                    {
                        ToastUtil.makeText(this, getResources().getString(
                                R.string.nousers), Toast.LENGTH_LONG).show();
                    } else if ("4".equals(info))
                    {
                        ToastUtil.makeText(this, getResources().getString(
                                R.string.requesterror), Toast.LENGTH_LONG)
                                .show();
                    } else
                        ToastUtil.makeText(this, getResources().getString(
                                R.string.changefailed), Toast.LENGTH_LONG)
                                .show();

                }
                break;
        }
    }
}
