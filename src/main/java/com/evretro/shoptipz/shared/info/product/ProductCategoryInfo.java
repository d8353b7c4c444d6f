package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

/**
 * A product category. Codes start at 1; 0 stands for no category.
 */
public class ProductCategoryInfo implements Serializable {

    private int code;
    private String name;

    public ProductCategoryInfo() {
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
