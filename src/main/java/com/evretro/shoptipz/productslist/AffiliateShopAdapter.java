/*
 * Feeds a spinner of shop names. The closed spinner shows the selected name as a plain text view.
 * Each drop-down row pairs the name with an icon picked by position from a fixed table. Both views
 * reuse a recycled view when one is given and inflate a layout otherwise.
 */
package com.evretro.shoptipz.productslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evretro.shoptipz.R;

import java.util.List;

public class AffiliateShopAdapter extends ArrayAdapter<String> {

    private List<String> itemsList;
    private final LayoutInflater inflater;
    /**
     * Icons for drop-down rows, indexed by list position, so the list passed in must have at most
     * five entries and list them in this order.
     */
    private static final int[] labelsResourceIds = new int[] { R.drawable.affiliate_all_label_icon, R.drawable.affiliate_ebay_label_icon,
                                                              R.drawable.affiliate_amazon_label_icon, R.drawable.tag_etsy, R.drawable.affiliate_aliexpress_label_icon};

    public AffiliateShopAdapter(Context context, int textViewResourceId, List<String> itemList) {
        super(context, textViewResourceId, itemList);
        this.itemsList = itemList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TextView getView(int position, View convertView, final ViewGroup parent) {
        // The selected-item layout's root must be a TextView, because the view is cast and
        // returned as one.
        TextView v = (TextView)(convertView == null ? inflater.inflate(R.layout.affiliate_shop_spinner_selected_item, parent, false) : convertView);
        v.setText(itemsList.get(position));
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView==null)
            convertView = inflater.inflate(R.layout.affiliate_shop_spinner_item, parent, false);

        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        image.setImageResource(labelsResourceIds[position]);

        TextView v = (TextView) convertView.findViewById(R.id.shopName);
        v.setText(itemsList.get(position));
        return convertView;
    }
}
