package com.evretro.shoptipz.shared.request;

/**
 * Asks for the credentials of the account with this e-mail address to be mailed to it.
 */
public class RetrieveCredentialsRequest extends Request {

    private String emailAddress;

    public RetrieveCredentialsRequest() {
    }

    public RetrieveCredentialsRequest(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
