/*
 * Carries two mutable int counts, likes and dislikes, filled through the constructor or the
 * setters, which store any int as given.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

/**
 * Like and dislike counts of one product.
 */
public class ProductVotesDataInfo implements Serializable {

    private int numOfLikes;
    private int numOfDislikes;

    /**
     * The no-argument constructor leaves both counts at 0.
     */
    public ProductVotesDataInfo() {
    }

    public ProductVotesDataInfo(int numOfLikes, int numOfDislikes) {
        this.numOfLikes = numOfLikes;
        this.numOfDislikes = numOfDislikes;
    }

    public int getNumOfLikes() {
        return numOfLikes;
    }

    public void setNumOfLikes(int numOfLikes) {
        this.numOfLikes = numOfLikes;
    }

    public int getNumOfDislikes() {
        return numOfDislikes;
    }

    public void setNumOfDislikes(int numOfDislikes) {
        this.numOfDislikes = numOfDislikes;
    }
}
