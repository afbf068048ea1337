/*
 * Notice dialog with a title, a message and one confirm button, built through BaseDialog's
 * setLayout and initView hooks. The views are looked up only in onCreate, which runs when the
 * dialog is first shown, so setDialogContent and setConfirmBtnClickListener belong after show().
 */
package com.syverio.client.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syverio.client.core.utils.RUtil;

public class ToastDialog extends BaseDialog 
{
	
	private TextView title;
	private TextView content;
	private Button   bt_confirm;

	public ToastDialog(Context context,Bundle callBack)
	{
		super(context, callBack);
		
	}
	
	public ToastDialog(Context context)
	{
		super(context, null);
	}


	@Override
	protected void setLayout()
	{

		setContentView(RUtil.getLayout(context, "syverio_core_tips_dialog"));
	}


	@Override
	protected void initView()
	{
		super.initView();

		title = findViewById(RUtil.getId(context, "syverio_actionbar_title"));
		content = findViewById(RUtil.getId(context, "dialog_content"));
		bt_confirm = findViewById(RUtil.getId(context, "bt_confirm"));


		// Default handler only closes the dialog; setConfirmBtnClickListener replaces it.
		bt_confirm.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
			
				dismiss();
			}
		});


	}
	
	public void setConfirmBtnClickListener(final View.OnClickListener listener)
	{

		// Before onCreate the button is null and the listener is silently dropped.
		if(bt_confirm!=null){
			bt_confirm.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					dismiss();
					// The listener is called without a null check, so passing null fails on click.
					listener.onClick(v);
				}
			});
		}

	}
	
	public void setDialogContent(String dialog_title,String dialog_content,String bt_txt,boolean cancelable){
		
		title.setText(dialog_title);

		content.setText(dialog_content);

		bt_confirm.setText(bt_txt);

		// Overrides the non-cancelable default that BaseDialog sets in onCreate.
		setCancelable(cancelable);
	}

}
