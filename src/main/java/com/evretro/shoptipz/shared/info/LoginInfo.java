/*
 * Carries one login attempt's credentials: the kind of login (EMAIL, FACEBOOK_ID or GUEST), an
 * identifier, a password and the client API version as plain text. Instances are equal, and hash
 * alike, exactly when all four fields match, with nulls allowed in each.
 */
package com.evretro.shoptipz.shared.info;

public class LoginInfo {

	private LoginInfoType loginInfoType;
	private String identifier;
	private String password;
	/**
	 * Stored as raw text. ApiVersion.parseApiVersion can turn it into a comparable version and
	 * yields 0.0.0 when the text is malformed.
	 */
	private String apiVersion;

	public LoginInfo() {
	}

	public LoginInfo(LoginInfoType type, String identifier, String password,
					 String apiVersion) {
		super();
		this.loginInfoType = type;
		this.identifier = identifier;
		this.password = password;
		this.apiVersion = apiVersion;
	}

	public LoginInfoType getLoginInfoType() {
		return loginInfoType;
	}

	public void setLoginInfoType(LoginInfoType type) {
		loginInfoType = type;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	/**
	 * Folds the four fields in with the usual multiply-by-31 scheme, counting a null field as 0,
	 * so objects that are equal under equals share a hash.
	 */
	@Override
	public int hashCode() {
		int result = getLoginInfoType() != null ? getLoginInfoType().hashCode() : 0;
		result = 31 * result + (getIdentifier() != null ? getIdentifier().hashCode() : 0);
		result = 31 * result + (getPassword() != null ? getPassword().hashCode() : 0);
		result = 31 * result + (getApiVersion() != null ? getApiVersion().hashCode() : 0);
		return result;
	}



	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LoginInfo))
			return false;

		LoginInfo loginInfo = (LoginInfo) o;

		// Enum constants are singletons, so a reference check is enough here and also treats two
		// null types as equal.
		if (getLoginInfoType() != loginInfo.getLoginInfoType())
			return false;
		if (getIdentifier() != null ? !getIdentifier().equals(loginInfo.getIdentifier())
				: loginInfo.getIdentifier() != null)
			return false;
		if (getPassword() != null ? !getPassword().equals(loginInfo.getPassword())
				: loginInfo.getPassword() != null)
			return false;
		return getApiVersion() != null
				? getApiVersion().equals(loginInfo.getApiVersion())
				: loginInfo.getApiVersion() == null;

	}

	public enum LoginInfoType {
		EMAIL,
		FACEBOOK_ID,
		GUEST
	}

}
