package com.evretro.shoptipz.shared;

import java.io.File;

/**
 * Object for holding Image files
 *
 */
public class ImageFile {
	
	/**
	 * Image file
	 */
	private File file;
	
	public ImageFile(){
		
	}
	
	public ImageFile(File file){
		setFile(file);
	}

	/**
	 * @return file
	 * Image file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @param file 
	 * Image file
	 */
	public void setFile(File file) {
		if (!isValidImage(file)) {
			throw new IllegalArgumentException(String.format("File %s is not a valid image", file.getPath()));
		}
		else {
			this.file = file;
		}
	}
	
	private boolean isValidImage(File file) {
		// no validation yet, every file is accepted
		return true;
	}

}
