/*
 * Plain holder for a character's name and its drawable and raw sound resource ids; category stays
 * 0 unless setCategory is called.
 */
package com.syrafen.shizi.data;

public class Card {
	private int imageRID;
	
	//卡片的声音资源
	private int soundRID;
	
	private String name;
	
	/**
	 * An int, unlike the String category keys that Book uses.
	 */
	private int category;
	
	public Card() {
		super();
	}	

	public Card(int imageid, int soundid, String name) {
		super();
		this.imageRID = imageid;		
		this.soundRID = soundid;	
		this.name = name;	
	}

	
	public int getImageRID() {
		return imageRID;
	}

	public void setImageRID(int imageRID) {
		this.imageRID = imageRID;
	}

	
	public int getSoundRID() {
		return soundRID;
	}

	public void setSoundRID(int soundRID) {
		this.soundRID = soundRID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

}
