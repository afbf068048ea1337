/*
 * Base for the library's dialogs: it applies a style looked up by name from the context's
 * resources, then onCreate blocks cancellation and calls the setLayout and initView hooks, in that
 * order, for subclasses to fill.
 */
package com.syverio.client.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.syverio.client.core.utils.RUtil;

public class BaseDialog extends Dialog {

	public Context context;

	   
	public BaseDialog(Context context,Bundle callBack) 
	{			
		super(context, RUtil.getStyle(context, "syverio_core_dialog"));
		this.context = context;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setCancelable(false);
		setLayout();
		initView();
	}

	protected void setLayout() 
	{
		
	}

	protected void initView() 
	{
		
	}

}
