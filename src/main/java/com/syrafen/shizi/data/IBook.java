/*
 * Lets CardsProvider read and release a book's cards without depending on Book.
 */
package com.syrafen.shizi.data;

import java.util.List;

public interface IBook {
	int getSize();
	List<ICard> getCardList();
	String getCategory();
	boolean isLoaded();
	String getNameText();
	void release();
}
