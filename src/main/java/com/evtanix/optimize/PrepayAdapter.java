/*
 * Feeds the prepay list view through the page's visiblePositions, which maps each list position to
 * an index in the page's full prepay item list. Each row is filled from one PrepayItem, and type
 * ids are turned into names from two matching resource arrays.
 */
package com.evtanix.optimize;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtanix.android.weituo.component.rzrq.RzrqPrepay;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * The rows of the prepay list: the orders whose indexes the page's visiblePositions holds, each
 * with its selection, type, price or condition, amount and latest price.
 */
public class PrepayAdapter extends BaseAdapter {

    /**
     * Only the page is stored, and every call reads the page's current lists, so filtering on the
     * page is enough to change what the adapter shows.
     */
    final RzrqPrepay page;

    private PrepayAdapter(RzrqPrepay page) {
        this.page = page;
    }

    /**
     * The listener argument is not kept. Only the page is stored.
     */
    public PrepayAdapter(RzrqPrepay page, PrepayFilterDismissListener listener) {
        this(page);
    }

    public int getCount() {
        // The count is the number of visible indexes, not the number of all items; an empty filter
        // result gives zero rows.
        return RzrqPrepay.getVisiblePositions(page).size();
    }

    public Object getItem(int position) {
        // The list position goes through visiblePositions to an index in the full list: with
        // visiblePositions [2, 5], position 1 returns item 5.
        int index = ((Integer) RzrqPrepay.getVisiblePositions(page).get(position)).intValue();
        return RzrqPrepay.getPrepayItems(page).get(index);
    }

    public long getItemId(int position) {
        // The id is the list position, not the item's index in the full list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new row is inflated only when there is none to reuse; a reused row is filled again
        // field by field below, so every field must be set on each call.
        if (row == null) {
            row = LayoutInflater.from(page.getContext()).inflate(R.layout.view_weituo_prepay_item, parent, false);
        }
        // This is the same lookup through visiblePositions that getItem does, so the checkbox
        // shows the selected flag of the filtered item.
        PrepayItem item = (PrepayItem) getItem(position);
        ((CheckBox) row.findViewById(R.id.cb_select)).setChecked(item.selected);
        ((TextView) row.findViewById(R.id.tv_code)).setText(item.stockCode);
        TextView type = (TextView) row.findViewById(R.id.tv_type);
        type.setText(typeName(item.wtType));
        // Odd type ids buy (red), even ones sell (blue).
        type.setTextColor(page.getResources().getColor(item.wtType % 2 == 1 ? R.color.prepay_buy : R.color.prepay_sell));
        ((TextView) row.findViewById(R.id.tv_price)).setText(item.conditional
                ? page.getResources().getString(R.string.prepay_condition, item.conditionValue)
                : page.getResources().getString(R.string.prepay_price, item.price));
        ((TextView) row.findViewById(R.id.tv_amount)).setText(page.getResources().getString(R.string.prepay_amount,
                item.amount, Integer.valueOf(item.entrustCount)));
        ((TextView) row.findViewById(R.id.tv_latest)).setText(page.getResources().getString(R.string.prepay_latest,
                item.latestPrice == null ? "--" : item.latestPrice));
        return row;
    }

    private String typeName(int wtType) {
        // The two arrays must line up by index, so the name for a type id is the entry at that
        // id's index.
        String[] ids = page.getResources().getStringArray(R.array.prepay_filter_types_id);
        String[] names = page.getResources().getStringArray(R.array.prepay_filter_types_name);
        for (int i = 0; i < ids.length; i++) {
            // Every id entry must parse as an int, or parseInt throws.
            if (Integer.parseInt(ids[i]) == wtType) {
                return names[i];
            }
        }
        // A type with no matching id is shown as its number, for example "9".
        return String.valueOf(wtType);
    }
}
