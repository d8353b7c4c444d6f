/*
 * An empty serializable type with no fields or methods of its own.
 */
package com.evretro.shoptipz.shared.info;

import java.io.Serializable;

public class FileS3Info implements Serializable {
}
