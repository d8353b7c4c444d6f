/*
 * Carries a search string and a set of toggles naming which product text fields (header, intro,
 * description) are included. equals and hashCode both use these two fields, treating two nulls as
 * equal, so equal instances hash alike.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;
import java.util.Set;

public class SearchParamsInfo implements Serializable {

    private String searchString;

    /**
     * Package-private, unlike searchString, so classes in this package can read and write it
     * directly without the accessors.
     */
    Set<SearchToggleInfo> toggles;

    // Serializable
    public SearchParamsInfo() {
    }

    public SearchParamsInfo(String searchString, Set<SearchToggleInfo> toggles) {
        this.searchString = searchString;
        this.toggles = toggles;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public Set<SearchToggleInfo> getToggles() {
        return toggles;
    }

    public void setToggles(Set<SearchToggleInfo> toggles) {
        this.toggles = toggles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchParamsInfo)) return false;

        SearchParamsInfo that = (SearchParamsInfo) o;

        // Two null strings count as equal; null against non-null is unequal.
        if (getSearchString() != null ? !getSearchString().equals(that.getSearchString()) : that.getSearchString() != null)
            return false;
        // Set.equals ignores order, so {INCLUDE_HEADER, INCLUDE_INTRO} matches the same two
        // toggles in any order.
        return !(getToggles() != null ? !getToggles().equals(that.getToggles()) : that.getToggles() != null);

    }

    @Override
    public int hashCode() {
        // A null field adds 0; with both fields null the hash is 0.
        int result = getSearchString() != null ? getSearchString().hashCode() : 0;
        result = 31 * result + (getToggles() != null ? getToggles().hashCode() : 0);
        return result;
    }


    public static enum SearchToggleInfo {
        INCLUDE_HEADER,
        INCLUDE_INTRO,
        INCLUDE_DESCRIPTION
    }

}
