/*
 * Drives the header shown above another user's product list. It fills in the nickname, picture and
 * the follower, following and post counts, and wires the three counters as tabs. The posts tab
 * shows the products list, while the followers and following tabs hide it and fill the follow list
 * with the matching users. Each tab toggles an underline and an empty-state panel.
 * showUserFollowTitle must run with show set to true before setSelectedState or any tab click,
 * since it looks up the three tab views and stores the empty-state layout they use.
 */
package com.evretro.shoptipz.productslist;

import PicassoBigCache.PicassoBigCache;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.follow.FollowListAdapter;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.product.CommentsListAdapter;
import com.evretro.shoptipz.shared.info.user.SocialUserExtraInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;

public class HeaderLayoutHandler {

    private final ListView followListView;
    private final ListView productsListView;
    private Context context;
    private final ProductsListFragment productsListFragment;
    private RelativeLayout noItemsLayout;
    /**
     * The three tab views are found inside the header by showUserFollowTitle and are null until
     * then.
     */
    View followers;
    View following;
    View posts;

    public HeaderLayoutHandler(NavigationDrawerActivity activity, ProductsListFragment productsListFragment, ListView productsListView, ListView followListView) {
        this.context = activity;
        this.productsListFragment = productsListFragment;
        this.productsListView = productsListView;
        this.followListView = followListView;
    }

    /**
     * When show is false the header is only hidden, leaving the tabs, listeners and stored
     * empty-state layout from any earlier call untouched.
     */
    public void showUserFollowTitle(boolean show, final RelativeLayout addedByLayout, final SocialUserInfo socialUserInfo, RelativeLayout noItemsLayout) {
        if (show) {
            this.noItemsLayout = noItemsLayout;
            addedByLayout.setVisibility(View.VISIBLE);
            String userNickname = socialUserInfo.getUserNickname();

            TextView addedByName = (TextView) addedByLayout.findViewById(R.id.headerAddedByName);
            addedByName.setText(userNickname);

            followers = addedByLayout.findViewById(R.id.followers);
            following = addedByLayout.findViewById(R.id.following);
            posts = addedByLayout.findViewById(R.id.posts);

            setSocialStats(socialUserInfo);
            setClickListeners(socialUserInfo);
            // Starts with the posts underline shown; the visibility of the two lists is not
            // changed here.
            setSelectedState(ProductsListFragment.SocialTab.Posts);

            loadUserImage(addedByLayout, socialUserInfo, userNickname);

        } else {
            addedByLayout.setVisibility(View.GONE);
        }
    }

    private void setClickListeners(final SocialUserInfo socialUserInfo) {
        followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the user passed to showUserFollowTitle to be a
                // SocialUserExtraInfo. The header counts come from the plain info, while the
                // listed users come from its extra data.
                SocialUserExtraInfo userExtraInfo = (SocialUserExtraInfo) socialUserInfo;
                SocialUserInfo[] followers = userExtraInfo.getExtraDataInfo().getFollowers();
                // INVISIBLE rather than GONE keeps the products list's space in the layout while
                // the follow list takes its place.
                productsListView.setVisibility(View.INVISIBLE);
                followListView.setVisibility(View.VISIBLE);
                setSelectedState(ProductsListFragment.SocialTab.Followers);
                // A new adapter is built on each click from the array as it stands, so the tab
                // shows the users held when the header was last filled.
                FollowListAdapter adapter = new FollowListAdapter(productsListFragment, R.layout.follow_list_item, Lists.newArrayList(followers));
                followListView.setAdapter(adapter);
                // With an empty array the empty-state panel gets the no-followers text; otherwise
                // it is hidden so it does not cover the list.
                if (followers.length == 0) {
                    noItemsLayout.setVisibility(View.VISIBLE);
                    ((TextView)noItemsLayout.findViewById(R.id.noItemsText)).setText(socialUserInfo.getUserNickname() + ProductsListFragment.IS_NOT_FOLLOWED_ANYONE_YET);
                    ((TextView)noItemsLayout.findViewById(R.id.noItemsDesc)).setText("No followers found for this user");
                } else {
                    noItemsLayout.setVisibility(View.GONE);
                }
            }
        });

        following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialUserExtraInfo userExtraInfo = (SocialUserExtraInfo) socialUserInfo;
                SocialUserInfo[] following = userExtraInfo.getExtraDataInfo().getFollowing();
                productsListView.setVisibility(View.INVISIBLE);
                followListView.setVisibility(View.VISIBLE);
                setSelectedState(ProductsListFragment.SocialTab.Following);
                FollowListAdapter adapter = new FollowListAdapter(productsListFragment, R.layout.follow_list_item, Lists.newArrayList(following));
                followListView.setAdapter(adapter);
                if (following.length == 0) {
                    noItemsLayout.setVisibility(View.VISIBLE);
                    ((TextView)noItemsLayout.findViewById(R.id.noItemsText)).setText(socialUserInfo.getUserNickname() + ProductsListFragment.IS_NOT_FOLLOWING_ANYONE_YET);
                    ((TextView)noItemsLayout.findViewById(R.id.noItemsDesc)).setText("No following found for this user");
                } else {
                    noItemsLayout.setVisibility(View.GONE);
                }
            }
        });

        posts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productsListView.setVisibility(View.VISIBLE);
                followListView.setVisibility(View.INVISIBLE);
                setSelectedState(ProductsListFragment.SocialTab.Posts);
                // The posts tab decides its empty state from the post count, not from the products
                // list contents. The default text's leading phrase is replaced by the nickname.
                if (socialUserInfo.getPosts() == 0) {
                    noItemsLayout.setVisibility(View.VISIBLE);
                    ((TextView)noItemsLayout.findViewById(R.id.noItemsText)).setText(ProductsListFragment.THIS_USER_DONT_HAVE_ANY_POSTS.replace("This user", socialUserInfo.getUserNickname()));
                    ((TextView)noItemsLayout.findViewById(R.id.noItemsDesc)).setText(context.getResources().getString(R.string.anotherUserNoPostsDesc));
                } else {
                    noItemsLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Sets the placeholder first so no previous picture is shown while the new one loads. Facebook
     * URLs go through the comments adapter's loader with the user's id. Other non-null URLs go
     * through the cached Picasso instance, with the placeholder as the error image. A null URL
     * keeps the placeholder.
     */
    public void loadUserImage(RelativeLayout addedByLayout, SocialUserInfo socialUserInfo, String userNickname) {
        ImageView addedByProfilePicImageView = (ImageView) addedByLayout.findViewById(R.id.headerAddedByPic);
        addedByProfilePicImageView.setImageResource(R.drawable.myprofile_incognito);
        String socialId = socialUserInfo.getUserIdentifier();
        String socialImagePath = socialUserInfo.getUserImageUrl();
        if (CommentsListAdapter.isFacebookUrl(socialImagePath)) {
            CommentsListAdapter.loadFacebookUserImage(socialImagePath, addedByProfilePicImageView, context, socialId, userNickname);

        } else if (socialImagePath != null) {
            PicassoBigCache.INSTANCE.getPicassoBigCache(context)
                    .load(socialImagePath)
                    .fit()
                    .error(R.drawable.myprofile_incognito)
                    .into(addedByProfilePicImageView);
        }
    }

    /**
     * Each tab view holds a numRates text and an icon; the count is printed before its label, as
     * in 12 Followers.
     */
    private void setSocialStats(SocialUserInfo socialUserInfo) {
        ((TextView)followers.findViewById(R.id.numRates)).setText(socialUserInfo.getFollowers() + " Followers");
        ((ImageView)followers.findViewById(R.id.icon)).setImageResource(R.drawable.followers_grey);

        ((TextView)following.findViewById(R.id.numRates)).setText(socialUserInfo.getFollowing() + " Following");
        ((ImageView)following.findViewById(R.id.icon)).setImageResource(R.drawable.following_grey);

        ((TextView)posts.findViewById(R.id.numRates)).setText(socialUserInfo.getPosts() + " Posts");
        ((ImageView)posts.findViewById(R.id.icon)).setImageResource(R.drawable.posts_grey);
    }

    /**
     * Hides all three underlines, then shows only the one for the given tab, so exactly one is
     * visible afterwards. It requires the tab views found by showUserFollowTitle.
     */
    public void setSelectedState(ProductsListFragment.SocialTab state){
        View followersLine = followers.findViewById(R.id.line);
        View followingLine = following.findViewById(R.id.line);
        View postsLine = posts.findViewById(R.id.line);
        followersLine.setVisibility(View.INVISIBLE);
        followingLine.setVisibility(View.INVISIBLE);
        postsLine.setVisibility(View.INVISIBLE);
        switch (state) {
            case Followers:
                followersLine.setVisibility(View.VISIBLE);
                break;
            case Following:
                followingLine.setVisibility(View.VISIBLE);
                break;
            case Posts:
                postsLine.setVisibility(View.VISIBLE);
                break;
        }

    }

}
