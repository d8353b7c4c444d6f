/*
 * Shows a form for submitting a product link, an intro text and a category, plus buttons that open
 * shopping sites so the user can find a link. onCreateView inflates the layout, fills the category
 * spinner either from saved JSON or by starting FetchCategoriesTask with this fragment as its
 * CategoriesListener, and wires every button. Submit builds an AddSiteProductsRequest and runs
 * AddProductTask with this fragment as its AddProductListener, which calls productAdded to reset
 * the form. The spinner, both category lists and the activity stored in onAttach are shared by
 * these steps, so onAttach must run before updateCategories or submit use the activity.
 */
package com.evretro.shoptipz.addProduct;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.categories.CategoriesListener;
import com.evretro.shoptipz.categories.FetchCategoriesTask;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.follow.FollowCache;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.ProductsListType;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.ProductCategoryInfo;
import com.evretro.shoptipz.shared.info.product.SiteProductInfo;
import com.evretro.shoptipz.shared.request.synch.AddSiteProductsRequest;
import com.evretro.shoptipz.shared.request.synch.SynchRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddProductFragment extends Fragment implements CategoriesListener, AddProductListener {
    public static final String ADD_PRODUCT_INTENT_STRING = "ADD_PRODUCT_INTENT_STRING";
    /**
     * Category names in spinner order; stays null until updateCategories runs, which is how the
     * submit handler detects a failed category load.
     */
    private List<String> categoriesList;
    private View rootView;
    /**
     * Full category objects behind the spinner names; getCategory looks the selected name up here
     * to get the object sent to the server.
     */
    private List<ProductCategoryInfo> categories;
    private Spinner spinner;
    /**
     * Host activity saved in onAttach; used as the context for toasts, adapters and the host casts
     * in productAdded.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_product, container, false);
        spinner = (Spinner) rootView.findViewById(R.id.spinner);
        // Either fills the spinner right away from saved data or starts a background fetch; the
        // returned flag is not needed here.
        categoriesListReady(); // getting categories, and updating spinner
        setSubmitButton();
        setOpenEbayButton();
        setOpenAmazonButton();
        setOpenEtsyButton();
        // getting url passed in the arguments, if any
        String url = getArguments().getString("url");
        if (url != null) {
            EditText productLinkEt = (EditText) rootView.findViewById(R.id.productLink);
            productLinkEt.setText(url);
        }
        return rootView;
    }

    private void setOpenAmazonButton() {
        Button openAmazon = (Button) rootView.findViewById(R.id.openAmazon);
        openAmazon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // getPackageInfo is used only to test whether the Amazon app is installed; it
                // throws NameNotFoundException when missing.
                PackageManager pm = getActivity().getPackageManager();
                try {
                    String amazonPackageName = "com.amazon.mShop.android.shopping";
                    pm.getPackageInfo(amazonPackageName, PackageManager.GET_META_DATA);
                    // With a package set and no data, ACTION_VIEW opens the installed app itself.
                    i.setPackage(amazonPackageName);
                } catch (PackageManager.NameNotFoundException e) {
                    // Fallback when the app is missing: the intent carries a web URL instead of a
                    // package, so a browser handles it.
                    i.setData(Uri.parse("http://www.amazon.com"));
                }
                startActivity(i);
            }
        });
    }

    private void setOpenEbayButton() {
        Button openEbay = (Button) rootView.findViewById(R.id.openEbay);
        openEbay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "http://pages.ebay.com/link";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    private void setOpenEtsyButton() {
        Button openEtsy = (Button) rootView.findViewById(R.id.openEtsy);
        openEtsy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.etsy.com"));
                startActivity(i);
            }
        });
    }

    private void setSubmitButton() {
        Button button = (Button) rootView.findViewById(R.id.btnSubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login info is reloaded on every click, so the request carries whatever login is
                // saved at that moment.
                final LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(activity);
                // A null name list means updateCategories never ran, so no category can be chosen
                // yet.
                if (categoriesList == null) {
                    Common.toast(activity, "Error with category, try reloading...");
                } else {
                    // Null here means no category object matches the spinner's current item.
                    ProductCategoryInfo productCategoryInfo = getCategory();
                    if (productCategoryInfo == null) {
                        Common.toast(activity, "Please choose category...");
                    } else {
                        AddSiteProductsRequest request = setRequest(loginInfo, productCategoryInfo);
                        // The fragment passes itself as listener, so the task gets its context
                        // from getContext and reports success through productAdded.
                        new AddProductTask(AddProductFragment.this)
                                .execute(request);
                    }
                }
            }

            // Wraps one product built from the link and intro fields, tagged with the single
            // chosen category, into a one-element array for the request.
            private AddSiteProductsRequest setRequest(LoginInfo loginInfo, ProductCategoryInfo productCategoryInfo) {
                EditText productLinkEt = (EditText) rootView.findViewById(R.id.productLink);
                EditText introEt = (EditText) rootView.findViewById(R.id.intro);
                Set<SiteProductInfo> productInfos = new HashSet<SiteProductInfo>();
                ProductCategoryInfo[] categories = {productCategoryInfo};
                productInfos.add(new SiteProductInfo(null, productLinkEt.getText().toString(),
                        categories, introEt.getText().toString()));
                return new AddSiteProductsRequest(
                        loginInfo,
                        productInfos.toArray(new SiteProductInfo[productInfos.size()]));
            }

            // Compares String.valueOf of the selected item with each category name; the first
            // match wins, so duplicate names always resolve to the earlier entry.
            private ProductCategoryInfo getCategory() {
                String selectedCategory = String.valueOf(spinner.getSelectedItem());
                // Category objects can be missing when the earlier load never ran, so a load is
                // attempted again before matching.
                if (categories == null) {
                    if (!categoriesListReady())
                        return null;
                }
                for (ProductCategoryInfo productCategoryInfo : categories) {
                    if (productCategoryInfo.getName().equals(selectedCategory)) {
                        return productCategoryInfo;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Loads the saved categories, or fetches them when missing or due for a refresh.
     * Returns true when a fetch was started.
     */
    private boolean categoriesListReady() {
        // Saved categories are used only when the JSON exists and Common.timeToFetch reports no
        // refresh is due; otherwise a server fetch is started.
        String categoriesJson = Common.readPropertyString(getActivity(), "categoriesJson");
        if (categoriesJson != null &&
                !Common.timeToFetch(getActivity())) {
            // The TypeToken subclass keeps the generic List element type so Gson builds
            // ProductCategoryInfo objects.
            categories = Common.getGson().fromJson(categoriesJson, new TypeToken<List<ProductCategoryInfo>>() {
            }.getType());
            updateCategories(categories);
            return false;
        } else {
            fetchCategoriesList(RegistrationCommon.loadLoginInfo(getActivity()));
            return true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume moves the spinner back to position 0; this needs the spinner created in
        // onCreateView.
        spinner.setSelection(0);
        Common.setOnResumeTitle(activity, R.string.addProduct);
        Common.setTracker(activity, "Add product");
    }

    /**
     * Requests the categories list from the server
     */
    private void fetchCategoriesList(LoginInfo loginInfo) {
        SynchRequest request = new SynchRequest(loginInfo);
        new FetchCategoriesTask(this)
                .execute(request);
    }

    @Override
    public void updateCategories(List<ProductCategoryInfo> categories) {
        // The name list is rebuilt on every call and each "Other" entry is moved to the front, so
        // [Shoes, Other, Toys] becomes [Other, Shoes, Toys].
        categoriesList = new ArrayList<String>();
        for (ProductCategoryInfo productCategoryInfo : categories) {
            String category = productCategoryInfo.getName();
            if (category.equals("Other")) {
                categoriesList.add(0, category);
            } else {
                categoriesList.add(category);
            }
        }
        // Objects are kept in server order while names may be reordered, which is why getCategory
        // matches by name and not by position.
        this.categories = categories;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.contact_us_spinner_selected_item,
                categoriesList);
        adapter.setDropDownViewResource(R.layout.contact_us_spinner_item);
        spinner.setPrompt("Select your favorite Planet!");

        // The plain adapter is wrapped in NothingSelectedSpinnerAdapter with an extra layout for
        // the nothing-selected row.
        spinner.setAdapter(
                new NothingSelectedSpinnerAdapter(
                        adapter,
                        R.layout.spinner_nothing_selected_dropdown,
                        getActivity()));
    }

    /**
     * Resets the form and shows a success dialog after the product was added on the server
     */
    @Override
    public void productAdded() {
        // reset fields
        spinner.setSelection(0);
        ((EditText) rootView.findViewById(R.id.productLink)).setText("");
        ((EditText) rootView.findViewById(R.id.intro)).setText("");
        // After a successful add the follow cache is told and the host clears its products list;
        // the casts need the host to be a NavigationDrawerActivity.
        FollowCache.getInstance().productAdded();
        ((NavigationDrawerActivity) activity).clearListInProductsListFragment();
        final Dialog dialog = new Dialog(getActivity());
        Common.showInfoDialog(dialog, "Success", "Product added !", "Ok", false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NavigationDrawerActivity) activity).startProductsListFragment(ProductsListType.ALL);
                dialog.cancel();
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns the activity saved in onAttach, so it is null before attachment; AddProductTask
        // reads this in its constructor.
        return activity;
    }
}
