/*
 * A serializable user account record: type and status, the dates that go with them, a login
 * failure count, name and contact fields, password and token, locale, a Facebook id, a status text
 * and optional extra data. Both full constructors leave identifier null, so it is only set through
 * setIdentifier. The shorter of the two delegates with null extra data. There is no equals or
 * hashCode override, so instances compare by identity.
 */
package com.evretro.shoptipz.shared.info.user;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable {

    /**
     * Leaves every field null, including loginFailures.
     */
    public UserInfo() {

    }

    /**
     * The kinds of user account.
     */
    public static enum UserTypeInfo {
        BASIC, GUEST, EDITOR
    }

    /**
     * The account states that status can hold.
     */
    public static enum UserStatusInfo {
        ACTIVE, DISABLED, DELETED
    }

    private String identifier;

    private UserTypeInfo userTypeId;
    /**
     * Date fields keep the caller's Date objects by reference, unlike ProductInfo, which converts
     * to milliseconds.
     */
    private Date dateAdded;
    private UserStatusInfo status;
    private Date dateStatus;
    /**
     * An Integer, so it can be null as well as 0; the constructors store it as passed.
     */
    private Integer loginFailures;

    // User Fields
    private String nickname;
    private String firstName;
    private String lastName;
    private String password;
    private String emailAddress;
    private String token;

    private String locale;
    private String facebookId;
    private String statusText;

    /**
     * Null when built with the shorter constructor or the no-arg one.
     */
    private UserExtraDataInfo extraDataInfo;

    public UserInfo(UserTypeInfo userTypeId, Date dateAdded, UserStatusInfo status, Date dateStatus, Integer loginFailures,
                    String nickname, String firstName, String lastName,
                    String password, String emailAddress, String token, String locale, String facebookId, String statusText) {
        // Delegates with extraDataInfo set to null.
        this(userTypeId, dateAdded, status, dateStatus, loginFailures, nickname,
                firstName, lastName, password, emailAddress, token, locale, facebookId, statusText,
                null);
    }

    public UserInfo(UserTypeInfo userTypeId, Date dateAdded, UserStatusInfo status, Date dateStatus, Integer loginFailures,
                    String nickname, String firstName, String lastName,
                    String password, String emailAddress, String token, String locale, String facebookId, String statusText,
                    UserExtraDataInfo extraDataInfo) {
        // No constructor takes an identifier; it must be assigned afterwards through
        // setIdentifier.
        this.identifier = null;
        this.userTypeId = userTypeId;
        this.dateAdded = dateAdded;
        this.status = status;
        this.dateStatus = dateStatus;
        this.loginFailures = loginFailures;
        this.nickname = nickname;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.emailAddress = emailAddress;
        this.token = token;
        this.locale = locale;
        this.facebookId = facebookId;
        this.statusText = statusText;
        this.extraDataInfo = extraDataInfo;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public UserTypeInfo getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(UserTypeInfo userTypeId) {
        this.userTypeId = userTypeId;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public UserStatusInfo getStatus() {
        return status;
    }

    public void setStatus(UserStatusInfo status) {
        this.status = status;
    }

    public Date getDateStatus() {
        return dateStatus;
    }

    public void setDateStatus(Date dateStatus) {
        this.dateStatus = dateStatus;
    }

    public Integer getLoginFailures() {
        return loginFailures;
    }

    public void setLoginFailures(Integer loginFailures) {
        this.loginFailures = loginFailures;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * May return null; callers must check before reading counts or follower arrays.
     */
    public UserExtraDataInfo getExtraDataInfo() {
        return extraDataInfo;
    }

    public void setExtraDataInfo(UserExtraDataInfo extraDataInfo) {
        this.extraDataInfo = extraDataInfo;
    }
}
