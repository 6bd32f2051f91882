/*
 * Holds one bundled card as Android resource IDs for its image, topic image and sound, plus its
 * display name. The constructor takes the topic image ID second and the sound ID third, which
 * differs from the field order, so check argument order at call sites.
 */
package com.syrafen.shizi.data;

public class LCard {
	private int imageResID;
	private int soundResID;
	private int imageTopicResID;
	private String name;
	
	public LCard(int imageResID, int imageTopicResID, int soundResID, String name) {
		this.imageResID = imageResID;
		this.soundResID = soundResID;
		this.imageTopicResID = imageTopicResID;
		this.name = name;
	}

	public int getImageResID() {
		return imageResID;
	}

	public void setImageResID(int imageResID) {
		this.imageResID = imageResID;
	}

	public int getSoundResID() {
		return soundResID;
	}

	public void setSoundResID(int soundResID) {
		this.soundResID = soundResID;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int getImageTopicResID() {
		return imageTopicResID;
	}

	public void setImageTopicResID(int imageTopicResID) {
		this.imageTopicResID = imageTopicResID;
	}
}
