/*
 * Runs the app's main screen: a navigation drawer plus one content container whose fragment
 * changes with each drawer pick, search, notification or profile shortcut. Drawer positions go
 * through the static menuLocations table to a string resource, and a switch on that resource picks
 * the screen. Product lists are built new on every call and kept in a static field so static
 * helpers reach the current one. The other screens are reused per-activity fragments added through
 * startFragment. mTitle holds the action bar title; each navigation pushes it onto prevTitles, and
 * onBackPressed pops it back after the back stack unwinds.
 */
package com.evretro.shoptipz.navigationdrawer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.Session;
import com.evretro.shoptipz.FetchFacebookProfileImageTask;
import com.evretro.shoptipz.GcmIntentService;
import com.evretro.shoptipz.MainActivity;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.addProduct.AddProductFragment;
import com.evretro.shoptipz.categories.CategoriesFragment;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.contactus.ContactUsFragment;
import com.evretro.shoptipz.follow.FollowCache;
import com.evretro.shoptipz.notifications.MyNotification;
import com.evretro.shoptipz.notifications.MyNotificationsManager;
import com.evretro.shoptipz.product.GetChatImageTask;
import com.evretro.shoptipz.product.OnImageReadyListener;
import com.evretro.shoptipz.product.ProductFragment;
import com.evretro.shoptipz.productslist.ProductsListFragment;
import com.evretro.shoptipz.productslist.UserToProductRequestsHelper;
import com.evretro.shoptipz.profile.SettingsFragment;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.server.ServerIP;
import com.evretro.shoptipz.shared.ProductsListType;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.NotificationTypeInfo;
import com.evretro.shoptipz.shared.info.product.ProductCategoryInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.evretro.shoptipz.shared.request.synch.FilesRequest;
import com.evretro.shoptipz.shared.request.synch.GetFilesRequest;

import java.util.Stack;

public class NavigationDrawerActivity extends Activity
    implements
    NavigationDrawerFragment.NavigationDrawerCallbacks,
    UserToProductRequestsHelper.OnProductUpdateListener,
    OnImageReadyListener,
    ProductFragment.ListFragmentCallBackInterface {

    /**
     * Table that drives the drawer: the first nine entries get positions 0 to 8 in list order, so
     * a drawer position indexes this array directly. The last entry, position 20 with app_name, is
     * the product screen's title and is found by being last. getPositionFromResource returns
     * position + 1, and onSectionAttached takes that 1-based number, so home is 1 and the product
     * screen is 21.
     */
    public static MenuLocation[] menuLocations;
    private static final String TAG = "NavigationDrawerActivity";
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private AddProductFragment addProductFragment;
    private ProductFragment productFragment;
    private CategoriesFragment categoriesFragment;
    private SettingsFragment settingsFragment;
    private ContactUsFragment contactUsFragment;
    private CharSequence mTitle;
    DrawerLayout drawer;
    /**
     * List type of the most recent startProductsListFragment call; it is compared against the next
     * call's type.
     */
    private ProductsListType oldType;
    /**
     * Last submitted search text after trimming, or null; written back into the search box
     * whenever its focus changes.
     */
    private String searched = null;
    /**
     * Set by a submit and cleared by the next text change, so the empty-text change that follows a
     * submit does not reload the unfiltered list.
     */
    private boolean justSubmitted = false;
    /**
     * Titles shown before each navigation, newest on top; onBackPressed pops one per back press.
     */
    private Stack<CharSequence> prevTitles = new Stack<CharSequence>();
    /**
     * Static so updateProductsListSocialInfo, which has no instance, can reach the list; it stays
     * null until the first list is started.
     */
    private static ProductsListFragment productsListFragment;

    /**
     * Counter used only while building menuLocations; each entry takes the current value and then
     * increments it.
     */
    static int mentItemLocation = 0;
	static {
		menuLocations = new MenuLocation[] {
				new MenuLocation(mentItemLocation++, R.string.home, R.drawable.menu_home_btn),
				new MenuLocation(mentItemLocation++, R.string.addProduct, R.drawable.menu_add_products_btn),
				new MenuLocation(mentItemLocation++, R.string.categories, R.drawable.menu_categories),
				new MenuLocation(mentItemLocation++, R.string.myProfile, R.drawable.menu_user_btn),
				new MenuLocation(mentItemLocation++, R.string.favorites, R.drawable.menu_favorite_btn),
				new MenuLocation(mentItemLocation++, R.string.popular, R.drawable.menu_popular_btn),
				new MenuLocation(mentItemLocation++, R.string.settings, R.drawable.menu_settings_btn),
				new MenuLocation(mentItemLocation++, R.string.contactUs, R.drawable.menu_contact_us_btn),
				new MenuLocation(mentItemLocation++, R.string.logout, R.drawable.menu_logout_btn),
				new MenuLocation(20, R.string.app_name, -1) // keep last, don't change position
		};
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_drawer_layout);

        // The drawer fragment is declared in the layout, so it exists once setContentView has run
        // and must be set up before any screen is started.
        mNavigationDrawerFragment = (NavigationDrawerFragment)getFragmentManager().findFragmentById(R.id.navigation_drawer);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawer);

        // Only Facebook logins fetch a profile image here, and only when no image is stored yet.
        String loginType = Common.readPropertyString(this, "PREF_LOGIN_TYPE");
        if (loginType != null && fromFacebook(loginType)) {
            Logger.log(TAG, "loadFacebookImageIfNeeded");
            loadFacebookImageIfNeeded();
        }

        // A launch intent carrying an add-product URL opens the add-product screen straight away
        // with that URL.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String addProductURL = bundle.getString(AddProductFragment.ADD_PRODUCT_INTENT_STRING);
            if (addProductURL != null) {
                startAddProductFragment(addProductURL);
            }
        }

        if (ServerIP.SERVER_ADDRESS.equals(ServerIP.SERVER_ADDRESS_TEST)) {
            Common.toast(this, "Test server - let's play!");
        }

        // Notifications are handled on first launch here and on later deliveries through
        // onNewIntent.
        handleNotificationIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent){
        handleNotificationIntent(intent);
    }

    private void handleNotificationIntent(Intent intent) {
        // Replacing the stored intent lets later getIntent calls see the notification intent
        // rather than the launch intent.
        setIntent(intent);
        String fromJson = intent.getStringExtra(GcmIntentService.NOTIFICATION);
        if (fromJson != null) {
            // The notification arrives as JSON. A relation notification marks follow notifications
            // as seen and opens the profile. Any other type marks that product's notifications as
            // seen and opens the product screen.
            MyNotification notification = Common.getGson().fromJson(fromJson, MyNotification.class);
            if (notification.getNotificationTypeInfo() == NotificationTypeInfo.RELATION) {
                MyNotificationsManager.getInstance(this).setNotNewByUserRelation(UserRelationsTypeInfo.FOLLOW);
                startMyProfileFragment();
            } else {
                MyNotificationsManager.getInstance(this).setNotNewByProductId(notification.getNotificationTypeInfo(), notification.getProductId());
                startProductFragment(null,notification);
            }
            // Refreshes the action bar after notifications change state.
            mNavigationDrawerFragment.updateActionBarMenu();
        }
    }

    private Boolean fromFacebook(String loginType) {
        // Compares with the enum constant's name, which matches how the login type string is
        // stored.
        return loginType.equals(LoginInfo.LoginInfoType.FACEBOOK_ID.name());
    }

    private void loadFacebookImageIfNeeded() {
        if (!Common.isProfileImageExists(this)) {
            UserInfo userInfo = RegistrationCommon.loadUserCredentials(this);
            LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(this);
            // Requests the logged-in user's own image by identifier. The activity goes to the task
            // and implements OnImageReadyListener, so onImageReady and onNoImageFound below are
            // its callbacks.
            GetFilesRequest filesRequest =  new GetFilesRequest(loginInfo, FilesRequest.Type.IDENTIFIED_USER_IMAGE);
            filesRequest.setIdentifier(userInfo.getIdentifier());
            new GetChatImageTask(this, this, userInfo.getNickname()).execute(filesRequest);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Switching on the string resource instead of the position means the drawer order can
        // change in menuLocations alone. app_name has no case, so that position does nothing.
        int positionResource = getPositionResource(position);
        Logger.log(TAG, "Position: "+getString(positionResource));
        switch (positionResource) {
            case R.string.home: {
                startProductsListFragment(ProductsListType.ALL);
                break;
            }
            case R.string.logout: {
                showLogoutDialog();
                break;
            }
            case R.string.addProduct: {
                startAddProductFragment(null);
                break;
            }
            case R.string.myProfile: {
                startMyProfileFragment();
                break;
            }
            case R.string.favorites: {
                startProductsListFragment(ProductsListType.FAVORITES);
                break;
            }
            case R.string.settings: {
                startSettingsFragment();
                break;
            }
            case R.string.categories: {
                startCategoriesFragment();
                break;
            }
            case R.string.popular: {
                startProductsListFragment(ProductsListType.USERS_TOP_10);
                break;
            }
            case R.string.contactUs: {
                startContactUsFragment();
                break;
            }
        }
    }

    private void showLogoutDialog() {
        AlertDialog alertDialog;
        // Uses the app's own confirmation layout, not the builder's buttons, so OK and Cancel are
        // wired by hand below.
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.confirmation, null);
        ((TextView)textEntryView.findViewById(R.id.message)).setText("Are you sure you want to log out?");
        alertDialog = new AlertDialog.Builder(this).
                setView(textEntryView).
                create();
        textEntryView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs before dismiss. applyLogoutActions may finish this activity.
                applyLogoutActions(NavigationDrawerActivity.this);
                alertDialog.dismiss();
            }
        });
        textEntryView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Static so that any Context can log out. Credentials, follow cache and notifications are
     * cleared, then MainActivity starts. When called from this activity, it also closes a Facebook
     * session for Facebook logins and finishes the activity. The stored login type, notification
     * state and image history are cleared last.
     */
    public static void applyLogoutActions(Context context) {
        RegistrationCommon.deleteUserCredentials(context);
        Intent intent = new Intent(context, MainActivity.class);
        FollowCache.getInstance().reset();
        MyNotificationsManager.getInstance(context).clearAll(context);
        context.startActivity(intent);
        if (context instanceof NavigationDrawerActivity) {
            NavigationDrawerActivity navigationDrawerActivity = (NavigationDrawerActivity) context;
            String userType = RegistrationCommon.readUserLoginType(context);
            if (userType.equals(LoginInfo.LoginInfoType.FACEBOOK_ID.name())) {
                Session session = navigationDrawerActivity.getActiveSession();
                session.closeAndClearTokenInformation();
            }
            navigationDrawerActivity.finish();
        }

        Common.writePropertyString(context, "PREF_LOGIN_TYPE", null);
        Common.writePropertyString(context, MyNotificationsManager.NOTIFICATIONS_MANAGER, null);
        Common.clearImagesHistory(context);
    }

    private Session getActiveSession() {
        // Falls back to the session cached by the Facebook SDK when none is active in memory.
        Session session = Session.getActiveSession();
        if (session == null) {
            session = Session.openActiveSessionFromCache(this);
        }
        return session;
    }

    private void startProductsListFragment(ProductsListType type, ProductsListFragment.SocialTab socialTab) {
        startProductsListFragment(type, null, null, null, null, socialTab);
    }

    public void startProductsListFragment(ProductsListType type) {
        startProductsListFragment(type, null, null, null, null,null);
    }

    /**
     * Every call builds a new list fragment and replaces the static reference, so static callers
     * always reach the newest list. Filtered lists go on the back stack: category, my posts,
     * favorites, top 10 and per-user lists. Back then returns to the previous screen. Any other
     * list takes the place of the previous list of this activity.
     */
    private void startProductsListFragment(ProductsListType type, String query, ProductCategoryInfo category, String userIdentifier, String userNickname, ProductsListFragment.SocialTab socialTab) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction;

        // The previous list is kept so that an unfiltered list can remove it from the container.
        ProductsListFragment previousFragment = productsListFragment;
        productsListFragment = new ProductsListFragment();
        productsListFragment.clear();

        addProductsListArguments(type, query, category, userIdentifier, userNickname, socialTab);

        if (productsListFragment.isVisible() && oldType == type) {
            if (category == null) {
                restoreActionBar();
            }
            productsListFragment.loadProducts(null);
        } else {
            fragmentTransaction = fragmentManager.beginTransaction();
            if (category != null || type == ProductsListType.MY_POSTS || type == ProductsListType.FAVORITES || type == ProductsListType.USERS_TOP_10 || userIdentifier != null) {
                fragmentTransaction.addToBackStack(null);
            } else if (previousFragment != null && previousFragment.getActivity() == this) {
                fragmentTransaction.remove(previousFragment);
            }

            setAnimations(type, fragmentTransaction);

            // Pushes when the stack is empty or the current title differs from its top. This
            // avoids pushing the same title twice in a row.
            if (mTitle != null && (prevTitles.empty() || !prevTitles.lastElement().equals(mTitle))) {
                prevTitles.push(mTitle);
            }

            if (productsListFragment.isAdded()) {
                fragmentTransaction.remove(productsListFragment);
            }
            fragmentTransaction.
                    add(R.id.container, productsListFragment).
                    commit();
        }
        // Recorded after either branch so the next call compares against this list.
        oldType = type;
    }

    private void setAnimations(ProductsListType type, FragmentTransaction fragmentTransaction) {
        // The same fade pair is used for every list type.
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
    }

    private void addProductsListArguments(ProductsListType type, String query, ProductCategoryInfo category, String userIdentifier, String userNickname, ProductsListFragment.SocialTab socialTab) {
        Bundle b = productsListFragment.getArguments();
        if (b == null) {
            b = new Bundle();
            productsListFragment.setArguments(b);
        }
        // Without a tab the list opens on Posts.
        b.putString("socialTab", (socialTab == null)? ProductsListFragment.SocialTab.Posts.name(): socialTab.name());
        // The type is passed as its ordinal, so the list must decode it with the same enum order.
        // For example, ALL travels as ALL.ordinal().
        b.putInt("type", type.ordinal());
        b.putString("query", query);
        b.putSerializable("userIdentifier", userIdentifier);
        b.putSerializable("userNickname", userNickname);
        // The category code and name are set together or both removed, so the bundle never carries
        // half a category.
        if (category != null) {
            b.putInt("categoryCode", category.getCode());
            b.putString("categoryName", category.getName());
        } else {
            b.remove("categoryCode");
            b.remove("categoryName");
        }
    }

    public static void updateProductsListSocialInfo(boolean setSocialButtonFocus) {
        // Does nothing when no list has been started yet.
        if (productsListFragment != null) {
            productsListFragment.updateSocialStats(setSocialButtonFocus);
        }
    }

    public void clearListInProductsListFragment() {
        productsListFragment.clear();
    }

    private int getPositionResource(int position) {
        // Positions are 0-based indexes into menuLocations, for example 2 gives
        // R.string.categories.
        return menuLocations[position].resourceId;
    }

    /**
     * Returns the 1-based number that onSectionAttached expects, or -1 when the resource is not in
     * the table. For example, R.string.settings at position 6 gives 7, and app_name at 20 gives
     * 21.
     */
    public static int getPositionFromResource(int positionResource) {
        for (MenuLocation menuLocation : menuLocations) {
            if (menuLocation.resourceId == positionResource) {
                return menuLocation.position + 1;
            }
        }
        return -1;
    }

    public CharSequence onSectionAttached(int number) {
        // -1 leaves the title as it is. The product screen's 21 sets the app name and shows it at
        // once. Any other number n reads entry n - 1, so 3 gives categories. The return value is
        // whatever title is current, which can be null if none was set yet.
        if (number == -1) {
            // Do nothing, don't set the mTitle in this case
        } else if (number == menuLocations[menuLocations.length-1].position + 1) {
            //In case of product fragment
            mTitle = getString(menuLocations[menuLocations.length - 1].resourceId);
            restoreActionBar();
        } else {
            mTitle = getString(menuLocations[number - 1].resourceId);
        }
        return mTitle;
    }

    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // The leading space is added to every title shown.
        actionBar.setTitle(" " + mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // While the drawer is open the menu is left to the superclass, so search only exists while
        // the drawer is closed.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.navigation_drawer_menu, menu);
            restoreActionBar();
            
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            // The menu resource must declare MySearchView as the search action view, or this cast
            // fails.
            final MySearchView searchView = (MySearchView) searchItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Any focus change, gained or lost, puts the last submitted query back into
                    // the box.
                    searchView.setQuery(searched, false);
                }
            });

            SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Clearing an expanded search box reloads the current list type with no query
                    // and forgets the search. This needs a list to exist already, because its type
                    // is read.
                    if (searchView.isExpanded() && TextUtils.isEmpty(newText) && ! justSubmitted){
                        startProductsListFragment(productsListFragment.getType(), null, null, null, null, null);
                        searched = null;
                    }
                    justSubmitted = false;
                    return true;
                }
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Set before collapsing, because collapsing the view clears the text and fires
                    // onQueryTextChange.
                    justSubmitted = true;
                    if (query != null) {
                        // Surrounding spaces are dropped and blank input becomes null. "  shoes "
                        // searches "shoes", while "   " opens the plain ALL list.
                        query = query.trim();
                        if (query.length() == 0) {
                            query = null;
                        }
                    }
                    searchView.clearFocus();
                    MenuItem searchItem = menu.findItem(R.id.action_search);
                    searchItem.collapseActionView();
                    Common.hideKeyboard(NavigationDrawerActivity.this);
                    searched = query;
                    // Searches always run over the ALL list, whichever list was showing.
                    startProductsListFragment(ProductsListType.ALL, query, null, null, null, null);
                    return true;
                }
            };
            
            searchView.setOnQueryTextListener(listener);

            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startFragment(Fragment fragment, int fragmentNameResource) {
        // Opens the screen when there is no title yet, when the product screen (app name) is
        // showing, or when the current title differs from the target's. Picking Settings while on
        // Settings does nothing. A product can open over another product, because its target title
        // is the app name.
        if (mTitle == null || mTitle.equals(getResources().getString(R.string.app_name)) || !mTitle.equals(getString(fragmentNameResource))) {
            if (mTitle != null) {
                prevTitles.push(mTitle);
            }
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Fragments here are reused across calls, so one already in the container is removed
            // and re-added in the same transaction.
            if (fragment.isAdded()) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.
                    add(R.id.container, fragment);
            // Every screen opened here goes on the back stack, so back returns to the previous
            // screen and onBackPressed pops the matching title.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    public void startSettingsFragment() {
        if (Common.verifyUserLoggedIn(this)) {
            if (settingsFragment == null) {
                settingsFragment = new SettingsFragment();
            }
            startFragment(settingsFragment, R.string.settings);
        }
    }

    public void startAddProductFragment(String addProductURL) {
        if (Common.verifyUserLoggedIn(this)) {
            if (addProductFragment == null) {
                addProductFragment = new AddProductFragment();
            }
            // The URL is written on every call, so a drawer open (null) overwrites a URL left from
            // an earlier intent.
            Bundle b = addProductFragment.getArguments();
            if (b == null) {
                b = new Bundle();
                addProductFragment.setArguments(b);
            }
            b.putString("url", addProductURL);
            startFragment(addProductFragment, R.string.addProduct);
        }
    }

    public void startProductFragment(ProductDataInfo product, MyNotification notification) {
        if (productFragment == null) {
            productFragment = new ProductFragment();
        }
        // The product travels through preferences as JSON, and the notification's product id is
        // stored alongside it, or -1 when not opened from a notification. A notification for
        // product 42 stores 42.
        Common.writePropertyInt(this, "PRODUCT_FROM_NOTIFICATION", (notification == null)? -1: notification.getProductId().intValue());
        Common.writePropertyString(this, "PRODUCT_FRAGMENT_ITEM", Common.getGson().toJson(product));
        //If the product screen is already showing, swap in the notified product
        if (productFragment.isVisible() && notification != null) {
            productFragment.replaceWith(notification.getProductId());
        } else {
            startFragment(productFragment, R.string.app_name);
        }
    }
    public void startContactUsFragment() {
        if (contactUsFragment == null) {
            contactUsFragment = new ContactUsFragment();
        }
        startFragment(contactUsFragment, R.string.contactUs);
    }

    private void startCategoriesFragment() {
        if (categoriesFragment == null) {
            categoriesFragment = new CategoriesFragment();
        }
        startFragment(categoriesFragment, R.string.categories);
    }

    public void onCategoryClicked(View v) {
        // The clicked view's tag must hold the ProductCategoryInfo. Because a category is given,
        // this list goes on the back stack.
        ProductCategoryInfo productCategory = (ProductCategoryInfo) v.getTag();
        startProductsListFragment(ProductsListType.ALL, null, productCategory, null, null, null);
    }

    public void onAddedByClicked(String userIdentifier, String userNickname) {
        // A non-null user identifier puts this per-user list on the back stack.
        startProductsListFragment(ProductsListType.ADDED_BY_SOME_USER, null, null, userIdentifier, userNickname, null);
    }

    @Override
    public void onProductUpdated(ProductDataInfo product) {
        // Expects a list to have been started already.
        productsListFragment.replaceProduct(product);
    }

    @Override
    public void onImageReady() {
        setProfileImageInActionBarAndDrawer();
    }

    @Override
    public void onNoImageFound(Context context) {
        // With no stored image, the picture is fetched from Facebook using the saved Facebook user
        // id.
        String userId = Common.readPropertyString(context, "PREF_FACEBOOK_UID");
        (new FetchFacebookProfileImageTask(this)).execute(userId);
    }

    @Override
    public void updateListWithNotification(ProductDataInfo product) {
        // Does nothing when no list has been started yet.
        if (productsListFragment != null) {
            productsListFragment.updateProduct(product);
        }
    }

    public void setProfileImageInActionBarAndDrawer() {
        // Rebuilds the options menu, which runs onCreateOptionsMenu again, then refreshes the
        // drawer's image, nickname and statistics.
        invalidateOptionsMenu();
        mNavigationDrawerFragment.loadUserImageAndNickname();
        mNavigationDrawerFragment.setUserStatistics();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * This activity's image requests are for the requester's own image.
     */
    @Override
    public FilesRequest.Type getType() {
        return FilesRequest.Type.REQUESTER_IMAGE;
    }

    /**
     * One drawer entry: its position, title string resource and icon resource. The last entry's
     * icon is -1.
     */
    public static class MenuLocation {
        int position;
        int resourceId;
        int drawablesResourceId;

        public MenuLocation(int position, int resourceId, int drawablesResourceId) {
            this.position = position;
            this.resourceId = resourceId;
            this.drawablesResourceId = drawablesResourceId;
        }
    }

    /**
     * The View parameter matches the click-handler signature for layout onClick attributes; each
     * of these shortcuts also closes the drawer.
     */
    public void goToMySettings(View view) {
        startSettingsFragment();
        closeNavigationDrawer();
    }

    public void goToFollowing(View view) {
        startProductsListFragment(ProductsListType.MY_POSTS, ProductsListFragment.SocialTab.Following);
        closeNavigationDrawer();
    }

    public void goToPosts(View view) {
        startProductsListFragment(ProductsListType.MY_POSTS, ProductsListFragment.SocialTab.Posts);
        closeNavigationDrawer();
    }

    private void closeNavigationDrawer() {
        drawer.closeDrawers();
    }

    public void goToMyProfile(View view) {
        startMyProfileFragment();
        closeNavigationDrawer();
    }

    /**
     * My profile is the user's own posts list opened on the Followers tab. Passing a null view is
     * fine because goToFollowers ignores it.
     */
    public void startMyProfileFragment() {
        goToFollowers(null);
    }

    public void goToFollowers(View view) {
        startProductsListFragment(ProductsListType.MY_POSTS, ProductsListFragment.SocialTab.Followers);
        closeNavigationDrawer();
    }

    /**
     * Sets the title without showing it and without touching prevTitles.
     */
    public void setTitleMember(String title) {
        this.mTitle = title;
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it and leaves the screens and titles as they are.
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            closeNavigationDrawer();
        } else {
            super.onBackPressed();
            // The back stack is popped first, then the title shown before the last navigation is
            // restored.
            if (! prevTitles.empty()) {
                mTitle = prevTitles.pop();
                restoreActionBar();
            }
        }
    }
}
