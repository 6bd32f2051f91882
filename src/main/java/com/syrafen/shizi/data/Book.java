/*
 * Holds one book's display data (name, category key, download address, cover drawable id) and the
 * list of cards it owns. BooksProvider fills the list through addCard, and CardsProvider reads,
 * shuffles and releases it through IBook.
 */
package com.syrafen.shizi.data;

import java.util.ArrayList;
import java.util.List;

public class Book implements IBook {
	
	/**
	 * Starts empty so addCard works at once. getCardList hands out this same list, so a caller
	 * that shuffles it or adds to it changes the book itself.
	 */
	private List<ICard> cardList = new ArrayList<ICard>();
	
	private String name;
	private String category;
	private String downloadURL;
	//绘本的封面图
	private int bookIconResID;
	
	public Book() {
		super();
	}

	public Book(String name, String category, String downloadURL, int iconRid) {
		super();
		this.name = name;
		this.category = category;
		this.downloadURL = downloadURL;
		this.bookIconResID = iconRid;
	}

	public int getBookIconResID() {
		return bookIconResID;
	}

	public void setBookIconResID(int bookIconResID) {
		this.bookIconResID = bookIconResID;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public void addCard(ICard card) {
		cardList.add(card);
	}

	@Override
	public int getSize() {
		return cardList.size();
	}

	@Override
	public List<ICard> getCardList() {
		return cardList;
	}

	public void setCardList(List<ICard> cardList) {
		this.cardList = cardList;
	}

	@Override
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public boolean isLoaded() {
		return false;
	}

	@Override
	public String getNameText() {
		return name;
	}

	/**
	 * Releases every non-null card and then empties the list, so getSize drops to 0 and the next
	 * BooksProvider lookup for this category rebuilds the cards.
	 */
	@Override
	public void release() {
		if (cardList != null) {
			for (ICard c : cardList) {
				if (c != null) {
					c.release();
				}
			}
			cardList.clear();
		}	
	}
}
