/*
 * Shows one dialog at a time through a shared singleton: a loading spinner, a one-button message
 * or a two-button confirm. Each show method inflates its layout, fills in the texts and hands the
 * view to initDialog, which closes any dialog still showing before it builds the new one. Button
 * clicks come back through onClick, which runs the stored listener only for the enter button and
 * then closes the dialog.
 */
package com.bm.heattreasure.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.heattreasure.R;

public class XDialog implements View.OnClickListener{

	private Dialog mDialog;
	/**
	 * Because the instance is shared, mDialog and mListener are too, so a new show call replaces
	 * the earlier caller's dialog and, for showMsg and showComfirm, its listener.
	 */
	private static XDialog instance;
	private IXDialog mListener;
	
	public static interface IXDialog{
		public void onXDialogEnter();
	}
	
	private XDialog(){};
	
	//单例
	public static synchronized XDialog getInstance(){
		if(instance==null){
			instance = new XDialog();
		}
		return instance;
	}
	
	
	/** 加载圈 */
	public void showLoading(Context context,String msg){
		View v = LayoutInflater.from(context).inflate(R.layout.xdg_loading, null);
		TextView tv_msg = (TextView) v.findViewById(R.id.tips_loading_msg);
		tv_msg.setText(msg);
		
		//初始化加载动画
		ImageView image = (ImageView) v.findViewById(R.id.image);
		Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.xdg_loading);
		image.startAnimation(loadingAnim);
		
		// Passing false makes the dialog not cancelable, but the key listener set in initDialog
		// still closes it on Back.
		initDialog(context, v, false);
	}
	
	/** 确认对话框 */
	public void showMsg(Context context,String msg,String enterStr,IXDialog listener){
		this.mListener=listener;
		
		View v = LayoutInflater.from(context).inflate(R.layout.xdg_msg, null);
		TextView tv_msg=(TextView)v.findViewById(R.id.tv_msg);
		Button btn_enter=(Button)v.findViewById(R.id.btn_enter);
		tv_msg.setText(msg);
		btn_enter.setText(enterStr);
		// The two show methods with buttons register this object, so onClick picks the action by
		// the button's view id.
		btn_enter.setOnClickListener(this);
		initDialog(context, v, true);
	}
	
	/** 带两个选项的对话框*/
	public void showComfirm(Context context,String msg,String cancleStr,String enterStr,IXDialog listener ){
		this.mListener=listener;
		
		View v = LayoutInflater.from(context).inflate(R.layout.xdg_confirm, null);
		TextView tv_msg=(TextView)v.findViewById(R.id.tv_msg);
		Button btn_cancle=(Button)v.findViewById(R.id.btn_cancle);
		Button btn_enter=(Button)v.findViewById(R.id.btn_enter);
		tv_msg.setText(msg);
		btn_cancle.setText(cancleStr);
		btn_enter.setText(enterStr);
		btn_cancle.setOnClickListener(this);
		btn_enter.setOnClickListener(this);
		initDialog(context, v, true);
		
	}
	
	//初始化dialog
	private void initDialog(Context context,View v,boolean cancelable){
		// Each call closes the dialog still showing, then builds a new Dialog and stores it in
		// mDialog.
		dismiss();
		mDialog = new Dialog(context, R.style.xdg_style);
		mDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mDialog.setCancelable(cancelable);
		mDialog.show();
		
		//键盘监听
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Home and Back close the dialog and consume the key whatever cancelable was set
				// to.
				if(keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK){
					dismiss();
					return true;
				}
				return false;
			}
		});
	}
	//隐藏
	public void dismiss(){
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
			// Clearing the field lets the next dismiss call skip a dialog that is already closed.
			mDialog = null;
		}
	}
	//按钮点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			dismiss();
			break;

		case R.id.btn_enter:
			// A null listener is allowed: the dialog still closes.
			if(mListener!=null){
				mListener.onXDialogEnter();
			}
			dismiss();
			break;
		}
	}
}
