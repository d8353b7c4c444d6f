/*
 * Pairs the Result passed to Response with an array of product ids; the getter returns that same
 * array, not a copy.
 */
package com.evretro.shoptipz.shared.response;

import java.io.Serializable;

public class GetProductIdsResponse extends Response implements Serializable {

    private Integer[] ids;

    public GetProductIdsResponse() {
    }

    public GetProductIdsResponse(Result result, Integer[] ids) {
        super(result);
        this.ids = ids;
    }

    public Integer[] getIds() {
        return ids;
    }
}
