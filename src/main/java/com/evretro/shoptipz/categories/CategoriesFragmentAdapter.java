/*
 * Turns a list of ProductCategoryInfo into rows of categories_list_item, each showing the
 * category's name. The fragment's activity supplies both the superclass context and the inflater,
 * so the fragment must be attached when the adapter is built. categories is the same list handed
 * to ArrayAdapter, and getView reads from it by position.
 */
package com.evretro.shoptipz.categories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.shared.info.product.ProductCategoryInfo;

import java.util.List;

public class CategoriesFragmentAdapter extends ArrayAdapter<ProductCategoryInfo> {

	protected static final String TAG = "ProductsListAdapter";

    CategoriesFragment fragment ;
    private List<ProductCategoryInfo> categories;
    private LayoutInflater inflater;

	public CategoriesFragmentAdapter(CategoriesFragment categoriesFragment, int layoutResourceId, List<ProductCategoryInfo> categoriesList) {
		super(categoriesFragment.getActivity(), layoutResourceId, categoriesList);
		fragment = categoriesFragment;
		categories = categoriesList;
		inflater = (LayoutInflater)categoriesFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  // Reuses a recycled row when the ListView offers one and inflates only when there is none.
	  if (convertView == null) {
	  	convertView = inflater.inflate(R.layout.categories_list_item, parent, false);
      }
	  
	  ProductCategoryInfo productInfo = categories.get(position);
      // The row carries its category object, so code holding the row view can read back what it
      // shows.
      convertView.setTag(productInfo);

      TextView categoryName = (TextView)convertView.findViewById(R.id.categoryName);
      categoryName.setText(productInfo.getName());

	  return convertView;
	}

	/**
	 * Returns the list passed to the constructor itself, not a copy.
	 */
	public List<ProductCategoryInfo> getCategories()
    {
    	return categories;
    }

}
