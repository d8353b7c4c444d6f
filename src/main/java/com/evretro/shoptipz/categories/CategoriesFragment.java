/*
 * Shows the product category list, taken from a cached JSON property when one exists and
 * Common.timeToFetch says it is not yet time to refetch, and otherwise requested from the server
 * through FetchCategoriesTask. Both paths end in updateCategories, which binds the list to the
 * ListView inside rootView; the task calls it back through the CategoriesListener interface this
 * class implements. rootView is set in onCreateView before either path runs, and updateCategories
 * depends on it. onResume marks the drawer section and title each time the screen comes back.
 */
package com.evretro.shoptipz.categories;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.ProductCategoryInfo;
import com.evretro.shoptipz.shared.request.synch.SynchRequest;

import java.util.List;

public class CategoriesFragment extends Fragment implements CategoriesListener {

	private static final String TAG = "ProductsListFragment";

	private View rootView;

	private static CategoriesFragment instance = null;

	public CategoriesFragment() {
	}

	@Override
	public void onResume()
	{
		super.onResume();
		((NavigationDrawerActivity) getActivity()).onSectionAttached(NavigationDrawerActivity.getPositionFromResource(R.string.categories));
		getActivity().getActionBar().setTitle(" " + getResources().getString(R.string.categories));

		Common.setTracker(getActivity(), "Categories");
	}

	public CategoriesFragment getInstance()
	{
		// Lazily creates one shared instance in the static field; later calls return that same
		// object.
		if (instance == null)
		{
			instance = new CategoriesFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching (false) because the framework adds the returned view to
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_categories, container, false);

		Common.setTracker(getActivity(), "CategoriesFragment");

		// FetchCategoriesTask writes this same property after a successful fetch; null means
		// nothing is cached yet.
		String jsonCategories = Common.readPropertyString(getActivity(), "categoriesJson");
		if (jsonCategories != null && !timeToFetch())
		{
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// ProductCategoryInfo objects rather than generic maps.
			List<ProductCategoryInfo> categories = Common.getGson().fromJson(jsonCategories,
					new TypeToken<List<ProductCategoryInfo>>(){}.getType());
			updateCategories(categories);
		} else
		{
			LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(getActivity());
			fetchCategoriesList(loginInfo);
		}

		return rootView;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	private boolean timeToFetch()
	{
		return Common.timeToFetch(getActivity());
	}

	
	@Override
	public void updateCategories(List<ProductCategoryInfo> categoriesInfoList)
	{
		// Called here with cached data or later from the task's onPostExecute; each call sets a
		// new adapter, replacing any earlier one.
		CategoriesFragmentAdapter adapter = new CategoriesFragmentAdapter(this, R.layout.categories_list_item, categoriesInfoList);
		ListView list = (ListView)rootView.findViewById(R.id.categoriesList);
		list.setAdapter(adapter);
	}

	private void fetchCategoriesList(LoginInfo loginInfo)
	{
		SynchRequest request = new SynchRequest(loginInfo);
		FetchCategoriesTask task = new FetchCategoriesTask(this);
		// The request runs on a background thread and the result comes back to updateCategories on
		// the UI thread.
		task.execute(request);
	}

}
