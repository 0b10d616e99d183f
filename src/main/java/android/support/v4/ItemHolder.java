/*
 * Pairs one View with a list of ItemEntry values; the fields are package-visible, and getItems
 * returns the live list, so changes made through it alter this holder.
 */
package android.support.v4;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {

    View view;
    List<ItemEntry> items = new ArrayList<ItemEntry>();

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public List<ItemEntry> getItems() {
        return items;
    }

    public void setItems(List<ItemEntry> items) {
        this.items = items;
    }
}
