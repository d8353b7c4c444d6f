/*
 * Fills a drawer ListView with all but the last entry of NavigationDrawerActivity.menuLocations,
 * reports each pick to the host activity through NavigationDrawerCallbacks, and adjusts the action
 * bar while the drawer is open. The host must call setUp with its DrawerLayout; until then the
 * layout and header views are null, and isDrawerOpen returns false. onCreateOptionsMenu keeps the
 * Menu in actionBarMenu. updateActionBarMenu, the broadcast receiver registered between onResume
 * and onPause, and onActivityResult use it to refresh the notifications badge and the profile
 * button. Tapping the notifications button starts NotificationsActivity for a result, and that
 * result opens either the user's profile or a product screen.
 */
package com.evretro.shoptipz.navigationdrawer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.follow.FollowCache;
import com.evretro.shoptipz.notifications.MyNotification;
import com.evretro.shoptipz.notifications.MyNotificationsManager;
import com.evretro.shoptipz.notifications.NotificationsActivity;
import com.evretro.shoptipz.product.OnImageReadyListener;
import com.evretro.shoptipz.product.UserIdToImageNameMap;
import com.evretro.shoptipz.profile.SettingsFragment;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.NotificationTypeInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.evretro.shoptipz.shared.request.synch.FilesRequest;

import java.util.List;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Log tag, used only by the Logger call in onActivityResult.
     */
    private static final String TAG = "NavigationDrawerFragment";
    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Key in the default SharedPreferences; it is set to true the first time the user opens the
	 * drawer and is read back in onCreate.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	/**
	 * Intent action the receiver is registered for; any broadcast with this action refreshes the
	 * action bar buttons.
	 */
	public static final String NOTIFICATION_RECEIVED = "NOTIFICATION_RECEIVED";
    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Index into the drawer list, which is also the index into menuLocations. It starts at 0, is
     * saved in onSaveInstanceState and is restored in onCreate.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True only when onCreate received a saved state bundle.
     */
    private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;
	private Activity activity;
    private ImageView mNavDrawerProfilePic;
    private TextView mUserNameView;

	/**
	 * Null until onCreateOptionsMenu runs; updateActionBarMenu does nothing while it is null.
	 */
	private Menu actionBarMenu;

	private TextView followersText;
	private TextView followingText;
	private TextView postsText;


	/**
     * When a notification is received
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Updates the notification background
        	updateActionBarMenu();
        }
    };

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is assigned in onAttach, which the framework calls before onCreate, so it is
        // available here.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREF_USER_LEARNED_DRAWER, false);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the ListView itself. It is not attached to the container because
        // the framework adds the view returned here.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        List<Integer> drawablesResourceIdsList = Lists.newArrayList();
        List<String> menuItemsNamesList = Lists.newArrayList();
        // The loop stops one short of the array length. With five locations, indices 0 to 3 are
        // listed and the last is never shown. List position p therefore always names
        // menuLocations[p].
        NavigationDrawerActivity.MenuLocation[] menuLocations = NavigationDrawerActivity.menuLocations;
        // The last menu location is not shown in the drawer
        for (int i = 0; i < menuLocations.length - 1; i++) {
        	NavigationDrawerActivity.MenuLocation menuLocation = menuLocations[i];
        	// Names and drawables go into two parallel lists in the same order, so both lists
        	// always have the same length.
        	menuItemsNamesList.add(getString(menuLocation.resourceId));
        	drawablesResourceIdsList.add(menuLocation.drawablesResourceId);
        }
        
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(activity,
        																R.layout.navigation_menu_list_item,
        																menuItemsNamesList,
        																drawablesResourceIdsList);
        
        mDrawerListView.setAdapter(adapter);
        
        // Marks the restored or default row as checked when the view is rebuilt, for example after
        // a rotation.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp has supplied the layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;

        // These views are looked up in the host's DrawerLayout, not in this fragment's list view.
        // The layout must therefore contain these ids, or the later setText and setImageResource
        // calls fail.
        mFragmentContainerView = mDrawerLayout.findViewById(R.id.leftDrawer);
        
        mNavDrawerProfilePic = (ImageView) mDrawerLayout.findViewById(R.id.navDrawerProfilePic);
        mUserNameView = (TextView) mDrawerLayout.findViewById(R.id.lblUsername);
        
        followersText = (TextView)mDrawerLayout.findViewById(R.id.followersText);
        followingText = (TextView)mDrawerLayout.findViewById(R.id.followingText);
        postsText = (TextView)mDrawerLayout.findViewById(R.id.postsText);
        
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        ActionBar ab = getActionBar();
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeButtonEnabled(true);
      // setHomeAsUpIndicator exists only from API level 18, so older devices keep the default
      // indicator.
      if (Build.VERSION.SDK_INT >= 18) {
      	ab.setHomeAsUpIndicator(R.drawable.menu_icon);
      }
        
        mDrawerToggle = new ActionBarDrawerToggle(
                activity,                  /* host Activity */
                mDrawerLayout,         				/* DrawerLayout object */
                R.drawable.menu_icon,       		  /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  	/* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  	/* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment has been removed. In that case the
                // stored activity must not be touched.
                if (!isAdded()) {
                    return;
                }

                // Rebuilding the menu reruns onCreateOptionsMenu below. That method adds the
                // global items only while the drawer is open, so closing the drawer drops them.
                activity.invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            	
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                
                // The flag is written only once, and apply() saves it asynchronously.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                // Reopening rebuilds the menu, so the global items, profile image, nickname and
                // statistics are refreshed each time the drawer opens.
                activity.invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                
            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
			
			@Override
			public void run() {

			      // Makes the icon rotate when drawer is opened or closed
			        mDrawerToggle.syncState();
				
			}
		});
        
        // Without this listener the overrides above never run. The call replaces any drawer
        // listener set earlier.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
    
    /**
     * Reads counts from the FollowCache singleton. For example, 12 followers and 3 posts give "12
     * Followers" and "3 Posts". The text views exist only after setUp.
     */
    public void setUserStatistics() {
    	FollowCache followCache = FollowCache.getInstance();
    	
    	followersText.setText(followCache.getFollowers().size()+" Followers");
    	followingText.setText(followCache.getFollowing().size()+" Following");
    	postsText.setText(followCache.getNumPosts()+" Posts");
    }
    
	/**
	 * Uses the header views found in setUp.
	 */
	public void loadUserImageAndNickname() {

		loadUserImageAndNickname(activity, mNavDrawerProfilePic, mUserNameView);
	}

	/**
	 * Static, so any screen can fill its own image and name views. It does nothing when no stored
	 * credentials are found. The nickname text is set directly, whatever the image lookup does,
	 * because both listener callbacks here are empty.
	 */
	public static void loadUserImageAndNickname(final Activity activity, final ImageView userImage, final TextView userNameView) {
		final UserInfo userInfo = RegistrationCommon.loadUserCredentials(activity);
		if (userInfo != null) {
			SettingsFragment.setUserImageView(new OnImageReadyListener() {
				
				@Override
				public void onNoImageFound(Context context) {
				}
				
				@Override
				public void onImageReady() {
				}
				
				@Override
				public Context getContext() {
					return activity;
				}
				
				@Override
				public FilesRequest.Type getType() {
					return FilesRequest.Type.IDENTIFIED_USER_IMAGE;
				}
			}, userInfo.getIdentifier(), userImage, userInfo.getNickname());
			userNameView.setText(userInfo.getNickname());
		}
	}

    /**
     * Null checks are needed because onCreate calls this before the list and the drawer exist.
     * Order: record the position, check the row, close the drawer, then tell the host.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    private NavigationDrawerCallbacks mCallbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		this.activity = activity;
        try {
            // The cast is caught and rethrown with a message that names the required interface.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Prevents selectItem from calling into an activity the fragment has left.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle updates its indicator for the new configuration; this assumes setUp has
        // already created it.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// The menu is stored before the open check, so updateActionBarMenu works on it either way.
    	// When the drawer is closed, nothing is inflated here, and lookups of missing ids are
    	// skipped.
    	actionBarMenu = menu;
        if (mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }
        
        // These three refreshes run on every menu rebuild, so the header and badge show current
        // data whenever the drawer opens or closes.
        updateActionBarMenu();
	    loadUserImageAndNickname(activity, mNavDrawerProfilePic, mUserNameView);
	    
	    setUserStatistics();
        
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    public void updateActionBarMenu() {
    	if (actionBarMenu != null) {
			setActionBarNotificationsBtn();

    		setActionBarBtn(R.id.action_my_profile, R.drawable.follower_incognito);
    	}
    }

    /**
     * The action view must contain actionBarImage and actionbar_num_notification. The given
     * drawable is set first as a placeholder, and for the profile id it is then replaced by the
     * user's picture. The badge is always hidden here. The click listener acts only for the
     * profile id.
     */
    private void setActionBarBtn(final int action, int imageBtn) {
				MenuItem menuItem = actionBarMenu.findItem(action);
				if (menuItem != null) {
					RelativeLayout button = (RelativeLayout)menuItem.getActionView();
					ImageView actionBarImage = (ImageView) button.findViewById(R.id.actionBarImage);
					actionBarImage.setImageResource(imageBtn);
					
					if (action == R.id.action_my_profile){
						setProfileBtnImage(actionBarImage, activity);
					}
					
					TextView tv = (TextView) button.findViewById(R.id.actionbar_num_notification);

					tv.setVisibility(View.INVISIBLE);

					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (action == R.id.action_my_profile){
								((NavigationDrawerActivity)NavigationDrawerFragment.this.activity).startMyProfileFragment();
							}
						}

					});
				}
	}

	/**
	 * setUserImageView reports whether the picture will come later. When it returns false,
	 * center-crop is set at once. When it returns true, crop and a reload from internal storage
	 * happen in onImageReady. Nothing happens without stored credentials.
	 */
	public static void setProfileBtnImage(final ImageView imageView, final Context context) {
		final UserInfo userInfo  = RegistrationCommon.loadUserCredentials(context);		
		if (userInfo != null) {
			OnImageReadyListener listener = new OnImageReadyListener() {

				@Override
				public void onNoImageFound(Context context) {
				}

				@Override
				public void onImageReady() {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					UserIdToImageNameMap.loadImageFromIntStorage(userInfo.getIdentifier(), context, imageView, userInfo.getNickname());
				}
				
				@Override
				public Context getContext() {
					return context;
				}
				
				@Override
				public FilesRequest.Type getType() {
					return FilesRequest.Type.IDENTIFIED_USER_IMAGE;
				}
			};

			boolean isFromServer = SettingsFragment.setUserImageView(listener, userInfo.getIdentifier(), imageView, userInfo.getNickname());

			if (!isFromServer) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}
    
    /**
     * actionBarMenu must already be set, because it is not null-checked here.
     */
    public void setActionBarNotificationsBtn() {
				MenuItem menuItem = actionBarMenu.findItem(R.id.action_notifications);
				if (menuItem != null) {
					final RelativeLayout notifLayout = (RelativeLayout)menuItem.getActionView();
					TextView tv = (TextView) notifLayout.findViewById(R.id.actionbar_num_notification);
					
					ImageView actionBarImage = (ImageView) notifLayout.findViewById(R.id.actionBarImage);
					actionBarImage.setImageResource(R.drawable.notifications);
					
					// Counts below 10 get an extra space on each side, so the badge keeps a
					// similar width. For example, 3 becomes "  3 " and 12 becomes " 12". A count
					// of zero hides the badge.
					int newNotifications = MyNotificationsManager.getInstance(activity).numOfNewNotifications();
					if (newNotifications > 0) {
						tv.setVisibility(View.VISIBLE);
						String s = "";
						if(newNotifications < 10){
							s = " ";
						}
						
						tv.setText(" " + s + String.valueOf(newNotifications) + s);
					}
					else{
						tv.setVisibility(View.INVISIBLE);
					}
					
					notifLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The button's height is passed on as the "barHeight" extra of the
							// NotificationsActivity intent.
							notificationsClicked(v, notifLayout.getHeight());
						}
					});
					
					notifLayout.invalidate();
				}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results of startActivityForResult called on this fragment arrive here. The extras must
    	// hold "notificationTypeInfo", and also "relationTypeInfo" or "productId" depending on the
    	// type.
    	if (requestCode == NotificationsActivity.REQUEST_CODE) {
    		if (resultCode == Activity.RESULT_OK) {
    			NotificationTypeInfo notificationTypeInfo = (NotificationTypeInfo) data.getExtras().get("notificationTypeInfo");
    			
    			// Among relation notifications, only FOLLOW acts: it marks the follow
    			// notifications as not new and opens the profile. Any other relation type only
    			// refreshes the badge.
    			if (notificationTypeInfo == NotificationTypeInfo.RELATION) {
    				Logger.log(TAG, "onActivityResult - starting startMyProfileFragment...");
    				UserRelationsTypeInfo userRelationsTypeInfo = (UserRelationsTypeInfo) data.getExtras().get("relationTypeInfo");
    				
    				if (userRelationsTypeInfo == UserRelationsTypeInfo.FOLLOW) {

        				MyNotificationsManager.getInstance(activity).setNotNewByUserRelation(UserRelationsTypeInfo.FOLLOW);
        				((NavigationDrawerActivity)activity).startMyProfileFragment();
					}
    			} else {
    				// Any non-relation type is treated as a product notification and looked up by
    				// type and product id. The notification is opened first and then marked as not
    				// new.
    				Integer productId = (Integer) data.getExtras().get("productId");
    				
    				MyNotification notification = MyNotificationsManager.getInstance(activity).getByProductId(notificationTypeInfo, productId);
    				((NavigationDrawerActivity)activity).startProductFragment(null, notification);
    				
	    			// updating MyNotifications manager & actionBar notification number
    				MyNotificationsManager.getInstance(activity).setNotNewByProductId(notificationTypeInfo, notification.getProductId());
				}
    			
				// Runs after both branches, so the badge count reflects the notifications just
				// marked as not new.
				updateActionBarMenu();
    		}
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle is asked first, so a tap on the home icon opens or closes the drawer instead
        // of reaching the checks below.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        
	    // Selecting this menu item opens settings. A click on the same item's action view opens
	    // the profile fragment instead (see setActionBarBtn).
	    if (item.getItemId() == R.id.action_my_profile){
	    	((NavigationDrawerActivity)activity).startSettingsFragment();
	    	return true;
	    }
	    
        return super.onOptionsItemSelected(item);
    }

	public void notificationsClicked(View v, int height) {
		startNotificationsActivity(height);
	}

	/**
	 * Order matters: notifications are marked seen, then the badge is redrawn, which hides it. The
	 * system notifications are cancelled, and only then is the activity started.
	 */
	private void startNotificationsActivity(int height) {
		if (MyNotificationsManager.getInstance(activity).notificationsExists()) {
			Intent intent = new Intent(activity, NotificationsActivity.class);
			intent.putExtra("barHeight", height);
			
	        MyNotificationsManager.getInstance(activity).setAllAsSeen();
	        setActionBarNotificationsBtn();
	        NotificationManager nMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	        nMgr.cancelAll();//cancels all shown notifications
	        
			startActivityForResult(intent, NotificationsActivity.REQUEST_CODE);
		} else {
			// Shown instead of opening an empty notifications screen.
			Common.toast(activity, "You don’t have any notification yet");
		}
	}

	private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The title is prefixed with a space before the app name.
        actionBar.setTitle(" " + getResources().getString(R.string.app_name));
    }

    
    private ActionBar getActionBar() {
        return activity.getActionBar();
    }

	/**
	 * Receive the notifications
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the badge updates only while the
		// fragment is resumed.
		activity.registerReceiver(mMessageReceiver, new IntentFilter(NOTIFICATION_RECEIVED));
		Common.setTracker(activity, "Navigation drawer");
	}

	/**
	 * Stop receiving notifications
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Balances the registration made in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		activity.unregisterReceiver(mMessageReceiver);
	}
}
