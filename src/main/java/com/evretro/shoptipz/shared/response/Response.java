/*
 * Base type for the response classes: it holds one Result status, which subclasses set through
 * super(result). The no-argument constructor leaves the status null for setResult to fill. The
 * nested Result enum lists the possible outcomes, each paired with a fixed description string.
 * toString reports only the enum constant name, not that description.
 */
package com.evretro.shoptipz.shared.response;

import java.io.Serializable;

public class Response implements Serializable {

    /**
     * SUCCESS is the one success outcome; every other constant describes a failure. Related
     * failures share a name prefix, for example FAILED_REG for registration problems.
     */
    public enum Result {
        SUCCESS("Success"),
        FAILED("Failed, internal error"),
        FAILED_LOGIN("Login failed, invalid credentials."),
        FAILED_REG("Registration failure."),
        FAILED_REG_INV_USER("Registration failure. User is invalid."),
        FAILED_REG_NO_IDENTIFIER("Registration failure. No identifier provided."),
        FAILED_REG_INV_NICK("Registration failure, nickname is invalid."),
        FAILED_REG_INV_EMAIL("Registration failure, email address is invalid."),
        FAILED_REG_INV_FBID("Registration failure, Facebook id is invalid."),
        FAILED_REG_INV_STATUS_TEXT("Registration failure, status text is invalid."),
        FAILED_REG_NICK_AE("Registration failure, nickname already exists."),
        FAILED_REG_EMAIL_AE("Registration failure, email already exists."),
        FAILED_REG_FBID_AE("Registration failure, Facebook id already exists."),
        FAILED_REG_INV_USER_TYPE("Registration failure, user type is invalid."),
        FAILED_REG_INV_FIRST_NAME("Registration failure, first name provided is invalid."),
        FAILED_REG_INV_LAST_NAME("Registration failure, last name provided is invalid."),
        FAILED_REG_INV_PASSWORD("Registration failure, password provided is invalid."),
        FAILED_REG_INV_LOCALE("Registration failure, locale provided is invalid."),
        FAILED_INTERNET_CONNECTION_DOWN("Please check your internet connection."),
        FAILED_PROD_ADD_AE("Product addition failure, already exists."),
        FAILED_EBAY("Ebay-related failure"),
        FAILED_UNKNOWN_SITE("Unknown site encountered"),
        FAILED_SITE_API_BLOCKED_ACCESS("The API of the site blocked access to the data"),
        FAILED_SITE("Site-related failure"),
        FAILED_CAN_NOT_REACH_SERVER("Can not reach server, please try again later."),
        FAILED_UPD("Update failure."),
        FAILED_INV_RELATION("Invalid relation."),
        FAILED_DEPRECATED_API("Upgrade required."),
        /**
         * This lone semicolon after the trailing comma ends the constant list, so the field,
         * constructor and method can follow.
         */
        ;
        /**
         * Assigned only by the private constructor and never changed afterwards. getDescription
         * returns this text, whereas name() and toString return the constant identifier.
         */
        private String description;

        private Result(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Null when built through the no-argument constructor, so readers of getResult must allow for
     * a missing status.
     */
    private Result result;

    public Response() {
    }

    public Response(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Prints the constant name, e.g. Response{result=FAILED_LOGIN}, not its description. The
     * subclasses here do not override it, so their payload fields never appear.
     */
    @Override
    public String toString() {
        return "Response{" +
                "result=" + result +
                '}';
    }
}
