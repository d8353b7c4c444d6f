/*
 * Logs a POST request's URI and then its body, written into an in-memory stream, under the
 * caller's tag.
 */
package com.evretro.shoptipz.common;

import java.io.IOException;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.http.client.methods.HttpPost;

public class DebugUtils {
	
	public static void printPostRequest(String TAG, HttpPost httpPost)
	{
		try
		{
			Logger.log(TAG, httpPost.getURI().toString());
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			// Copies the request body into the buffer so it can be logged as text.
			httpPost.getEntity().writeTo(s);
			Logger.log(TAG, s.toString());
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
