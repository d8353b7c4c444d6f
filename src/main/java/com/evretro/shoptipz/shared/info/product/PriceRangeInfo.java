/*
 * Holds a minimum and a maximum price as nullable Double values, set only through the constructor
 * and read through getters. It has value equality, so two ranges with the same bounds match in
 * hashed collections.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

/**
 * A price range, both bounds included.
 */
public class PriceRangeInfo implements Serializable {

    private Double minPrice;
    private Double maxPrice;

    public PriceRangeInfo() {
    }

    public PriceRangeInfo(Double minPrice, Double maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PriceRangeInfo)) return false;
        PriceRangeInfo that = (PriceRangeInfo) o;
        // Each bound matches when both sides are null or both are equal by Double.equals, so a
        // null bound never matches 0.0.
        return (minPrice != null ? minPrice.equals(that.minPrice) : that.minPrice == null)
                && (maxPrice != null ? maxPrice.equals(that.maxPrice) : that.maxPrice == null);
    }

    @Override
    public int hashCode() {
        // The 31 * first + second pattern puts the bounds in order, so a range of 1.0 to 2.0
        // normally hashes apart from 2.0 to 1.0.
        int result = minPrice != null ? minPrice.hashCode() : 0;
        return 31 * result + (maxPrice != null ? maxPrice.hashCode() : 0);
    }
}
