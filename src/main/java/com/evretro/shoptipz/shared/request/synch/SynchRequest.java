/*
 * Base for requests sent with a LoginInfo; subclasses pass it up through the constructor and read
 * it back through the getter.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.request.Request;

/**
 * A request made on behalf of a signed-in user. Equality and hash cover the login info only.
 */
public class SynchRequest extends Request {

    private LoginInfo loginInfo;

    public SynchRequest() {
    }

    public SynchRequest(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Override
    public int hashCode() {
        return loginInfo == null ? 0 : loginInfo.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // getClass is used rather than instanceof, so a SynchRequest never equals a subclass
        // instance with the same login, and equality stays symmetric.
        if (obj == null || getClass() != obj.getClass())
            return false;
        SynchRequest other = (SynchRequest) obj;
        return loginInfo == null ? other.loginInfo == null : loginInfo.equals(other.loginInfo);
    }
}
