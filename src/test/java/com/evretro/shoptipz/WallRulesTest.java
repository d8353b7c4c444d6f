/*
 * Checks the rules behind the walls directly on the app's classes: how the list-request cache
 * matches and expires entries, how the popular top ten is merged from the statistics, and which
 * price-range selections count as a filter. The Enclosed runner runs each nested class as its own
 * test class. ListCacheAndTopTen reaches a private constructor and a private static method through
 * reflection. PriceRuleAndBackendFilters extends AppTestSupport, so it can build a
 * ProductsListFragment in the app environment.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evretro.shoptipz.common.Constants;
import com.evretro.shoptipz.productslist.ListRequestsCache;
import com.evretro.shoptipz.productslist.ProductsListFragment;
import com.evretro.shoptipz.productslist.requests.FetchProductsStatisticsListTask;
import com.evretro.shoptipz.shared.ApiVersion;
import com.evretro.shoptipz.shared.ProductsListType;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.StatisticsInfo;
import com.evretro.shoptipz.shared.info.product.PriceRangeInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.SearchParamsInfo;
import com.evretro.shoptipz.shared.request.synch.GetProductIdsSynchRequest;
import com.evretro.shoptipz.shared.request.synch.GetStatisticsRequest;
import com.google.common.collect.Sets;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** The rules the walls, filters, search, categories and popular list rest on. */
@RunWith(Enclosed.class)
public class WallRulesTest {

    /**
     * A fixed login; the cache tests build a second LoginInfo with another email to show that the
     * login is part of the key.
     */
    private static final LoginInfo ME = new LoginInfo(LoginInfo.LoginInfoType.EMAIL, "walltests-rules@example.com", "pw",
            ApiVersion.LATEST.toString());

    /** The home wall's first request, as ProductsListFragment builds it, with the given last product id and filters. */
    private static GetProductIdsSynchRequest wall(LoginInfo login, long maxProductId, Set<PriceRangeInfo> prices) {
        // Only the login, maxProductId and price set vary; every other argument is fixed, so two
        // calls with the same arguments build equal but distinct requests.
        return new GetProductIdsSynchRequest(login, Constants.NUM_PRODUCTS_TO_FETCH, null, null, maxProductId, false, false,
                prices, new SearchParamsInfo(null, null), null, null, null, null, null);
    }

    public static class ListCacheAndTopTen {

        /**
         * One list instance is shared, so assertSame proves the cache returns the very list it was
         * given.
         */
        private final List<ProductDataInfo> list = new ArrayList<>();

        /**
         * The constructor is not accessible, so it is opened through reflection; each test gets
         * its own cache instead of the one getInstance returns.
         */
        private static ListRequestsCache freshCache() throws Exception {
            Constructor<ListRequestsCache> c = ListRequestsCache.class.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        }

        @Test
        public void cacheIsKeyedByEqualRequests() throws Exception {
            ListRequestsCache cache = freshCache();
            // The lookup uses a separately built request, so a hit means the key is matched by
            // equality, not by identity.
            cache.put(wall(ME, Long.MAX_VALUE, null), list);
            assertSame(list, cache.getListFor(wall(ME, Long.MAX_VALUE, null)));
            // Changing just the last product id, the price set or the login each gives a different
            // key.
            assertFalse(cache.containsKey(wall(ME, 8L, null)));
            assertFalse(cache.containsKey(wall(ME, Long.MAX_VALUE, Sets.newHashSet(Constants.priceRanges[0]))));
            LoginInfo other = new LoginInfo(LoginInfo.LoginInfoType.EMAIL, "other@example.com", "pw", ApiVersion.LATEST.toString());
            assertFalse(cache.containsKey(wall(other, Long.MAX_VALUE, null)));

            // Statistics requests share the cache and are keyed by their list type as well.
            cache.put(new GetStatisticsRequest(ME, ProductsListType.USERS_TOP_10), list);
            assertTrue(cache.containsKey(new GetStatisticsRequest(ME, ProductsListType.USERS_TOP_10)));
            assertFalse(cache.containsKey(new GetStatisticsRequest(ME, ProductsListType.ALL)));
        }

        @Test
        public void cacheExpiresFiveMinutesAfterTheLastPut() throws Exception {
            ListRequestsCache cache = freshCache();
            assertFalse(cache.containsKey(wall(ME, Long.MAX_VALUE, null)));
            cache.put(wall(ME, Long.MAX_VALUE, null), list);
            // 5 * 60 * 1000 = 300000 ms.
            long fiveMinutes = 5 * 60 * 1000;
            // Setting the last put 2 s inside the window keeps the entry; 2 s past it, the entry
            // is gone and getListFor returns null.
            ReflectionHelpers.setField(cache, "lastUpdateTime", System.currentTimeMillis() - fiveMinutes + 2000);
            assertTrue(cache.containsKey(wall(ME, Long.MAX_VALUE, null)));
            ReflectionHelpers.setField(cache, "lastUpdateTime", System.currentTimeMillis() - fiveMinutes - 2000);
            assertFalse(cache.containsKey(wall(ME, Long.MAX_VALUE, null)));
            assertNull(cache.getListFor(wall(ME, Long.MAX_VALUE, null)));
            cache.put(wall(ME, 8L, null), list); // a put after expiry drops the stale entries
            assertTrue(cache.containsKey(wall(ME, 8L, null)));
            assertFalse(cache.containsKey(wall(ME, Long.MAX_VALUE, null)));
        }

        private static Integer[] top(Integer[] week, Integer[] month, Integer[] all) throws Exception {
            // extractTopProds is private and static, so it is invoked with a null receiver, with
            // 10 as the count limit.
            Method m = FetchProductsStatisticsListTask.class.getDeclaredMethod("extractTopProds", StatisticsInfo.class, int.class);
            m.setAccessible(true);
            return (Integer[]) m.invoke(null, new StatisticsInfo(week, month, all, null), 10);
        }

        @Test
        public void topTenTakesWeekThenMonthThenAllTimes() throws Exception {
            // The merge takes the week's 4, then the month's 5 (9 so far), then just 21 from all
            // times to reach 10.
            assertArrayEquals(new Integer[]{1, 2, 3, 4, 11, 12, 13, 14, 15, 21},
                    top(new Integer[]{1, 2, 3, 4}, new Integer[]{11, 12, 13, 14, 15}, new Integer[]{21, 22, 23, 24, 25, 26, 27, 28}));
            // Null arrays are skipped and duplicates are kept (7 appears twice); with only 3 ids,
            // all are returned.
            assertArrayEquals(new Integer[]{7, 7, 5}, top(null, new Integer[]{7}, new Integer[]{7, 5}));
            // An empty week with the others null gives an empty array, not null.
            assertArrayEquals(new Integer[0], top(new Integer[0], null, null));
        }
    }

    public static class PriceRuleAndBackendFilters extends AppTestSupport {

        @Test
        public void allOrNoPriceRangesMeanNoFilter() throws Exception {
            // getPriceRanges takes one flag per price range.
            Method m = ProductsListFragment.class.getDeclaredMethod("getPriceRanges", boolean[].class);
            m.setAccessible(true);
            ProductsListFragment f = new ProductsListFragment();
            // No range chosen and all five chosen both return null, meaning no price filter.
            assertNull(m.invoke(f, new boolean[5]));
            assertNull(m.invoke(f, new boolean[]{true, true, true, true, true}));
            // Flags at indexes 1 and 4 map to priceRanges[1] and priceRanges[4].
            assertEquals(Sets.newHashSet(Constants.priceRanges[1], Constants.priceRanges[4]),
                    m.invoke(f, new boolean[]{false, true, false, false, true}));
            // Four of five chosen is still a filter, a set of four.
            assertEquals(4, ((Set<?>) m.invoke(f, new boolean[]{true, true, true, true, false})).size());
        }
    }
}
