/*
 * A signed-in request that adds a reason and a text, both fixed at construction. The login info
 * goes to SynchRequest, so two feedback requests from the same login compare equal whatever their
 * reason or text.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;

/**
 * A Contact us message: the chosen reason and the text.
 */
public class AddUserFeedbackRequest extends SynchRequest {

    private String reason;
    private String text;

    public AddUserFeedbackRequest() {
    }

    public AddUserFeedbackRequest(LoginInfo loginInfo, String reason, String text) {
        super(loginInfo);
        this.reason = reason;
        this.text = text;
    }

    public String getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }
}
