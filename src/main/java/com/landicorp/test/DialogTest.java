/*
 * A dialog that inflates its layout in onCreate and logs a fixed marker string when its button is
 * pressed. The button lookup comes after setContentView because findViewById searches the inflated
 * layout.
 */
package com.landicorp.test;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.qd.pay.R;

public class DialogTest extends AlertDialog{

	Button btn;
	public DialogTest(Context context) {
		super(context);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_test_layout);
		btn=(Button)findViewById(R.id.btn_dialog_test);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.i("landi_tag_", "&&&&DDDDDDDDDDDDDDD&&&&&&&&&&&&&&&&&");
			}
		});
	}
	
	

}
