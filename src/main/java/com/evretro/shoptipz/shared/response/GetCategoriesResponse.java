/*
 * Wraps a Result status and an array of product category records.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.product.ProductCategoryInfo;

import java.io.Serializable;

public class GetCategoriesResponse extends Response implements Serializable {

    /**
     * Package-private, so classes in this package can read or assign the array without the
     * accessors. The array is stored and returned without copying.
     */
    ProductCategoryInfo[] categories;

    public GetCategoriesResponse() {
    }

    public GetCategoriesResponse(Result result, ProductCategoryInfo[] categories) {
        super(result);
        this.categories = categories;
    }

    public ProductCategoryInfo[] getCategories() {
        return categories;
    }

    public void setCategories(ProductCategoryInfo[] categories) {
        this.categories = categories;
    }

}
