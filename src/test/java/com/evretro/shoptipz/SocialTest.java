/*
 * Tests another user's wall and the signed-in user's own profile, using users and products created
 * in the shared backend through ProductTestSupport. Following relations are both driven through
 * the UI and read or seeded directly in backend.follows, through the following helper.
 * openAddersWall reaches another user's wall by tapping the adder's name on the top row of the
 * wall, and waits until that user's header shows. The checks cover counts, lists, the follow
 * button's icon, the app's FollowCache and the backend's sets together.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evretro.shoptipz.common.Constants;
import com.evretro.shoptipz.follow.FollowCache;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ProductInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Another user's wall and following, its pages, my profile. */
public class SocialTest extends ProductTestSupport {

    @Test
    public void anotherUsersWallFollowUnfollowAndNotOneself() {
        UserInfo me = newUser("pw");
        UserInfo other = newUser("pw");
        // openAddersWall taps row 0, so this newly added product must be the top row of the wall
        // for the tap to reach other's wall.
        addProduct(other);
        NavigationDrawerActivity wall = signIn(me);
        View header = openAddersWall(wall, other.getNickname());
        // text with two ids reads the numRates view inside the posts view, and the same for
        // followers.
        assertEquals("1 Posts", text(header, R.id.posts, R.id.numRates));
        assertEquals("0 Followers", text(header, R.id.followers, R.id.numRates));
        click(header, R.id.followers);
        // With no followers, the followers list shows an empty-state text naming the user.
        assertEquals(other.getNickname() + " is not followed by anyone yet", text(top(wall).getView(), R.id.noItemsText));
        click(header, R.id.followButtonInHeader);
        // Following is asynchronous, so the test waits for the icon to switch before checking the
        // cache and the backend set.
        waitIcon(R.drawable.following, header.findViewById(R.id.followButtonInHeader));
        assertTrue(FollowCache.getInstance().isFollowingUser(other.getIdentifier()));
        assertTrue(following(me).contains(other.getIdentifier()));

        // Going back and reopening the wall reloads the header, so the new follower count shows.
        wall.onBackPressed();
        header = openAddersWall(wall, other.getNickname());
        assertEquals("1 Followers", text(header, R.id.followers, R.id.numRates));
        click(header, R.id.followers);
        // me is now the only follower, so my row is row 0.
        View mine = row((ListView) top(wall).getView().findViewById(R.id.followListView), 0);
        assertEquals(me.getNickname(), text(mine, R.id.nickname));
        // Tapping follow on one's own row is refused with a toast, and no self-follow is recorded.
        click(mine, R.id.followButtonInFollowList);
        waitUntil("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "I'm not following you... ;-)".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(following(me).contains(me.getIdentifier()));

        // A second tap on the header button unfollows and turns the icon back.
        click(header, R.id.followButtonInHeader);
        waitIcon(R.drawable.follow, header.findViewById(R.id.followButtonInHeader));
        assertFalse(FollowCache.getInstance().isFollowingUser(other.getIdentifier()));
        assertFalse(following(me).contains(other.getIdentifier()));
    }

    @Test
    public void myProfilePostsFollowersFollowingAndPicture() throws Exception {
        UserInfo me = newUser("pw");
        UserInfo fan = newUser("pw");
        UserInfo star = newUser("pw");
        ProductInfo mine = addProduct(me);
        // The follows are seeded in the backend before sign-in, so the profile loads one follower
        // (fan), one followed user (star) and one post.
        following(fan).add(me.getIdentifier());
        following(me).add(star.getIdentifier());
        NavigationDrawerActivity wall = signIn(me);
        drawer(wall, R.string.myProfile);
        ListView posts = wallList(wall);
        View profile = top(wall).getView();
        assertEquals("1 Followers", text(profile, R.id.followersText));
        assertEquals("1 Following", text(profile, R.id.followingText));
        assertEquals("1 Posts", text(profile, R.id.postsText));
        // The same followListView shows followers first, and after followingBtn is tapped it shows
        // the followed users instead.
        ListView follow = (ListView) profile.findViewById(R.id.followListView);
        assertEquals(fan.getNickname(), text(row(follow, 0), R.id.nickname));
        click(profile, R.id.followingBtn);
        assertEquals(star.getNickname(), text(row(follow, 0), R.id.nickname));
        click(profile, R.id.postsBtn);
        assertEquals(View.VISIBLE, posts.getVisibility());
        assertEquals(mine.getId(), ((ProductDataInfo) posts.getItemAtPosition(0)).getProduct().getId());

        click(profile, R.id.myProfileUserPic);
        // pickImage supplies the image, and the change then asks for confirmation before upload;
        // the stored file is keyed by the user's identifier.
        pickImage(wall);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", message(confirm));
        confirm.findViewById(R.id.ok).performClick();
        waitDialog(null, "Image updated !");
        assertTrue(backend.files.containsKey(me.getIdentifier()));
    }

    /** Another user's wall keeps paging while fewer than the user's posts are loaded. */
    @Test
    public void anotherUsersWallPagesPastItsFirstPage() {
        UserInfo other = newUser("pw");
        // Five more posts than one page forces a second fetch to show them all.
        int count = Constants.NUM_PRODUCTS_TO_FETCH + 5;
        for (int i = 0; i < count; i++) {
            addProduct(other);
        }
        NavigationDrawerActivity wall = signIn(newUser("pw"));
        View header = openAddersWall(wall, other.getNickname());
        assertEquals(count + " Posts", text(header, R.id.posts, R.id.numRates));
        ListView posts = wallList(wall);
        // Only the first page is loaded at first; getCount also counts the footer rows.
        assertEquals(Constants.NUM_PRODUCTS_TO_FETCH + posts.getFooterViewsCount(), posts.getCount());
        // row brings the last loaded row into place.
        row(posts, Constants.NUM_PRODUCTS_TO_FETCH - 1); // scrolled to the end, where the scrolling stops
        // The list exposes no getter for its scroll listener, so it is read by reflection;
        // reporting an idle state makes the wall fetch the next page.
        AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(posts, "mOnScrollListener");
        scrolling.onScrollStateChanged(posts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits until all count posts are in the list.
        waitCount(count, posts);
    }

    /** Taps the adder's name on the top row of the wall, and waits for that user's header. */
    private static View openAddersWall(NavigationDrawerActivity wall, String nickname) {
        click(row(wallList(wall), 0), R.id.addedBy);
        wallList(wall);
        View header = top(wall).getView().findViewById(R.id.headerLayout);
        // The header fills asynchronously; waiting for the nickname also shows that the tap opened
        // the expected user's wall.
        waitText(nickname, header, R.id.headerAddedByName);
        return header;
    }

    /**
     * Returns the backend's live set, creating an empty one on first use, so an add by the caller
     * changes the backend directly; LinkedHashSet keeps insertion order.
     */
    private static Set<String> following(UserInfo u) {
        synchronized (backend) {
            if (!backend.follows.containsKey(u.getIdentifier())) {
                backend.follows.put(u.getIdentifier(), new LinkedHashSet<String>());
            }
            return backend.follows.get(u.getIdentifier());
        }
    }
}
