/*
 * Feeds a list of maps to an Android list view, one row per map, showing each map's "title" and
 * "value" entries in the two text fields of an inflated row layout. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package android.support.v4;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class NoteAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<HashMap<String, String>> mItems;
	public NoteAdapter(Activity activity,
			List<HashMap<String, String>> items) {
		super();
		this.activity = activity;
		mItems = items;
	}
	

	@Override
	public int getCount() {
		// A null list shows as empty, though getItem and getView read mItems directly.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}
	
	class ViewHolder {
		TextView title;
		TextView value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Only a freshly inflated row looks up its TextViews; a recycled row reuses the holder in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.note_item_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.note_title);
			holder.value = (TextView) convertView.findViewById(R.id.note_value);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();	
		}
		// a literal "\n" title marks a blank row
		if(mItems.get(position).get("title").equals("\\n")){
			holder.title.setText("");
			holder.value.setText("");
		}else{
			holder.title.setText(mItems.get(position).get("title"));
			holder.value.setText(mItems.get(position).get("value"));
		}
		return convertView;
	}

}
