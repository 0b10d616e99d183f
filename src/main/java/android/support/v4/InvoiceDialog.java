/*
 * Builds the whole dialog once in the constructor. It only wires the caller's listeners to the
 * category spinner and to the confirm and cancel buttons and never dismisses itself, so closing it
 * and acting on the chosen category are left to those listeners.
 */
package android.support.v4;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * The e-invoice dialog of the success page: the goods tax categories of the invoice service in a
 * spinner (its listener hears the choice), an issue button and a cancel button.
 */
public class InvoiceDialog extends Dialog {

    public InvoiceDialog(Activity activity, View.OnClickListener confirmListener, View.OnClickListener cancelListener,
                         AdapterView.OnItemSelectedListener categoryListener, List<GoodsTaxCategory> categories) {
        super(activity);
        setContentView(R.layout.dialog_invoice);
        // Back presses and outside taps are ignored, so the dialog goes away only through whatever
        // the confirm or cancel listener does.
        setCancelable(false);
        Spinner spinner = (Spinner) findViewById(R.id.invoice_category);
        // The anonymous adapter passes both the closed spinner's view and each drop-down row
        // through label, so the two always show the same text for a category.
        spinner.setAdapter(new ArrayAdapter<GoodsTaxCategory>(activity, android.R.layout.simple_spinner_item, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return label(super.getView(position, convertView, parent), getItem(position));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return label(super.getDropDownView(position, convertView, parent), getItem(position));
            }
        });
        spinner.setOnItemSelectedListener(categoryListener);
        findViewById(R.id.invoice_confirm).setOnClickListener(confirmListener);
        findViewById(R.id.invoice_cancel).setOnClickListener(cancelListener);
    }

    /**
     * The cast holds because simple_spinner_item inflates a plain TextView. The label joins the
     * goods name and the tax rate description with two spaces, and a null category in the list
     * would throw here.
     */
    private static View label(View view, GoodsTaxCategory category) {
        ((TextView) view).setText(category.getGoodsName() + "  " + category.getTaxRateDesc());
        return view;
    }
}
