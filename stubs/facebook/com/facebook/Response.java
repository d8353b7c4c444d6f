// Stand-in for the Facebook Android SDK 3 class com.facebook.Response: passed along, never read by the app.
package com.facebook;

public class Response {
}
