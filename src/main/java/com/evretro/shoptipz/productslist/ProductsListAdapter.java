/*
 * Adapts a list of ProductDataInfo to the products list. Each row inflates products_list_item only
 * when no view is recycled, hands binding to ProductsCommon.setProductView with itself as the
 * adapter, then makes the comments row open the product fragment. getType lets ProductsCommon
 * decide follow button visibility, and updateProduct swaps in a changed item by product id.
 */
package com.evretro.shoptipz.productslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.shared.ProductsListType;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;

import java.util.List;

public class ProductsListAdapter extends ArrayAdapter<ProductDataInfo> {

    protected static final String TAG = "ProductsListAdapter";

    /**
     * Holds the same list object given to the ArrayAdapter constructor, so set() in updateProduct
     * changes what the adapter displays.
     */
    private List<ProductDataInfo> productsDataInfo = null;

    private final SocialUserInfo socialUserInfo;


    private final ProductsListType type;

    private ProductsListFragment fragment;

    private LayoutInflater inflater;


    public ProductsListAdapter(ProductsListFragment fragment, int resourceId, ProductsListType type, List<ProductDataInfo> productsDataInfo,  SocialUserInfo socialUserInfo) {
        super(fragment.getActivity(), resourceId, productsDataInfo);
        this.fragment = fragment;
        this.productsDataInfo = productsDataInfo;
        this.socialUserInfo = socialUserInfo;
        this.type = type;

        this.inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public ProductsListType getType() {
        return type;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.products_list_item, parent, false);
        }


        final ProductDataInfo productDataInfo = productsDataInfo.get(position);

        // Passing this adapter lets follow changes update follower counts across all items and
        // rebind the rows.
        ProductsCommon.setProductView((NavigationDrawerActivity) fragment.getActivity(), convertView, productDataInfo, this);


        RelativeLayout comments = (RelativeLayout) convertView.findViewById(R.id.commentsLayout);
        // The comments row handler is set here, after binding, and opens the product fragment for
        // this row's item.
        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationDrawerActivity)fragment.getActivity()).startProductFragment(productDataInfo, null);
            }
        });

        return convertView;
    }


    /**
     * Replaces the first item whose product id equals the given one, then refreshes the list. If
     * no id matches, nothing changes. set() does not change the list's size, so calling it inside
     * the loop before break is allowed.
     */
    public void updateProduct(ProductDataInfo productDataInfo) {
        //update the array
        int index = 0;
        for (ProductDataInfo p : productsDataInfo) {
            if (productDataInfo.getProduct().getId().equals(p.getProduct().getId())) {
                productsDataInfo.set(index, productDataInfo);
                notifyDataSetChanged();
                break;
            }
            index++;
        }
    }

}
