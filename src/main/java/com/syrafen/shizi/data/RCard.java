package com.syrafen.shizi.data;

/**
 * One entry of a downloaded book's index.json. The file names are relative to the book's folder.
 */
public class RCard {
	private String name;
	private String imageFileName;
	private String soundFileName;
	private String imageTopicFileName;

	public String getName() {
		return name;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public String getSoundFileName() {
		return soundFileName;
	}

	public String getImageTopicFileName() {
		return imageTopicFileName;
	}
}
