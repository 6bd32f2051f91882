/*
 * Wraps a list of RCard entries; the list is stored and returned as given, not copied.
 */
package com.syrafen.shizi.data;

import java.util.List;

public class RCardList {
	List<RCard> cardList = null;
	public RCardList(List<RCard> cardList) {
		this.cardList = cardList;
	}
	public List<RCard> getCardList() {
		return cardList;
	}
	public void setCardList(List<RCard> cardList) {
		this.cardList = cardList;
	}
}
