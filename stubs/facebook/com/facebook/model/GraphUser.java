// Stand-in for the Facebook Android SDK 3 type com.facebook.model.GraphUser: the signed-in account's profile.
package com.facebook.model;

public class GraphUser {
	private final String id;
	private final String firstName;
	private final String lastName;

	public GraphUser(String id, String firstName, String lastName) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getId() {
		return id;
	}

	/** The stand-in's accounts have no username. */
	public String getUsername() {
		return null;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
