/*
 * Serializable base type for request objects; it declares no fields or methods of its own.
 */
package com.evretro.shoptipz.shared.request;

import java.io.Serializable;

public class Request implements Serializable {
}
