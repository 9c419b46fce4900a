package com.seldeno.homeca.common.ui;

import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.EActivity;

/**
 * The warning page: the phone number and the e-mail address to report to (their clicks are set
 * up by WarningActivity_).
 */
@EActivity(R.layout.activity_warning)
public class WarningActivity extends BaseActivity {
}
