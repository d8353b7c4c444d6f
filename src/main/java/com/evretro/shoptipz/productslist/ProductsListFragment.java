/*
 * Shows a scrolling list of products for one ProductsListType read from the fragment arguments,
 * with optional price-range, shop and query filters, paging, a profile header with follower,
 * following and post tabs, and a public/private wall switch. onCreateView builds the bars and
 * calls loadProducts, which answers from ListRequestsCache or starts a fetch task. Either way the
 * result arrives in updateProductsList, which appends to the shared products list, picks the empty
 * message and footer text, and then refreshes the adapter after a page or builds a new one. The
 * isLoading and fromPaging flags and the LOCK_BUTTONS property gate new loads: loadProducts marks
 * a load busy, updateProductsList releases it, and the scroll listener and price buttons check the
 * flags before asking for more. The arguments must be set before the view is created, since the
 * type, query, category and user values are read from them during loads.
 */
package com.evretro.shoptipz.productslist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Constants;
import com.evretro.shoptipz.follow.FollowCache;
import com.evretro.shoptipz.follow.FollowListAdapter;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerFragment;
import com.evretro.shoptipz.productslist.requests.FetchProductsListTask;
import com.evretro.shoptipz.productslist.requests.FetchProductsStatisticsListTask;
import com.evretro.shoptipz.productslist.requests.ProductListListener;
import com.evretro.shoptipz.profile.SettingsFragment;
import com.evretro.shoptipz.profile.UpdateFileListener;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.ProductsListType;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.AbstractProductInfo;
import com.evretro.shoptipz.shared.info.product.PriceRangeInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ProductInfo;
import com.evretro.shoptipz.shared.info.product.SearchParamsInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.request.synch.FilesRequest;
import com.evretro.shoptipz.shared.request.synch.GetProductIdsSynchRequest;
import com.evretro.shoptipz.shared.request.synch.GetSocialUsersDataRequest;
import com.evretro.shoptipz.shared.request.synch.GetStatisticsRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductsListFragment extends Fragment implements ProductListListener{

    public final static String YOU_DONT_HAVE_ANY_FAVORITE_PRODUCTS_YET = "You don’t have any favorite products yet";
    /**
     * setNoProductsLayout compares against this exact string to decide whether to show the
     * add-post button.
     */
    public static final String YOU_DONT_HAVE_ANY_POSTS = "You don’t have any posts yet";
    /**
     * Template whose leading "This user" is replaced by the other user's nickname in
     * setAnotherUserPostsEmptyMsg.
     */
    public static String THIS_USER_DONT_HAVE_ANY_POSTS = "This user doesn't have any posts yet";
    public static final String YOU_ARE_NOT_FOLLOWING_ANYONE_YET = "You are not following anyone yet";
    public static final String IS_NOT_FOLLOWED_ANYONE_YET = " is not followed by anyone yet";
    public static final String IS_NOT_FOLLOWING_ANYONE_YET = " is not following anyone yet";
	private static final String TAG = "ProductsListFragment";
	
	private ListView productsListView;
	/**
	 * Loaded products in display order; the adapter is built over this same list, so appends here
	 * show after notifyDataSetChanged. The price buttons replace it with a new list rather than
	 * clearing it.
	 */
	private  List<ProductDataInfo> products= Lists.newArrayList();
	private View footerView;
	private Activity activity;
	private ProductsListAdapter adapter;
	private View rootView;
	/**
	 * One flag per entry of Constants.priceRanges, by index; all false and all true both mean no
	 * price filter (see getPriceRanges).
	 */
	private boolean [] priceRangesChecked = new boolean[Constants.priceRanges.length];
	/**
	 * True from the start of loadProducts until updateProductsList finishes; loadProducts refuses
	 * a second load while it is set.
	 */
	private boolean isLoading = false;
	private SocialUserInfo socialUserInfo;
	/**
	 * Shared across the class; getInstance creates it on its first call.
	 */
	private static ProductsListFragment instance; 
    private RelativeLayout noItemsLayout;
    /**
     * Which profile tab is shown; updateProductsList only toggles the empty-products message when
     * this is Posts.
     */
    private SocialTab selectedSocialTab;

    public enum SocialTab{

		Followers,
		Following,
		Posts
	}

    
    /**
     * Returns the static shared fragment, creating it on the first call; every later call returns
     * that same object.
     */
    public ProductsListFragment getInstance() {
    	if( instance == null){
    		instance = new ProductsListFragment();
    	}
    	
    	return instance;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Views are looked up before the initializers below, which all read these fields.
		rootView = inflater.inflate(R.layout.fragment_products_list, container, false);
        noItemsLayout = (RelativeLayout) rootView.findViewById(R.id.noItemsLayout);
        productsListView = (ListView) rootView.findViewById(R.id.productsListView);
        addProductBtn = (ImageButton) rootView.findViewById(R.id.addProductBtn);

        // Obtain the shared Tracker instance.
        Common.setTracker(activity, TAG);

        // Runs before loadProducts because it sets selectedSocialTab, which updateProductsList
        // reads when the result arrives.
        initializeMyProfileBar();

		initializePricesBar();

        // Sets LOCK_BUTTONS to enabled before the first load, since loadProducts returns at once
        // while it reads false.
        enableClicking(activity, true);

        setModeSwitchListener();
        
        addSitesSpinner();
        
        setAddProductButtonListener();
        
        // First page: with products still empty, getMinProductId returns Long.MAX_VALUE.
        loadProducts(getMinProductId());

        setOnScrollListener();
		return rootView;
	}

    private void setAddProductButtonListener() {
        addProductBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationDrawerActivity) getActivity()).startAddProductFragment(null);
            }
        });
    }

    private ImageButton addProductBtn;
    /**
     * Shop filter; null means all shops. It goes into the request and is counted by
     * filtersApplied.
     */
    private AbstractProductInfo.SiteInfo siteInfo = null;
    
    public void addSitesSpinner(){
    	Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner); 
    	// Spinner positions follow this array's order and are mapped to sites in onItemSelected.
    	String[] shops = getResources().getStringArray(R.array.affiliate_shops);
    	spinner.setAdapter(new AffiliateShopAdapter(getActivity(), R.id.spinner, Arrays.asList(shops)));
    	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AbstractProductInfo.SiteInfo old = siteInfo;
				// Position 0 means no shop filter, and 1 to 3 pick eBay, Amazon and Etsy; any
				// other position keeps the current value.
				switch (position) {
				case 0:
					siteInfo = null;
					break;
				case 1:
					siteInfo = AbstractProductInfo.SiteInfo.EBAY;
					break;
				case 2:
					siteInfo = AbstractProductInfo.SiteInfo.AMAZON;
					break;
				case 3:
					siteInfo = AbstractProductInfo.SiteInfo.ETSY;
					break;
				default:
					break;
				}
				
				// Only a real change reloads, so a selection that leaves the value unchanged, such
				// as position 0 while siteInfo is already null, does nothing.
				if( siteInfo != old){
			    	products.clear();
			    	if( adapter != null){
			    		adapter.notifyDataSetInvalidated();
			    		// Fetches the first page directly with a null min id, without going
			    		// through loadProducts and its isLoading and lock checks.
			    		fetchProductsList(null, getType());
			    	}else{
			    		// With no adapter yet, the activity is rebuilt instead of fetching.
			    		getActivity().recreate();
			    	}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }

	private void setOnScrollListener() {
		productsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latest values from onScroll, kept so that onScrollStateChanged can decide once
            // scrolling stops.
            public int currentFirstVisibleItem;
            public int currentVisibleItemCount;
            public int currentScrollState;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
			}

            private void isScrollCompleted() {
                // Checks only after the list comes to rest, not on every scroll frame.
                if( this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {
                	
                	// Triggers when the last visible row is within five of the end. For example,
                	// with 20 products, the first visible at 12 and 4 visible, 16 >= 15, so the
                	// next page loads.
                	if( this.currentFirstVisibleItem + this.currentVisibleItemCount >= products.size() - 5){
                    	// For another user's posts, paging stops once the loaded count reaches
                    	// that user's post count.
                    	if( ! ((getType() == ProductsListType.ADDED_BY_SOME_USER) 
                    			&& products.size() >= otherUserNumPosts)){
                            // Skips while a page or a full load is still pending.
                            if( !fromPaging && !isLoading){
                            	if( unlimitedLengthLists(getType())){
                            		// fromPaging is set before loadProducts so that
                            		// updateProductsList appends and notifies the existing adapter
                            		// instead of replacing it.
                            		fromPaging = true;
                                    // The smallest loaded id marks where the next page starts.
                                    loadProducts(getMinProductId());
                            	}
                            }
                    	}
                	}
                }
            }
		});
	}

    /**
     * Post count of the other user, set when header data arrives. Until then it is 0, so the
     * paging check in the scroll listener does not load more of that user's posts.
     */
    private int otherUserNumPosts;
	/**
	 * Set by the scroll listener and cleared by updateProductsList and onResume; the price buttons
	 * refuse to act while it is set.
	 */
	private boolean fromPaging = false;

	/**
	 * Builds a product-id request from the current filters and user scope. It answers from
	 * ListRequestsCache when the cache holds the request, or else starts FetchProductsListTask,
	 * which reports back through updateProductsList.
	 */
	private void fetchProductsList(Long minProductId, ProductsListType type) {
		Set<PriceRangeInfo> priceRanges = getPriceRanges(priceRangesChecked);
		boolean isFavorite = type == ProductsListType.FAVORITES;
		String queryString = getArguments().getString("query");
		HashSet<String> userIdentifiers = null;
		if( type == ProductsListType.MY_POSTS){ // only my posts.
			String identifier = RegistrationCommon.loadUserCredentials(activity).getIdentifier();
			userIdentifiers = Sets.newHashSet(identifier);
		}else if(type == ProductsListType.PRIVATE_MODE){ // only posts of followed users.
			HashSet<String> followersIdentifiersSet = FollowCache.getInstance().getFollowingIdentifiersSet();
			// With nobody followed there is nothing to fetch, so clearProductsList shows the empty
			// state through updateProductsList instead.
			if( followersIdentifiersSet.size() > 0){
				userIdentifiers = followersIdentifiersSet;
			}else{
				clearProductsList();
				return;
			}
		}else{
			String userIdentifier = getArguments().getString("userIdentifier");
			// case searching posts of other user.
			if( userIdentifier != null){
				// Starts loading the user's header data and hides the price bar; both run on each
				// fetch for that user, including paging fetches.
				setSomeUserHeaderLayout();
				rootView.findViewById(R.id.priceBarLayout).setVisibility(View.GONE);
				userIdentifiers = Sets.newHashSet(userIdentifier);
			}
		}
		

		
		// getInt returns 0 when no category was passed; 0 is turned into null, meaning no category
		// filter.
		Integer categoryCode = getArguments().getInt("categoryCode");
		categoryCode = categoryCode == 0 ? null : categoryCode;
		// minProductId is null from the price buttons and the shop spinner, Long.MAX_VALUE for an
		// empty first load, and the smallest loaded id when paging.
		GetProductIdsSynchRequest request = new GetProductIdsSynchRequest(RegistrationCommon.loadLoginInfo(activity), 
				Constants.NUM_PRODUCTS_TO_FETCH, null,null, 
				minProductId, false, isFavorite, priceRanges, new SearchParamsInfo(queryString, null), categoryCode, userIdentifiers, siteInfo, null, null);

		// A cached list goes straight to updateProductsList on this thread, so isLoading and the
		// lock are released before this method returns.
		if( ListRequestsCache.getInstance().containsKey(request)){
			updateProductsList(ListRequestsCache.getInstance().getListFor(request));
		}else{
			new FetchProductsListTask(this, fromPaging).execute(request);
		}
	}

	/**
	 * The switch is checked for every wall except PRIVATE_MODE. Its state is set before the
	 * listener is attached, so setup does not start a new fragment.
	 */
	private void setModeSwitchListener() {
		ProductsListType type = getType();
		modeSwitch = (Switch) rootView.findViewById(R.id.modeSwitch);
		final TextView privateModeText = (TextView) rootView.findViewById(R.id.privateModeText);
		if( type != ProductsListType.PRIVATE_MODE){
			modeSwitch.setChecked(true);
			setModeSwithValues(privateModeText, "Public wall", Gravity.START | Gravity.CENTER_VERTICAL);
		}else{
			modeSwitch.setChecked(false);
			setModeSwithValues(privateModeText, "Private wall", Gravity.END | Gravity.CENTER_VERTICAL);
		}
		

        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setPrivateMode(isChecked, privateModeText);
			}
		});
	}
	
	private Switch modeSwitch;

	/**
	 * publicMode is the switch's checked state; each change asks the activity to start a products
	 * list of type ALL or PRIVATE_MODE.
	 */
	private void setPrivateMode(boolean publicMode, TextView privateModeText) {
		if( publicMode){
			setModeSwithValues(privateModeText, "Public wall", Gravity.START | Gravity.CENTER_VERTICAL);
			((NavigationDrawerActivity) activity).startProductsListFragment(ProductsListType.ALL);
		}else{
			setModeSwithValues(privateModeText, "Private wall", Gravity.END | Gravity.CENTER_VERTICAL);
			((NavigationDrawerActivity) activity).startProductsListFragment(ProductsListType.PRIVATE_MODE);
		}
	}

	private void setModeSwithValues(TextView privateModeText, String text, int gravity) {
		privateModeText.setText(text);
		privateModeText.setGravity(gravity);
	}

	/**
	 * Reads the requested social tab, defaulting to Posts, and shows the profile bar only for
	 * MY_POSTS; the follow list starts hidden. socialTab must be a SocialTab constant name,
	 * because valueOf throws otherwise.
	 */
	private void initializeMyProfileBar() {
	    String socialTab = getArguments().getString("socialTab");
        selectedSocialTab = socialTab == null ? SocialTab.Posts : SocialTab.valueOf(socialTab);
		boolean userProfileLayoutVisible = getType() == ProductsListType.MY_POSTS;
		rootView.findViewById(R.id.followListView).setVisibility(View.GONE);
		rootView.findViewById(R.id.userProfileLayout).setVisibility(userProfileLayoutVisible ? View.VISIBLE : View.GONE);
    	if( userProfileLayoutVisible){
    		
    		ImageButton goToMyProfileButton = (ImageButton) rootView.findViewById(R.id.goToMyProfileButton);
    		
    		goToMyProfileButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((NavigationDrawerActivity) activity).startSettingsFragment();
				}
			});
    		
    		final ImageView imgProfilePic = (ImageView) rootView.findViewById(R.id.myProfileUserPic);
    		TextView nickname = (TextView) rootView.findViewById(R.id.nickname);
    		NavigationDrawerFragment.loadUserImageAndNickname(activity, imgProfilePic, nickname);
    		
            imgProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The request code comes back through onActivityResult, which hands the picked
                	// image to SettingsFragment.
                	dispatchTakePictureIntent(SettingsFragment.SELECT_IMAGE_CODE);
                }
            });
            
            // true applies the selected tab's focus now and, for Followers or Following, fills the
            // follow list right away.
            setSocialClickListeners(true);
    	}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ImageView imageView = (ImageView) rootView.findViewById(R.id.myProfileUserPic); 
		SettingsFragment.changePictureCallback(requestCode, resultCode, data, activity, imageView , new UpdateFileListener() {
			@Override
			public void profileImageReady(String fileIdentifier) {
				if (activity instanceof NavigationDrawerActivity) {
					((NavigationDrawerActivity) activity).setProfileImageInActionBarAndDrawer();
				}
			}

			@Override
			public Context getContext() {
				return activity;
			}
			
			@Override
			public FilesRequest.Type getType() {
				// Marks the file as the requester's own profile image.
				return FilesRequest.Type.REQUESTER_IMAGE;
			}
		});
	}

    @TargetApi(Build.VERSION_CODES.KITKAT)
	private void dispatchTakePictureIntent(int actionCode) {
    	Intent takePictureIntent = SettingsFragment.getChoosePictureIntent();
		startActivityForResult(takePictureIntent, actionCode);
	}
	
	/**
	 * Fills the three counters from FollowCache and wires the tab buttons; the flag decides
	 * whether the saved tab is applied now or only on a click.
	 */
	private void setSocialClickListeners(final boolean socialButtonShown) {
		final ListView followListView = (ListView) rootView.findViewById(R.id.followListView);
    	
		final LinearLayout followersBtn = (LinearLayout) rootView.findViewById(R.id.followersBtn);
		final LinearLayout followingBtn = (LinearLayout) rootView.findViewById(R.id.followingBtn);
		final LinearLayout postsBtn = (LinearLayout) rootView.findViewById(R.id.postsBtn);
		rootView.findViewById(R.id.noItemsBtn).setVisibility(View.GONE);
		
		final FollowCache instance = FollowCache.getInstance();
		
    	final TextView followersText = (TextView) rootView.findViewById(R.id.followersText);
    	// Counts come from FollowCache at call time; updateSocialStats calls this again to refresh
    	// them.
    	followersText.setText(instance.getFollowers().size() + " Followers");
    	
    	final TextView followingText = (TextView) rootView.findViewById(R.id.followingText);
    	followingText.setText(instance.getFollowing().size() + " Following");
    	
    	final TextView postsText = (TextView) rootView.findViewById(R.id.postsText);
    	postsText.setText(instance.getNumPosts() + " Posts");
    	
    	if( socialButtonShown){
    		setSocialButtonFocus(followersBtn, followingBtn, postsBtn, selectedSocialTab);
    		if( selectedSocialTab == SocialTab.Followers){
    			populateFollowersList(instance, followListView);
    		}else if( selectedSocialTab == SocialTab.Following){
    			populateFollowingList(instance, followListView);
    		}
    	}

		followersBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSocialButtonFocus(followersBtn, followingBtn, postsBtn, SocialTab.Followers);
				populateFollowersList(instance, followListView);
			}
		});
		
		followingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSocialButtonFocus(followersBtn, followingBtn, postsBtn, SocialTab.Following);
				populateFollowingList(instance, followListView);
			}
		});
		
		postsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Posts tab does nothing until a first result has built the adapter.
				if( adapter != null){
					adapter.notifyDataSetChanged();
					setSocialButtonFocus(followersBtn, followingBtn, postsBtn, SocialTab.Posts);
					if( getType() == ProductsListType.MY_POSTS) {
						// setSocialButtonFocus has just hidden the empty panel, so an empty list
						// on the user's own profile needs the message shown again.
						if( products.size() == 0){
							setNoProductsLayout(YOU_DONT_HAVE_ANY_POSTS, activity.getResources().getString(R.string.noPostsDesc));
						}
					}
				}
			}
		});
	}

	private void populateFollowingList(final FollowCache instance, ListView followListView) {
		// The cache's following collection is copied into a new list for the adapter.
		List<SocialUserInfo> following = Lists.newArrayList(instance.getFollowing());
		FollowListAdapter followListAdapter = new FollowListAdapter(this, R.layout.follow_list_item, following);
		followListView.setAdapter(followListAdapter);
	}

	private void populateFollowersList(final FollowCache instance, ListView followListView) {
		List<SocialUserInfo> followers = Lists.newArrayList(instance.getFollowers());
		// The adapter is only built while the fragment is attached to an activity.
		if (getActivity() != null) {
            FollowListAdapter followListAdapter = new FollowListAdapter(this, R.layout.follow_list_item, followers);
            followListView.setAdapter(followListAdapter);
        }
	}

	/**
	 * Only acts on an empty list. It swaps "a user" in the description and "This user" in the
	 * title for the nickname, so nickname shopper1 gives "shopper1 doesn't have any posts yet",
	 * and it hides both add buttons.
	 */
	private void setAnotherUserPostsEmptyMsg() {
		if( products.size() == 0){
			String anotherUserNoPostsDesc = activity.getResources().getString(R.string.anotherUserNoPostsDesc);
			String userNickname = getArguments().getString("userNickname");
			String description = anotherUserNoPostsDesc.replace("a user", userNickname);
			setNoProductsLayout(THIS_USER_DONT_HAVE_ANY_POSTS.replace("This user", userNickname), description);
			addProductBtn.setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.noItemsBtn).setVisibility(View.GONE);
		}
	}

	@NonNull
	private void setSomeUserHeaderLayout() {
		// Requests social data for the single user named in the arguments and shows the header;
		// the response fills otherUserNumPosts, the statistics and the follow button.
		LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(getActivity());
		final String userIdentifier = getArguments().getString("userIdentifier");
		GetSocialUsersDataRequest getSocialUsersDataRequest = new GetSocialUsersDataRequest(loginInfo, Sets.newHashSet(userIdentifier));
		final RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.headerLayout);
		headerLayout.setVisibility(View.VISIBLE);
		new GetSocialUsersExtraDataTask(new GetSocialUsersDataListener() {
			@Override
			public void socialUsersDataReady(SocialUserInfo socialUserInfo) {
				final RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.headerLayout);
				// Read by the scroll listener to stop paging at this user's post count.
				otherUserNumPosts = socialUserInfo.getPosts();
				setHeaderStatistics(socialUserInfo, headerLayout);
				setFollowBtn(socialUserInfo);
			}

			private void setFollowBtn(SocialUserInfo socialUserInfo) {
				ImageView followBtn = (ImageView) rootView.findViewById(R.id.followButtonInHeader);
				// Only the already-following case changes the icon; otherwise the image from the
				// layout stays.
				if( FollowCache.getInstance().isFollowingUser(userIdentifier)){
					followBtn.setImageResource(R.drawable.following);
				}
				// The click behaviour itself comes from ProductsCommon.
				View.OnClickListener followOnClickListener = ProductsCommon.getFollowOnClickListener(getActivity(), null , followBtn, userIdentifier, socialUserInfo.getUserNickname());
				followBtn.setOnClickListener(followOnClickListener);
			}

			private void setHeaderStatistics(SocialUserInfo socialUserInfo, final RelativeLayout headerLayout) {
				headerLayout.findViewById(R.id.spaceing).setVisibility(View.GONE);
				final ListView followListView = (ListView) rootView.findViewById(R.id.followListView);
				
				final HeaderLayoutHandler headerLayoutHandler = new HeaderLayoutHandler((NavigationDrawerActivity) getActivity(), ProductsListFragment.this, productsListView, followListView);
				headerLayoutHandler.showUserFollowTitle(true, headerLayout, socialUserInfo, noItemsLayout); 
			}

			@Override
			public Context getContext() {
				return getActivity();
			}
		}).execute(getSocialUsersDataRequest);
	}

	/**
	 * Shows the empty-state panel with a title and a description. The add-post button appears only
	 * for the exact YOU_DONT_HAVE_ANY_POSTS title and is hidden for any other.
	 */
	private void setNoProductsLayout(String title, String description) {
		setNoItemsText(title);
		TextView noItemsDescriptionText = (TextView) noItemsLayout.findViewById(R.id.noItemsDesc);
		noItemsDescriptionText.setText(description);
		if( title.equals(YOU_DONT_HAVE_ANY_POSTS)){
			setNoPostsButton();
		}else{
			rootView.findViewById(R.id.noItemsBtn).setVisibility(View.GONE);
		}
	}

	private void setNoItemsText(String title) {
		noItemsLayout.setVisibility(View.VISIBLE);
		TextView noItemsText = (TextView) noItemsLayout.findViewById(R.id.noItemsText);
		noItemsText.setText(title);
	}

	private void setNoPostsButton() {
		Button noItemsBtn = (Button) rootView.findViewById(R.id.noItemsBtn);
		noItemsBtn.setVisibility(View.VISIBLE);
		noItemsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			((NavigationDrawerActivity) activity).startAddProductFragment(null);
			}
		});
	}

	/**
	 * Public entry point to recompute the counters; pass true to also reapply the current tab.
	 */
	public void updateSocialStats(boolean createView) {
		setSocialClickListeners(createView);
    }
	

	/**
	 * Stores the tab, resets every button to the default colour, hides all content, then shows one
	 * view. With any filter active only the no-results message is shown. Otherwise Followers and
	 * Following show the follow list, with an empty message when FollowCache has none, and Posts
	 * shows the products list.
	 */
	private void setSocialButtonFocus(LinearLayout followersBtn, final LinearLayout followingBtn, final LinearLayout postsBtn, SocialTab socialTab) {
		selectedSocialTab = socialTab;
		initBackgroundColor(followersBtn, followingBtn, postsBtn);
		hideAllContent();
		if( filtersApplied()){
			noItemsFoundDueToFilters();
		}else{
			switch (selectedSocialTab) {
			case Followers:
				setSocialTabVisible(followersBtn, rootView.findViewById(R.id.followListView));
				if( FollowCache.getInstance().getFollowers().size() == 0){
					setNoProductsLayout("You don’t have any followers yet", activity.getResources().getString(R.string.noFollowersDesc));
				}
				break;
				
			case Following:
				setSocialTabVisible(followingBtn, rootView.findViewById(R.id.followListView));
				if( FollowCache.getInstance().getFollowing().size() == 0){
					setNotFollowingAnyoneMsg();
				}
				break;
			default:
				setSocialTabVisible(postsBtn, productsListView);
			}	
		}
	}
	
	private void setNotFollowingAnyoneMsg() {
		setNoProductsLayout(YOU_ARE_NOT_FOLLOWING_ANYONE_YET, activity.getResources().getString(R.string.noFollowingDesc));
	}

	private void noItemsFoundDueToFilters() {
		setNoProductsLayout("No results found!", "Please adjust your search and try again");
	}

	/**
	 * Hides all four content views, so callers must show whichever one they need afterwards.
	 */
	private void hideAllContent() {
		productsListView.setVisibility(View.INVISIBLE);
		addProductBtn.setVisibility(View.INVISIBLE);
		noItemsLayout.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.followListView).setVisibility(View.INVISIBLE);		
	}

	private void initBackgroundColor(LinearLayout followersBtn, final LinearLayout followingBtn, final LinearLayout postsBtn) {
		followersBtn.setBackgroundColor(getResources().getColor(R.color.app_blue));
		followingBtn.setBackgroundColor(getResources().getColor(R.color.app_blue));
		postsBtn.setBackgroundColor(getResources().getColor(R.color.app_blue));
	}

	/**
	 * Gives the passed button, which can be any of the three, the selected colour and makes the
	 * passed view visible.
	 */
	private void setSocialTabVisible(LinearLayout followersBtn, View menuToBeShown) {
		followersBtn.setBackgroundColor(getResources().getColor(R.color.my_profile_socials));
		menuToBeShown.setVisibility(View.VISIBLE);
	}

	/**
	 * A filter counts as applied when some but not all price ranges are checked, a query was
	 * passed, or a shop is picked; the category is not counted.
	 */
	private boolean filtersApplied() {
		return getPriceRanges(priceRangesChecked) != null || getArguments().getString("query")!= null || siteInfo != null;
	}
	
	/**
	 * Shown for ALL, FAVORITES, ADDED_BY_SOME_USER and PRIVATE_MODE; fetchProductsList hides it
	 * again when another user's identifier is in the arguments.
	 */
	private boolean isPriceBarVisible() {
		ProductsListType type = getType();
		// price bar is hidden in the my posts tab.
		return unlimitedLengthLists(type) && type != ProductsListType.MY_POSTS;
	}

	/**
	 * The "type" argument is an ordinal of ProductsListType. A missing value reads as 0, the first
	 * constant, and an out-of-range one throws.
	 */
	public ProductsListType getType(){
		return ProductsListType.values()[getArguments().getInt("type")];
	}
	
	@Override
	public void updateProductsList(List<ProductDataInfo> newProducts) {
		enableClicking(activity, true);
        products.addAll(newProducts);
        if( selectedSocialTab == SocialTab.Posts){
            if( products.size() == 0){
            	setNoProductsProperMsg();
            }else{
            	noItemsLayout.setVisibility(View.GONE);
            }
        }
        
        ProductsListType type = getType();
        if(  unlimitedLengthLists(type)){
            setFooterViewIfNeeded(newProducts);
        }
        
        // A page keeps the current adapter; any other load replaces it, which also picks up a
        // products list swapped in by the price buttons.
        if( fromPaging){
            adapter.notifyDataSetChanged();
            fromPaging = false;
        }else{
            // Nothing is bound when the fragment has no activity, but isLoading is still cleared
            // below.
            if( getContext() != null){
            	// For another user's posts, the first product's adder info is handed to the
            	// adapter.
            	setAdderInfoIfNeeded(newProducts, type);
                adapter = new ProductsListAdapter(this, R.layout.products_list_item, type, products, socialUserInfo);
                productsListView.setAdapter(adapter);
            }
        }
        isLoading = false;
	}

	/**
	 * Picks the empty message: filters are checked first, then the list type decides, and any
	 * other type gets only a title.
	 */
	private void setNoProductsProperMsg() {
		if( filtersApplied()){
			noItemsFoundDueToFilters();
		}else{
	    	ProductsListType type = getType();
	    	if( type == ProductsListType.FAVORITES){
	    		setNoProductsLayout(YOU_DONT_HAVE_ANY_FAVORITE_PRODUCTS_YET, "Simply press the favorite button on your public / private wall for products you want to save as favorites");
	    	}else if( type == ProductsListType.ADDED_BY_SOME_USER){
	    		setAnotherUserPostsEmptyMsg();
	    	}else if( type == ProductsListType.PRIVATE_MODE){
	    		setNotFollowingAnyoneMsg();
	    	}else if( type == ProductsListType.MY_POSTS){
	    		setNoProductsLayout(YOU_DONT_HAVE_ANY_POSTS, activity.getResources().getString(R.string.noPostsDesc));
	    	}else{
		    	setNoItemsText("No results found !!");
	    	}
		}
	}

	/**
	 * Only for a non-empty batch, since get(0) would throw on an empty one.
	 */
	private void setAdderInfoIfNeeded(List<ProductDataInfo> products, ProductsListType type) {
        if(products.size() > 0 && type == ProductsListType.ADDED_BY_SOME_USER){
        	socialUserInfo = products.get(0).getProduct().getAdderInfo(); 
        }
	}

	/**
	 * Types loaded page by page through fetchProductsList. Any other type, such as USERS_TOP_10,
	 * loads once through fetchProductStatisticsList and never pages or shows the footer.
	 */
	private boolean unlimitedLengthLists(ProductsListType type) {
		return type == ProductsListType.ALL || type == ProductsListType.FAVORITES ||
				type == ProductsListType.ADDED_BY_SOME_USER || type == ProductsListType.MY_POSTS
				|| type == ProductsListType.PRIVATE_MODE;
	}

	/**
	 * The footer is added once, at the first batch that suggests more; later batches only switch
	 * its text between loading and end of list. If no batch ever suggests more, no footer is
	 * added.
	 */
	private void setFooterViewIfNeeded(List<ProductDataInfo> newProducts) {
		if(moreProductsAvailableProbably(newProducts)){
		    if( productsListView.getFooterViewsCount() == 0){
		    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	footerView = inflater.inflate(R.layout.products_footer, productsListView, false);
		    	productsListView.addFooterView(footerView);
		    }
		    TextView title = (TextView) footerView.findViewById(R.id.footer_text);
		    title.setText(activity.getString(R.string.loadingProducts));
		}else if( footerView != null){
		    TextView title = (TextView) footerView.findViewById(R.id.footer_text);
		    title.setText(activity.getString(R.string.endOfList));
		}
	}

	/**
	 * Guesses from page arithmetic: the total must be a non-zero multiple of NUM_PRODUCTS_TO_FETCH
	 * and the last batch non-empty. With a page size of 20, a total of 40 after a batch of 20
	 * gives true, while 45 gives false.
	 */
	private boolean moreProductsAvailableProbably(List<ProductDataInfo> newProducts) {
		return products != null && products.size() > 0 &&  products.size() % Constants.NUM_PRODUCTS_TO_FETCH == 0 && newProducts.size() != 0;
	}

	/**
	 * Smallest id among loaded products, used as the start of the next page; an empty list returns
	 * Long.MAX_VALUE. For example, ids 40, 12 and 27 give 12.
	 */
	private long getMinProductId() {
		long minProductId = Long.MAX_VALUE;
		for( ProductDataInfo product : products){
			if( product.getProduct().getId() < minProductId){
				minProductId = product.getProduct().getId();
			}
		}
		return minProductId;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isLoading = false;
		fromPaging = false;
		setTitle();
        Common.setTracker(activity, "Products List");
	}

	/**
	 * Replaces the first loaded entry whose id matches and passes it to the adapter; does nothing
	 * for null or an unmatched id. An adapter must exist once a match is found.
	 */
	public void updateProduct(ProductDataInfo product) {
		if( product != null){
			int i = 0;
			for(ProductDataInfo productDataInfo : products){
				ProductInfo productInfo = product.getProduct();
				if( productInfo != null && productInfo.getId().equals(productDataInfo.getProduct().getId())){
					products.set(i, product);
					adapter.updateProduct(product);
					break;
				}
				i ++;
			}
		}
	}

	/**
	 * The title comes from the category name, else the query in double quotes (query shoes gives
	 * "shoes"), else the list type. The action bar gets it with a leading space and the activity
	 * stores it without.
	 */
	private void setTitle() {
		String title = getArguments().getString("categoryName");
		if( title == null){
			title = getArguments().getString("query");
			if( title != null){
				title = "\"" + getArguments().getString("query") + "\"";
			}
		}
		
		if( title == null){
			ProductsListType type = getType();
			if( type == ProductsListType.MY_POSTS){
				title = getString(R.string.myProfile);
			}else if( type == ProductsListType.FAVORITES){
				title = getString(R.string.favorites);
			}else if( type == ProductsListType.USERS_TOP_10){
				title = getString(R.string.popular);
			}else if( type == ProductsListType.ALL){
				title = getString(R.string.home);
			}else if( type == ProductsListType.PRIVATE_MODE){
				title = getString(R.string.home);
			}else{
				title = "ShopTipz";
			}
		}
		activity.getActionBar().setTitle(" " + title);
        ((NavigationDrawerActivity)activity).setTitleMember(title);
	}
	
	/**
	 * Starts one load unless one is pending or LOCK_BUTTONS reads false. It sets isLoading and
	 * disables clicking, which updateProductsList later reverses; a thrown exception only
	 * re-enables clicking.
	 */
	public void loadProducts(Long minProductId){
		if( isLoading || ! isClickingEnabled(getActivity())){
			return;
		}
		
		isLoading = true;
		try{
			enableClicking(activity, false);
			ProductsListType type = getType();
			if( unlimitedLengthLists(type)){
				fetchProductsList(minProductId, type);
			}else{
				fetchProductStatisticsList(type);
			}
			
            setTitle();
		}catch (Exception e) {
            e.printStackTrace();
            enableClicking(activity, true);
		}
	}
	
	
	/**
	 * Non-paging types use one statistics request, answered from ListRequestsCache when present
	 * and otherwise by FetchProductsStatisticsListTask.
	 */
	private void fetchProductStatisticsList(ProductsListType type) {
		GetStatisticsRequest request = new GetStatisticsRequest(RegistrationCommon.loadLoginInfo(getActivity()), type);
		if( ListRequestsCache.getInstance().containsKey(request)){
			updateProductsList(ListRequestsCache.getInstance().getListFor(request));
		}else{
			new FetchProductsStatisticsListTask(this).execute(request);
		}
	}

	/**
	 * Passes the emptied list itself, so updateProductsList adds nothing and shows the empty state
	 * for the type.
	 */
	private void clearProductsList() {
		products.clear();
		updateProductsList(products);
	}

	/**
	 * Returns null, meaning no price filter, when all or none are checked; otherwise it returns
	 * the ranges at the checked indices. For example, flags true, false, true, false, false give
	 * ranges 0 and 2.
	 */
	private Set<PriceRangeInfo> getPriceRanges(boolean[] pricePanges) {
		Set<PriceRangeInfo> priceRanges ;
		if( allOrNothing(pricePanges)){
			priceRanges = null;
		}else{
			priceRanges = Sets.newHashSet();
			for(int i=0; i<pricePanges.length; i++){
				if( pricePanges[i]){
					priceRanges.add(Constants.priceRanges[i]);
				}
			}
		}
		return priceRanges;
	}
	
	/**
	 * True when the first five flags are all set or all clear; only indices 0 to 4 are read, and a
	 * shorter array throws.
	 */
	private boolean allOrNothing(boolean[] arr){
		return arr[0] && arr[1] && arr[2] && arr[3] && arr[4] ||
				!arr[0] && !arr[1] && !arr[2] && !arr[3] && !arr[4];
				
	}

	/**
	 * Property key through which enableClicking and isClickingEnabled share the load lock.
	 */
	private static final String LOCK_BUTTONS = "LOCK_PRICE_BUTTONS";

	/**
	 * Copies the returned product's user data in place into every loaded entry with the same id,
	 * refreshing the adapter after each match.
	 */
	public void replaceProduct(ProductDataInfo returnedProduct) {
		for( ProductDataInfo productDataInfo : products){
			ProductInfo product = productDataInfo.getProduct();
			if( product != null && returnedProduct.getProduct().getId().equals(product.getId())){
				copyProduct(returnedProduct, productDataInfo);
				adapter.notifyDataSetChanged();
				
			}
		}
		
	}

	/**
	 * Copies from source into target. The chat info objects of the target are
	 * changed, not replaced.
	 */
	private void copyProduct(ProductDataInfo source, ProductDataInfo target) {
		target.setUserOpinion(source.getUserOpinion());
		target.getChatInfo().setChatOnedataInfo(source.getChatInfo().getChatOnedataInfo());
		target.getChatInfo().setChatTwoInfos(source.getChatInfo().getChatTwoInfos());
		target.setIsUserFavorite(source.getIsUserFavorite());
		target.setProductVotesData(source.getProductVotesData());
	}

	/**
	 * Adds one button per price, each taking a share of the usable screen width. For example, 360
	 * dp wide, margins of 40 dp, density 2 and 5 prices give round(320 * 2 / 5) = 128 px.
	 */
	private void initializePricesBar() {
		boolean priceBarVisible = isPriceBarVisible();
		rootView.findViewById(R.id.priceBarLayout).setVisibility(priceBarVisible ? View.VISIBLE : View.GONE);
		if( priceBarVisible){
			LinearLayout pricesBar = (LinearLayout) rootView.findViewById(R.id.pricesBar);
			float dpWidth = getScreenDpWidth(getActivity());
			float scale = activity.getResources().getDisplayMetrics().density;
			int priceItemDim = Math.round((dpWidth - Constants.PRICES_BAR_DP_MARGINS) * scale / Constants.prices.length);
			for( int pin = 0; pin < Constants.prices.length; pin ++){
				addPriceBarItem(pricesBar, priceItemDim, pin);
			}
		}

	}

	/**
	 * For example, 1080 pixels wide at density 3 gives 360 dp.
	 */
	public static float getScreenDpWidth(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.widthPixels / metrics.density;
	}

	@SuppressLint("InflateParams")
	private void addPriceBarItem(LinearLayout pricesBar, int priceItemDim, int pin) {
		RelativeLayout priceBarItem =  (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.prices_bar_item, null);
		// The tag holds the index into priceRangesChecked and Constants.priceRanges that the click
		// handler reads.
		priceBarItem.setTag(pin);
		priceBarItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Price filters cannot change while a list or page is loading, since the pending
				// result would be shown as the filtered list or mix with it.
				if( fromPaging || isLoading){
					Common.toast(activity, "Loading already in progress, try again soon.");
				}else{
					int index = (Integer) v.getTag();
					boolean stateOfClicked = priceRangesChecked[index];
					// Drawable and colour are chosen from the state before the toggle: a checked
					// button goes back to the normal look, and an unchecked one to the pressed
					// look.
					v.setBackgroundResource(stateOfClicked ? R.drawable.price_bar_button : R.drawable.price_bar_button_pressed);
					TextView price = (TextView) v.findViewById(R.id.price);
					price.setTextColor(getResources().getColor(stateOfClicked ? R.color.white : R.color.price_bar_blue));
					priceRangesChecked[index] = ! stateOfClicked;
					// A new list rather than clear, so the current adapter keeps its old rows
					// until the result builds a new adapter; null starts from the first page.
					products = Lists.newArrayList();
					loadProducts(null);
				}
			}

		});
		
		composeItem(priceItemDim, pin, priceBarItem);
		pricesBar.addView(priceBarItem);
		addSeparationLine(pricesBar, pin);
	}

	/**
	 * Stores the lock through Common; false makes loadProducts refuse to start, and an unset key
	 * reads as enabled.
	 */
	public static void enableClicking(Context context,  boolean enable) {
		Common.writePropertyBoolean(context, LOCK_BUTTONS, enable);
	}
	
	public static boolean isClickingEnabled(Context context) {
		return Common.readPropertyBoolean(context, LOCK_BUTTONS, true);
		
	}

	private void composeItem(int priceItemDim, int pin, RelativeLayout priceBarItem) {
		// Height is half the computed dimension, so 128 gives 64 px; the width wraps with weight
		// 1, so the items share the bar's width.
		ViewGroup.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Math.round(priceItemDim * 0.5), 1);
		priceBarItem.setLayoutParams(layoutParams);
		TextView price = (TextView) priceBarItem.findViewById(R.id.price);
		price.setText(Constants.prices[pin]);
	}

	private void addSeparationLine(LinearLayout pricesBar, int pin) {
		// A one-pixel line goes between items but not after the last one, so 5 prices get 4 lines.
		if( pin != Constants.prices.length - 1){
			View sepLine = new View(activity);
			sepLine.setLayoutParams(new TableRow.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT, 0));
			Common.setMargins(sepLine, 2, 0, 2, 0);
		    pricesBar.addView(sepLine);
		}
	}
	
	
	@Override
	public Context getContext(){
		return getActivity();
	}

	/**
	 * Empties the shared list and refreshes the adapter when one exists; no new load is started.
	 */
	public void clear() {
		products.clear();
		if( adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

}
