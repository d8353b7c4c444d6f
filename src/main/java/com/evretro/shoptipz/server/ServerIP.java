package com.evretro.shoptipz.server;

/**
 * implementation of possibility to choose between server locations
 * 
 */
public class ServerIP {
	
	/**
	 * Standard Local server address
	 */
	public static String SERVER_ADDRESS_LOCAL = 
			"http://192.168.2.15:8080/";
	
	/**
	 * Testing phase server address
	 */
	public static String SERVER_ADDRESS_TEST = 
			"http://api.example/server-side-test/";
	
	/**
	 * Production phase server address
	 */
	public static String SERVER_ADDRESS_PROD = System.getProperty("shoptipz.server",
			"https://api.example/server-side/");
	
	
	/**
	 * Address of current server
	 */
	public static String SERVER_ADDRESS = SERVER_ADDRESS_PROD;
}
