/*
 * A plain Switch subclass with no added behaviour; its two constructors serve creation in code and
 * from layouts.
 */
package com.seldeno.homeca.common.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch.
 */
public class CustomSwitch extends Switch
{
	public CustomSwitch(Context context)
	{
		super(context);
	}

	public CustomSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
