package com.evretro.shoptipz.shared;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Class for keeping API version
 * <p>Particularly for comparison purposes</p>
 */
public class ApiVersion implements Comparator<ApiVersion> {

	public static final String SEPARATOR = ".";

	/**
	 * Latest API version
	 */
	public static final ApiVersion LATEST = new ApiVersion("2.4.4");

	/**
	 * Oldest supported API version
	 */
	public static final ApiVersion OLDEST_SUPPORTED = new ApiVersion("2.4.2");
	
	/**
	 * Default API version
	 */
	public static final ApiVersion DEFAULT = new ApiVersion("0.0.0");
	
	/**
	 * constructs API object from string value
	 * <p>
	 * if string value is in non-valid format
	 * <em>DEFAULT</em> value will be used
	 * </p>
	 *
	 * @param version
	 * String representation of version (i.e. <em>2.4.4</em>)
	 */
	public static ApiVersion parseApiVersion(String version) {
		ApiVersion toRet = ApiVersion.DEFAULT;
		try {
			toRet = new ApiVersion(version);
		} catch (Exception e) {
			// Keep default if there is problem
		}
		return toRet;
	}

	private int major;
	private int minor;
	private int build;

	private ApiVersion(String version) {
		this(new StringTokenizer(version, ApiVersion.SEPARATOR));
	}

	private ApiVersion(StringTokenizer tokens) {
		this(Integer.parseInt(tokens.nextToken()),
				Integer.parseInt(tokens.nextToken()),
				Integer.parseInt(tokens.nextToken()));
	}

	private ApiVersion(int major, int minor, int build) {
		super();
		this.major = major;
		this.minor = minor;
		this.build = build;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getBuild() {
		return build;
	}

	public void setBuild(int build) {
		this.build = build;
	}

	/**
	 * Compares this object with specified object
	 * <p>negative if this version is older than the given one</p>
	 * <p>positive if this version is newer than the given one</p>
	 * <p>(analogous to {@link ApiVersion#compare(ApiVersion, ApiVersion)})</p>
	 *
	 * @param apiVersion
	 * API version object
	 * @return
	 * Comparison result
	 */
	public int compareTo(ApiVersion apiVersion) {
		return compare(this, apiVersion);
	}

	/**
	 * Checks if this object has version older than given object
	 *
	 * @param apiVersion
	 * API version object
	 * @return
	 * <code>true</code> - 	this object has version older than <b>apiVersion</b><br/>
	 * <code>false</code> - otherwise
	 */
	public boolean isOlderThan(ApiVersion apiVersion) {
		return compare(this, apiVersion) < 0;
	}

	/**
	 * Checks if this object has version newer than given object
	 *
	 * @param apiVersion
	 * API version object
	 * @return
	 * <code>true</code> - 	this object has version newer than <b>apiVersion</b><br/>
	 * <code>false</code> - otherwise
	 */
	public boolean isNewerThan(ApiVersion apiVersion) {
		return compare(this, apiVersion) > 0;
	}

	/**
	 * <p>Compares two objects of version</p>
	 * <p>negative if <b>version1</b> is older than <b>version2</b></p>
	 * <p>positive if <b>version1</b> is newer than <b>version2</b></p>
	 *
	 * @param version1
	 * first API version object
	 * @param version2
	 * second API version object
	 * @return
	 * Comparison result
	 */
	@Override
	public int compare(ApiVersion version1, ApiVersion version2) {
		int res = version1.getMajor() - version2.getMajor();
		if (res == 0) {
			res = version1.getMinor() - version2.getMinor();
		}

		if (res == 0) {
			res = version1.getBuild() - version2.getBuild();
		}
		return res;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ApiVersion))
			return false;

		ApiVersion that = (ApiVersion) o;

		if (getMajor() != that.getMajor())
			return false;
		if (getMinor() != that.getMinor())
			return false;
		return getBuild() == that.getBuild();

	}

	@Override
	public int hashCode() {
		int result = getMajor();
		result = 31 * result + getMinor();
		result = 31 * result + getBuild();
		return result;
	}

	@Override
	public String toString() {
		return String.format("%S%S%S%S%S", major, SEPARATOR, minor, SEPARATOR,
				build);
	}

}
