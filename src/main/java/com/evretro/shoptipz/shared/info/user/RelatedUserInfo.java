/*
 * A serializable reference to a user by identifier, image identifier, image URL and nickname.
 * equals and hashCode compare all four fields, treating null as equal only to null, and hash with
 * the usual multiply-by-31 chain so equal instances always get the same hash.
 */
package com.evretro.shoptipz.shared.info.user;

import java.io.Serializable;

public class RelatedUserInfo implements Serializable {

    private String userIdentifier;
    private String userImageIdentifier;
    private String userImageUrl;
    private String userNickname;

    /**
     * No-arg constructor leaves all four fields null until the setters are called.
     */
    public RelatedUserInfo() {
    }

    public RelatedUserInfo(String userIdentifier, String userImageIdentifier, String userImageUrl, String userNickname) {
        this.userIdentifier = userIdentifier;
        this.userImageIdentifier = userImageIdentifier;
        this.userImageUrl = userImageUrl;
        this.userNickname = userNickname;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserImageIdentifier() {
        return userImageIdentifier;
    }

    public void setUserImageIdentifier(String userImageIdentifier) {
        this.userImageIdentifier = userImageIdentifier;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    @Override
    public String toString() {
        return "RelatedUserInfo{" +
                "userIdentifier='" + userIdentifier + '\'' +
                ", userImageIdentifier='" + userImageIdentifier + '\'' +
                ", userImageUrl='" + userImageUrl + '\'' +
                ", userNickname='" + userNickname + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof accepts subclasses, and only these four fields are compared, so a subclass
        // adding fields is equal to a base instance with the same four values unless it overrides
        // equals.
        if (!(o instanceof RelatedUserInfo)) return false;

        RelatedUserInfo that = (RelatedUserInfo) o;

        // Each field check returns false when exactly one side is null or both are non-null and
        // differ; two nulls pass.
        if (getUserIdentifier() != null ? !getUserIdentifier().equals(that.getUserIdentifier()) : that.getUserIdentifier() != null)
            return false;
        if (getUserImageIdentifier() != null ? !getUserImageIdentifier().equals(that.getUserImageIdentifier()) : that.getUserImageIdentifier() != null)
            return false;
        if (getUserImageUrl() != null ? !getUserImageUrl().equals(that.getUserImageUrl()) : that.getUserImageUrl() != null)
            return false;
        // The last field's result is returned directly instead of through another if.
        return !(getUserNickname() != null ? !getUserNickname().equals(that.getUserNickname()) : that.getUserNickname() != null);

    }

    @Override
    public int hashCode() {
        // Null fields contribute 0. Example: identifier "a" (hash 97) with the other three null
        // gives 97, then 3007, 93217, 2889727 after the three multiplications by 31.
        int result = getUserIdentifier() != null ? getUserIdentifier().hashCode() : 0;
        result = 31 * result + (getUserImageIdentifier() != null ? getUserImageIdentifier().hashCode() : 0);
        result = 31 * result + (getUserImageUrl() != null ? getUserImageUrl().hashCode() : 0);
        result = 31 * result + (getUserNickname() != null ? getUserNickname().hashCode() : 0);
        return result;
    }
}
