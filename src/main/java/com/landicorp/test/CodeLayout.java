/*
 * Builds a debug screen entirely in code, with no layout file. A vertical LinearLayout holds a
 * centred title above a ScrollView that wraps a single TextView for message text. The view fields
 * keep the title and message views available to later code.
 */
package com.landicorp.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CodeLayout extends Activity{
	
	TextView tv_caseName;
	ScrollView sv_showMessage;
	TextView tv_showMessage;
	RelativeLayout showView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		debug();
	}
	private void debug(){
    	ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    	LinearLayout mainView = new LinearLayout(this);
    	mainView.setOrientation(LinearLayout.VERTICAL);
    	
    	setContentView(mainView, matchParent); // 先设置主布局view的参数
    	
    	// The title wraps its height, so the scroll area below it, with MATCH_PARENT height, fills
    	// the remaining vertical space.
    	LinearLayout.LayoutParams lp_headView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    	tv_caseName = new TextView(this);
    	tv_caseName.setText("DEBUG");
    	tv_caseName.setTextSize(20);
    	tv_caseName.setBackgroundColor(Color.parseColor("#CDAD00"));
    	tv_caseName.setTextColor(Color.parseColor("#66aa00"));
    	tv_caseName.setGravity(Gravity.CENTER);
    	mainView.addView(tv_caseName, lp_headView); // 添加标题
    	
    	// 主布局中间的滚动部分
    	LinearLayout.LayoutParams lp_showView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    	sv_showMessage = new ScrollView(this);
    	sv_showMessage.setScrollContainer(true);
    	sv_showMessage.setBackgroundColor(Color.parseColor("#C5C1AA"));
    	
    	LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    	tv_showMessage = new TextView(this);
    	tv_showMessage.setBackgroundColor(Color.parseColor("#CDAD00"));
    	tv_showMessage.setTextColor(Color.parseColor("#4D4D4D"));
    	tv_showMessage.setTextSize(18);
    	tv_showMessage.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    	// A ScrollView takes a single child, so long text in tv_showMessage scrolls inside this
    	// TextView.
    	sv_showMessage.addView(tv_showMessage,lp_tv);
    	
    	mainView.addView(sv_showMessage, lp_showView);
	}
}
