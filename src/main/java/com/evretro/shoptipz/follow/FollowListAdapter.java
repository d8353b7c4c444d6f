/*
 * Shows followers or following as rows, each with a picture, nickname, post count and follow
 * toggle. Tapping the picture or the nickname opens that user's profile through the host
 * NavigationDrawerActivity. The toggle reads FollowCache to choose follow or unfollow and runs
 * FollowUnFollowTask. On success the rows are redrawn and the owning ProductsListFragment is asked
 * to refresh its social stats.
 */
package com.evretro.shoptipz.follow;

import PicassoBigCache.PicassoBigCache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.product.CommentsListAdapter;
import com.evretro.shoptipz.product.UserIdToImageNameMap;
import com.evretro.shoptipz.productslist.ProductsListFragment;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.evretro.shoptipz.shared.request.synch.UpdateUsersRelationsRequest;

import java.util.List;

public class FollowListAdapter extends ArrayAdapter<SocialUserInfo> {

	protected static final String TAG = "FollowListAdapter";
	/**
	 * This is the same list given to the ArrayAdapter base; getView reads rows from it by
	 * position.
	 */
	List<SocialUserInfo> socialUserInfoList = null;
	private LayoutInflater inflater;
	ProductsListFragment fragment;

	public FollowListAdapter(ProductsListFragment fragment, int textViewResourceId,
			List<SocialUserInfo> socialUserInfoList) {
		super(fragment.getActivity(), textViewResourceId, socialUserInfoList);
		this.fragment = fragment;
		this.socialUserInfoList = socialUserInfoList;
		inflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused, so every field below is set again on each call.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.follow_list_item, parent, false);
		}
		
		final SocialUserInfo socialUserInfo = socialUserInfoList.get(position);
		
		// open the user's profile listener
		View.OnClickListener onClickListener = new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				((NavigationDrawerActivity) fragment.getActivity())
				.onAddedByClicked(socialUserInfo.getUserIdentifier(), socialUserInfo.getUserNickname());
			}
		};
		setUserImage(convertView, socialUserInfo, onClickListener);

		TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
		nickname.setText(socialUserInfo.getUserNickname());
		nickname.setOnClickListener(onClickListener);
		
		TextView numPosts = (TextView) convertView.findViewById(R.id.numPosts);
		// For example, 12 posts shows as "12 Posts".
		numPosts.setText(socialUserInfo.getPosts() + " Posts");
		
		Button followButton = (Button) convertView.findViewById(R.id.followButtonInFollowList);
		// The button background shows the cache state at the time the row is bound.
		boolean isFollowed = FollowCache.getInstance().isFollowingUser(socialUserInfo.getUserIdentifier());

		followButton.setVisibility(View.VISIBLE);
     	followButton.setBackgroundResource(isFollowed ? R.drawable.following : R.drawable.follow);
     	
     	final Context context = getContext();
     	final String userIdentifier = socialUserInfo.getUserIdentifier();
     	final String userNickname = socialUserInfo.getUserNickname();
     	final FollowListAdapter adapter = this;
     	
     	followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guest mode check 
				if (Common.isGuestMode(context)) {
					Common.showGuestErrorMessage(context);
					return;
				}
				
				// follow or unfollow?
				LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(context);
				// The cache is read again at click time, because it may have changed since the row
				// was drawn.
				boolean isFollowed = FollowCache.getInstance().isFollowingUser(userIdentifier);
				UpdateUsersRelationsRequest request = new UpdateUsersRelationsRequest(loginInfo, userIdentifier, 
						isFollowed ? UserRelationsTypeInfo.UN_FOLLOW : UserRelationsTypeInfo.FOLLOW);

				// create and execute follow/unfollow async task
				FollowUnFollowListener listener = new FollowUnFollowListener() {
					@Override
					public Context getContext() {
						return context;
					}
					
					@Override
					public void followUpdated(Boolean isFollow) {
						// FollowUnFollowTask updates FollowCache before calling this, so
						// notifyDataSetChanged redraws every button from the new state. A null
						// value means the request failed or the server did not report success.
						if (isFollow != null) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							fragment.updateSocialStats(false);
						} else {
							Common.toast(context, "Failed to update follow status...");
						}						
					}
				};
				// The nickname is passed along so that a new FOLLOW entry in the cache carries it.
				FollowUnFollowTask task = new FollowUnFollowTask(listener, userNickname);				
				task.execute(new UpdateUsersRelationsRequest[] { request });						
			}
		});
		
		return convertView;
	}

	/**
	 * Sets a placeholder first so a recycled view does not keep the previous user's picture, and a
	 * null URL leaves the placeholder in place. Facebook URLs go to CommentsListAdapter's loader.
	 * Other URLs are recorded in UserIdToImageNameMap and loaded by Picasso, which falls back to
	 * the placeholder on error.
	 */
	private void setUserImage(View convertView, SocialUserInfo socialUserInfo,
			View.OnClickListener onClickListener) {
		ImageView image = (ImageView) convertView.findViewById(R.id.followUserImage);
		image.setImageResource(R.drawable.follower_incognito);
		image.setOnClickListener(onClickListener);
		String userImageUrl = socialUserInfo.getUserImageUrl(); // could be null
		String userIdentifier = socialUserInfo.getUserIdentifier();
		String userNickname = socialUserInfo.getUserNickname();
		
		image.setImageResource(R.drawable.myprofile_incognito);
		if (CommentsListAdapter.isFacebookUrl(userImageUrl)) {
			CommentsListAdapter.loadFacebookUserImage(userImageUrl, image,
					getContext(), userIdentifier, userNickname);
		} else if (userImageUrl != null) {			
			// remember the user's image url
			UserIdToImageNameMap.getInstance(getContext()).userIdentifierToImageUrlPut(userIdentifier, userImageUrl, userNickname);
			PicassoBigCache.INSTANCE.getPicassoBigCache(getContext()).load(
					userImageUrl).fit().error(R.drawable.myprofile_incognito)
					.into(image);
		}
		
	}
}
