/*
 * Shows a BaseDialog with one text field and passes the field's trimmed text, with the host
 * activity, to PayFlow.handleScanCode. This happens when Enter goes down in the field or when
 * onButtonClick gets type 0, and both paths dismiss the dialog first. Type 1 only dismisses.
 */
package android.support.v4;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class ScanCodeDialog extends BaseDialog implements BaseDialog.ButtonClickListener, View.OnClickListener {

    private Button confirmButton;
    private BaseActivity2 host;
    private EditText scanInput;
    /**
     * The dialog passes itself as the listener for both buttons, so their presses come back
     * through onButtonClick below.
     */
    public ScanCodeDialog(BaseActivity2 host) {

        super(host);
        this.host = host;
        View view = getInfater().inflate(
                ResourceHelper.getLayoutId("R.layout.com_dialog_plugin_scan_code_input"), null);
        scanInput = (EditText)view.findViewById(ResourceHelper.getViewId("R.id.edit_scan_gun"));
        addContentView(view, null);
        setPositiveButton(null, this);
        setNegativeButton(null, this);
        
        scanInput.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Both keyCode and the action are checked, so only the key-down of a single
				// Enter press reaches this branch.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					dismiss();
					String param = scanInput.getText().toString().trim();
					PayFlow.handleScanCode(host, param);
				}
				
				// Returning false leaves the key event unconsumed, so the field's own key handling
				// still runs, Enter included.
				return false;
			}
		});
    }

    @Override
    protected void addContentView(View view, ViewGroup.LayoutParams params) {
        

        super.addContentView(view, params);
    }
    
    @Override
    public void show() {
        super.show();
    }

    /**
     * Values other than 0 and 1 are ignored, and the dialog stays open.
     */
    @Override
    public void onButtonClick(int type, View view) {
        if(type == 1){
            dismiss();
        }else if(type == 0){
            dismiss();
            String param = scanInput.getText().toString().trim();
            PayFlow.handleScanCode(host, param);
        }
        
    }

    @Override
    public void onClick(View v) {
    }
}
