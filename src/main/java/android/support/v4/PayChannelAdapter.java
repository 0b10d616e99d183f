/*
 * Binds a caller-owned channel list to rows. The list is kept by reference, so changes such as
 * moving the checked mark appear once the caller calls notifyDataSetChanged.
 */
package android.support.v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The pay-channel choice list: one row (item_payway) per channel, its name, the chosen one marked. */
public class PayChannelAdapter extends BaseAdapter {

    private final Context context;
    private final List<PayChannelChoice> channels;

    public PayChannelAdapter(Context context, List<PayChannelChoice> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem, which would fail on null, is never reached.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public PayChannelChoice getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation. Its label is set again below, so it never keeps another
        // channel's text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("R.layout.item_payway"), parent, false);
        }
        // A checked channel gets a "✔ " prefix: a checked "Card" reads "✔ Card".
        PayChannelChoice channel = getItem(position);
        ((TextView) convertView.findViewById(ResourceHelper.getViewId("R.id.tv_name"))).setText(
                (channel.isChecked() ? "✔ " : "") + DisplayText.trimToEmpty(channel.getPayChannelName()));
        return convertView;
    }
}
