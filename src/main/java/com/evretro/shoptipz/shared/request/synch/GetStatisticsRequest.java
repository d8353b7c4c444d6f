/*
 * Statistics request that may carry a ProductsListType next to the login info handed to
 * SynchRequest. equals and hashCode add that type to the superclass comparison.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.ProductsListType;
import com.evretro.shoptipz.shared.info.LoginInfo;

public class GetStatisticsRequest extends SynchRequest {

    /**
     * After Java deserialization this field is null, so a rebuilt request hashes and compares like
     * one created without a type.
     */
    private transient ProductsListType type; //not serialized

    public GetStatisticsRequest() {
    }

    public GetStatisticsRequest(LoginInfo loginInfo) {
        super(loginInfo);
    }

    public GetStatisticsRequest(LoginInfo loginInfo, ProductsListType type) {
        // Delegates to the one-argument constructor so the login setup happens in one place before
        // the type is set.
        this(loginInfo);
        this.type = type;
    }

    public ProductsListType getType() {
        return type;
    }

    public void setType(ProductsListType type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null type adds 0, so it hashes like the superclass state alone, multiplied by 31.
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The obj.getClass() call that follows depends on super.equals having returned false for a
        // null argument.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        GetStatisticsRequest other = (GetStatisticsRequest) obj;
        // Compared by reference with ==, so two types match only when they are the same object.
        if (type != other.type)
            return false;
        return true;
    }
}
