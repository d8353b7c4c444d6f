/*
 * Holds product lists fetched for two kinds of request, keyed by the request objects, in a single
 * shared instance with one five-minute expiry for both maps. Any put after expiry drops both maps
 * before storing, and each put restarts the clock. Lookups on an expired cache report a miss
 * without clearing. updateProduct patches an edited product into every cached list in place.
 */
package com.evretro.shoptipz.productslist;

import com.google.common.collect.Maps;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ProductInfo;
import com.evretro.shoptipz.shared.request.synch.GetProductIdsSynchRequest;
import com.evretro.shoptipz.shared.request.synch.GetStatisticsRequest;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ListRequestsCache {

    private static final int MINUTE = 60 * 1000;
    private static final int CACHE_TIMEOUT = 5 * MINUTE; //after 5 minutes send refresh request

    private Map<GetProductIdsSynchRequest, List<ProductDataInfo>> productIdsMap;
    private Map<GetStatisticsRequest, List<ProductDataInfo>> statisticsMap;
    /**
     * Starts at zero, so before the first put every lookup is treated as expired and misses.
     */
    private long lastUpdateTime;
    private static ListRequestsCache instance;

    public static ListRequestsCache getInstance() {
        // Created lazily on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new ListRequestsCache();
        }
        return instance;
    }

    private ListRequestsCache() {
        clearMaps();
    }

    public void clearMaps(){
        productIdsMap = Maps.newHashMap();
        statisticsMap = Maps.newHashMap();
    }

    public boolean containsKey(GetProductIdsSynchRequest request){
        // An expired cache reports a miss and keeps its entries until clearMaps or the next put,
        // which drops them first.
        return shouldClearCache() ? false : productIdsMap.containsKey(request);
    }

    public List<ProductDataInfo> getListFor(GetProductIdsSynchRequest request){
        return shouldClearCache() ? null : productIdsMap.get(request);
    }

    public boolean containsKey(GetStatisticsRequest request){
        return shouldClearCache() ? false : statisticsMap.containsKey(request);
    }

    public List<ProductDataInfo> getListFor(GetStatisticsRequest request){
        return shouldClearCache() ? null : statisticsMap.get(request);
    }

    private boolean shouldClearCache() {
        long currentTime = System.currentTimeMillis();
        // Strictly greater: with a put at time T, a lookup at T plus 300000 ms still hits, and one
        // a millisecond later misses.
        return currentTime - lastUpdateTime  > CACHE_TIMEOUT;
    }

    public void put(GetProductIdsSynchRequest key, List<ProductDataInfo> value){
        if (shouldClearCache()) clearMaps();
        lastUpdateTime = System.currentTimeMillis();
        productIdsMap.put(key, value);
    }

    public void put(GetStatisticsRequest key, List<ProductDataInfo> value){
        if (shouldClearCache()) clearMaps();
        lastUpdateTime = System.currentTimeMillis();
        statisticsMap.put(key, value);
    }

    /**
     * Applies regardless of expiry, touching entries that lookups would already treat as a miss.
     */
    public void updateProduct(ProductDataInfo product) {
        replaceProduct(product, productIdsMap.values());
        replaceProduct(product, statisticsMap.values());
    }

    public void replaceProduct(ProductDataInfo product, Collection<List<ProductDataInfo>> listsOfLists) {
        for (List<ProductDataInfo> productsList : listsOfLists) {
            int i=0;
            for (ProductDataInfo productDataInfo : productsList) {
                ProductInfo productInfo = product.getProduct();
                // Matches by product id and replaces only the first match in each list, writing
                // the given object into the list itself. With no inner product, nothing is
                // replaced.
                if (productInfo != null && productInfo.getId().equals(productDataInfo.getProduct().getId())) {
                    productsList.set(i, product);
                    break;
                }
                i++;
            }
        }
    }

}
