/*
 * Runs the products wall of NavigationDrawerActivity end to end against the backend replacement
 * and its seeded users, categories and products. Before each test the shared ListRequestsCache is
 * cleared, so every list comes from the backend. wall and rows find the fragment in the container
 * and its list. await polls until a list other than a given adapter appears, and shownIds unwraps
 * the header/footer adapter to read product ids. scrollToEnd drives the list's scroll listener to
 * fetch the next page. addOldProducts and removeOldProducts plant and remove extra products under
 * the backend lock.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.internal.view.menu.MenuBuilder;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.navigationdrawer.MySearchView;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.productslist.ListRequestsCache;
import com.evretro.shoptipz.productslist.ProductsListFragment;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.shared.info.StatisticsInfo;
import com.evretro.shoptipz.shared.info.product.AbstractProductInfo.SiteInfo;
import com.evretro.shoptipz.shared.info.product.ProductCategoryInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ProductInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.synch.GetStatisticsRequest;
import com.evretro.shoptipz.shared.response.GetStatisticsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home wall, its filters, public / private wall, search, categories, popular. */
public class WallTest extends AppTestSupport {

    @Before
    public void freshLists() {
        // The cache is a singleton that keeps lists across tests; without this, a wall could show
        // a list cached by an earlier test.
        ListRequestsCache.getInstance().clearMaps();
    }

    @Test
    public void homeWallShowsNewestFirstAndPagesOnScroll() {
        // The 35 old products together with the seed need more than one page; the finally block
        // removes them so other tests see only the seed.
        addOldProducts(35);
        try {
            NavigationDrawerActivity a = enterAsGuest();
            assertEquals(30, await(a, null).size());
            assertEquals(" " + a.getString(R.string.home), a.getActionBar().getTitle());
            // While more may follow, the footer shows the loading text; the loop keeps scrolling
            // until it turns to the end-of-list text.
            assertEquals(a.getString(R.string.loadingProducts), footer(a));
            while (!footer(a).equals(a.getString(R.string.endOfList))) {
                scrollToEnd(a);
            }
            List<Integer> all;
            synchronized (backend) {
                all = new ArrayList<>(backend.products.keySet());
            }
            // The wall must show every backend product, in the reverse of the backend map's key
            // order.
            Collections.reverse(all);
            assertEquals(all, shownIds(a));
        } finally {
            removeOldProducts(35);
        }
    }

    @Test
    public void priceRangeAndShopFiltersNarrowTheWall() {
        NavigationDrawerActivity a = enterAsGuest();
        await(a, null);
        ViewGroup pricesBar = (ViewGroup) wall(a).getView().findViewById(R.id.pricesBar);
        // The current adapter is kept so await waits for the filtered list rather than returning
        // the one already shown.
        ListAdapter before = rows(a).getAdapter();
        pricesBar.getChildAt(2).performClick(); // 10-20 USD (separators sit between the items)
        pricesBar.getChildAt(4).performClick(); // refused while the first one loads
        assertEquals("Loading already in progress, try again soon.", ShadowToast.getTextOfLatestToast());
        List<Integer> ids = await(a, before);
        // Seed products 8, 5 and 2 fall in the 10-20 range; price adds delivery to the base and
        // gives -1 when there is no base, so an unpriced product would fail the range check.
        assertTrue(ids.containsAll(Arrays.asList(8, 5, 2)));
        for (int id : ids) {
            double price = price(id);
            assertTrue(id + " costs " + price, price >= 10 && price < 20);
        }
        ids = pickShop(a, 1); // eBay
        // The shop filter works together with the price filter: only 5 and 2 stay, in that order.
        assertEquals(Arrays.asList(5, 2), ids);
        pickShop(a, 3); // Etsy: none at 10-20 USD
        // When nothing matches, the wall shows noItemsLayout instead of rows.
        View noItems = wall(a).getView().findViewById(R.id.noItemsLayout);
        assertEquals(View.VISIBLE, noItems.getVisibility());
        assertEquals("No results found!", text(noItems, R.id.noItemsText));
    }

    @Test
    public void privateWallShowsOnlyFollowedUsersPosts() {
        NavigationDrawerActivity guest = enterAsGuest();
        await(guest, null);
        click(wall(guest).getView(), R.id.modeSwitch);
        await(guest, null);
        View root = wall(guest).getView();
        assertEquals("Private wall", text(root, R.id.privateModeText));
        // A guest follows no one, so the private wall shows only the empty-state text.
        assertEquals(ProductsListFragment.YOU_ARE_NOT_FOLLOWING_ANYONE_YET, text(root, R.id.noItemsText));

        NavigationDrawerActivity omer = signIn(null, "omer@example.com", "omer123");
        await(omer, null);
        click(wall(omer).getView(), R.id.modeSwitch);
        List<Integer> ids = await(omer, null);
        List<Integer> expected = new ArrayList<>();
        synchronized (backend) {
            // The followed set is read under "u2", the identifier the seed gives this account;
            // add(0, ...) reverses the map order, as on the home wall.
            Set<String> followed = backend.follows.get("u2");
            for (ProductInfo p : backend.products.values())
                if (followed.contains(p.getAdderInfo().getUserIdentifier())) expected.add(0, p.getId());
        }
        // This guards against a pass where both lists are empty.
        assertFalse(expected.isEmpty());
        assertEquals(expected, ids);
    }

    @Test
    public void searchFromActionBarShowsMatchingProducts() {
        NavigationDrawerActivity a = enterAsGuest();
        await(a, null);
        Menu menu = new MenuBuilder(a); // the action bar's menu, as the window builds it
        a.onCreateOptionsMenu(menu);
        ((MySearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(" Ceramic ", true);
        assertEquals(Arrays.asList(3), await(a, null));
        assertEquals(" \"Ceramic\"", a.getActionBar().getTitle());
        int lists = 0;
        // Counting list fragments shows that the search list replaced the home list instead of
        // being stacked on it.
        for (Fragment f : a.getFragmentManager().getFragments()) if (f instanceof ProductsListFragment) lists++;
        assertEquals("the search list replaced the home list", 1, lists);
    }

    @Test
    public void categoriesListOpensTheWallOfOneCategory() {
        final NavigationDrawerActivity a = enterAsGuest();
        await(a, null);
        drawer(a, R.string.categories);
        // The categories load asynchronously, so the test waits until the list exists and has an
        // adapter.
        waitUntil("the categories", new Callable<Boolean>() {
            public Boolean call() {
                View list = a.findViewById(R.id.categoriesList);
                return list != null && ((ListView) list).getAdapter() != null;
            }
        });
        ListView list = (ListView) a.findViewById(R.id.categoriesList);
        assertEquals(backend.categories.size(), list.getAdapter().getCount());
        // Row 4 is built straight from the adapter; clicking it opens the wall of category code 5.
        View books = list.getAdapter().getView(4, null, list);
        assertEquals("Books", text(books, R.id.categoryName));
        books.performClick();
        List<Integer> ids = await(a, null);
        assertTrue(ids.contains(1));
        // Each product shown must have 5 as its first category code.
        for (int id : ids) assertEquals(5, backend.products.get(id).getCategoryInfos()[0].getCode());
        assertEquals(" Books", a.getActionBar().getTitle());
    }

    @Test
    public void categoriesFetchedWhileTheScreenTurnsAreStillCached() {
        final NavigationDrawerActivity a = enterAsGuest();
        await(a, null);
        synchronized (backend) { // the categories are answered only once the screen has turned
            drawer(a, R.string.categories);
            a.recreate();
        }
        // The categories must still be written to preferences under categoriesJson, even though
        // the activity that asked for them has been recreated.
        waitUntil("the cached categories", new Callable<Boolean>() {
            public Boolean call() {
                return Common.readPropertyString(a, "categoriesJson") != null;
            }
        });
    }

    @Test
    public void popularShowsTopProductsFromStatistics() throws Exception {
        NavigationDrawerActivity a = enterAsGuest();
        await(a, null);
        // The statistics are fetched straight from the server with the guest's login, so the
        // expected list does not depend on the app's own merge.
        GetStatisticsResponse stats = Common.getGson().fromJson(EntityUtils.toString(Common.httpPost("WallTest",
                ServerConsts.STATISTICS_URL, new GetStatisticsRequest(RegistrationCommon.loadLoginInfo(a))).getEntity()),
                GetStatisticsResponse.class);
        StatisticsInfo s = stats.getStatisticsInfo();
        List<Integer> expected = new ArrayList<>();
        // Week, month and all-time ids are concatenated with null arrays skipped, and the first 10
        // are kept, the rule WallRulesTest checks on extractTopProds.
        for (Integer[] best : new Integer[][]{s.getLastWeekBest(), s.getLastMonthBest(), s.getAllTimesBest()})
            if (best != null) expected.addAll(Arrays.asList(best));
        drawer(a, R.string.popular);
        assertEquals(expected.subList(0, Math.min(10, expected.size())), await(a, null));
        assertEquals(" " + a.getString(R.string.popular), a.getActionBar().getTitle());
        // Back leaves the popular list and restores the home title.
        a.onBackPressed();
        assertEquals(" " + a.getString(R.string.home), a.getActionBar().getTitle());
    }

    private static ProductsListFragment wall(Activity a) {
        // The container can hold another fragment for a moment, so await checks the type before
        // anything casts this.
        return (ProductsListFragment) a.getFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView rows(Activity a) {
        return (ListView) wall(a).getView().findViewById(R.id.productsListView);
    }

    /** Waits for the wall on top to show a list other than the given one, and returns its product ids. */
    private static List<Integer> await(final Activity a, final ListAdapter old) {
        // With old null, any adapter satisfies the wait.
        waitUntil("a products list", new Callable<Boolean>() {
            public Boolean call() {
                Object top = a.getFragmentManager().findFragmentById(R.id.container);
                return top instanceof ProductsListFragment && ((ProductsListFragment) top).getView() != null
                        && rows(a).getAdapter() != null && rows(a).getAdapter() != old;
            }
        });
        return shownIds(a);
    }

    private static List<Integer> shownIds(Activity a) {
        ListAdapter adapter = rows(a).getAdapter();
        // The list has a footer, so its adapter is wrapped; unwrapping it leaves only the product
        // rows to count.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(((ProductDataInfo) adapter.getItem(i)).getProduct().getId());
        return ids;
    }

    private static String footer(Activity a) {
        ListAdapter adapter = rows(a).getAdapter();
        // The wrapped adapter's last position is the footer row; it is built afresh through
        // getView to read its text.
        return text(adapter.getView(adapter.getCount() - 1, null, rows(a)), R.id.footer_text);
    }

    private static List<Integer> pickShop(Activity a, int position) {
        ListAdapter before = rows(a).getAdapter();
        Spinner shops = (Spinner) wall(a).getView().findViewById(R.id.spinner);
        // The listener is called directly, with the position passed as both position and id and no
        // view.
        shops.getOnItemSelectedListener().onItemSelected(shops, null, position, position);
        return await(a, before);
    }

    private static double price(int id) {
        ProductInfo p = backend.products.get(id);
        // -1 lies outside every price range.
        return p.getPriceBase() == null ? -1 : p.getPriceBase() + p.getPriceDelivery();
    }

    /** Old products of a user of their own (ids below the seed's, no price), enough for more than one page. */
    private static void addOldProducts(int count) {
        // The old products belong to a user of their own, so the seeded users' walls and counts
        // are unchanged.
        UserInfo pager = new UserInfo();
        pager.setIdentifier("walltests-pager");
        pager.setUserTypeId(UserInfo.UserTypeInfo.BASIC);
        SocialUserInfo adder = new SocialUserInfo(pager.getIdentifier(), null, null, "Pager", null, 0, 0, count);
        synchronized (backend) {
            backend.users.put(pager.getIdentifier(), pager);
            ProductCategoryInfo other = backend.categories.get(5);
            for (int i = 0; i < count; i++) {
                // Ids run 0, -1, ..., -(count-1); dates run 400 + i days back (86400000 ms a day),
                // so with 35, from 400 to 434 days old; category 5 and product 1's image are
                // reused.
                backend.products.put(-i, new ProductInfo(-i, SiteInfo.EBAY, other, new Date(System.currentTimeMillis() - (400L + i) * 86400000L),
                        adder, backend.products.get(1).getImageUrl(), "Old item " + i, null, null, null, null, null, null, null));
            }
        }
    }

    private static void removeOldProducts(int count) {
        synchronized (backend) {
            // This removes the same ids that addOldProducts created, so it must be given the same
            // count.
            for (int i = 0; i < count; i++) backend.products.remove(-i);
            backend.users.remove("walltests-pager");
        }
    }

    /** Scrolls to the last rows and lets the list stop there, then waits for the next page. */
    private static void scrollToEnd(final Activity a) {
        final int before = shownIds(a).size();
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(rows(a), "mOnScrollListener");
        // Reports the last three of before rows as visible; with 30 loaded, the first visible row
        // is 27, three are visible and the total is 30.
        scroll.onScroll(rows(a), before - 3, 3, before);
        scroll.onScrollStateChanged(rows(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the next page", new Callable<Boolean>() {
            public Boolean call() {
                // The wait also ends when the end of the list is reached, so the scrolling loop in
                // the home test always finishes.
                return shownIds(a).size() > before || footer(a).equals(a.getString(R.string.endOfList));
            }
        });
    }
}
