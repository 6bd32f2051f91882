/*
 * Serves cards of the current book to the games. setCurBook picks and shuffles the book and resets
 * a read position, which getOneScenceData advances one card at a time while isGoThruCurrBook
 * reports whether any cards remain. pickOutCards builds a shuffled layout of pairs, and the name
 * and index lookups read the same shuffled list. Several methods read curBook without a null
 * check, so setCurBook must first be called with a book.
 */
package com.syrafen.shizi.data;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 用于给各个游戏场景提供当前绘本中卡片数据的类。
 */
public class CardsProvider {
	public static CardsProvider provider = new CardsProvider();
	private IBook curBook = null;
	//纪录当前正在展示的汉字到了卡片堆里面第几张
	private int showingBookIndex = 0;

	private int startingNumber = 0;
	
	/**
	 * 默认的构造函数
	 */
	private CardsProvider() {
		
	}
	
	public static synchronized CardsProvider getInstance() {
		if (provider == null) {
			provider = new CardsProvider();
		}
		return provider;
	}
	
	/**
	 * Returns the next card plus two other random cards from the same book, or null once every
	 * card has been shown. The book needs at least three cards, because the retry loops need two
	 * indices other than the current one.
	 */
	public ScenceData getOneScenceData() {
		if (showingBookIndex >= curBook.getSize()) {
			return null;
		}
		
		//这是当前卡片堆里面的卡片
		ICard card1;
		//当前绘本中随机的两张卡片。
		ICard randomCard1;
		ICard randomCard2;
		Random r = new Random();
		// Because of the post-increment, showingBookIndex - 1 below is this card's index.
		card1 = curBook.getCardList().get(showingBookIndex++);
		int randomIndex1 = 0;
		int randomIndex2 = 0;
		//保证生成的随机数不相同
		do {
			randomIndex1 = r.nextInt(curBook.getSize());
		} while (randomIndex1 == (showingBookIndex - 1));
		
		do {
			randomIndex2 = r.nextInt(curBook.getSize());
		} while ( (randomIndex2 == (showingBookIndex - 1)) || (randomIndex2 == randomIndex1) );	

		randomCard1 = curBook.getCardList().get(randomIndex1);
		randomCard2 = curBook.getCardList().get(randomIndex2);
		return new ScenceData(card1, randomCard1, randomCard2);
	}
	
	/**
	 * 从当前绘本中随机选出cardNum张卡片，每张放两份，<br>
	 * 乱序排列后返回，用于翻转之后的配对。<br>
	 * 当绘本中的卡片不多于cardNum张时返回null。
	 * @return
	 */
	public ICard[] pickOutCards(int cardNum) {
		// The book needs more than cardNum cards. Example with cardNum 3: radomCards shuffles all
		// card indices and its first three pick the cards, and radomPos shuffles 0..5. Card i goes
		// to slots radomPos[2i] and radomPos[2i+1], so each card appears exactly twice.
		if (curBook == null || curBook.getCardList() == null
				|| curBook.getCardList().size() <= cardNum) {
			return null;
		}
		
		List<ICard> cards = curBook.getCardList();
		// 生成循序数组，然后乱序排列。
		int[] radomCards = getRadomPosition(cards.size());
		// 生成循序数组，然后乱序排列。
		int[] radomPos = getRadomPosition(cardNum * 2);
		
		ICard[] cardsArr = new ICard[cardNum * 2];
		for (int i = 0; i < cardNum; i++) {
			ICard card = cards.get(radomCards[i]);
			cardsArr[radomPos[i*2]] = card;
			cardsArr[radomPos[i*2+1]] = card;
		}
		return cardsArr;
	}
	
	/**
	 * 把原有顺序的位置转换成乱序的位置。<br>
	 * 如：一个4个元素的数组，数组应该是（0，1，2，3）<br>
	 * 这个函数会进行一个乱序的操作，然后返回一个随机的位置数组，<br>
	 * 比如（0,3,1,2）。<br>
	 * @param count
	 * @return
	 */
	public int[] getRadomPosition(int count) {
		// 原有顺序的数组
		int[] originIntArr = new int[count];
		for (int i = 0; i < originIntArr.length; i++) {
			originIntArr[i] = i;
		}

		int[] shuffleArray = originIntArr;
		int[] resultArray = new int[shuffleArray.length];
		// Draws from the first len entries, then moves the last of them into the used slot and
		// shrinks len, so each value is drawn once; a count of 4 gives a permutation of 0..3.
		for (int j = 0, len = shuffleArray.length; j < resultArray.length; j++) {
			int index = (int) (Math.random() * len);
			int value = shuffleArray[index];
			resultArray[j] = value;
			shuffleArray[index] = shuffleArray[len - 1];
			len--;
		}
		return resultArray;
	}
	
	/**
	 * 判断当前的书籍是否还没有阅读完
	 * @return
	 */
	public boolean isGoThruCurrBook() {
		return showingBookIndex < curBook.getSize();
	}
	
	/**
	 * 通过名字来获得一个卡片
	 * @param name
	 * @return
	 */
	public ICard getCardByName(String name) {
		if (name == null || name.equals("")) {
			return null;
		}
		if (curBook.getCardList() != null) {
			Iterator<ICard> iterator = curBook.getCardList().iterator();
			while (iterator.hasNext()) {
				ICard card = iterator.next();
				if (name.equals(card.getCardName())) {
					return card;
				}
			}
		}
		return null;
	}
	
	public int getCardsNumber() {
		return curBook.getSize();
	}
	
	public ICard getCardByIndex(int index) {
		if (curBook != null && index >= 0 && index < curBook.getSize()) {
			return curBook.getCardList().get(index);
		}
		return null;
	}

	public IBook getCurBook() {
		return curBook;
	}

	/**
	 * Releasing the old book empties its card list, so BooksProvider reloads it later. A book with
	 * the same name keeps the held object but still rewinds and reshuffles.
	 */
	public void setCurBook(IBook curBook) {
		if (curBook != null) {
			if (this.curBook != null) {
				if (!this.curBook.getNameText().equals(curBook.getNameText())) {
					this.curBook.release();
					System.gc();
					this.curBook = curBook;
				}
			} else {
				this.curBook = curBook;
			}
			showingBookIndex = 0;
			Collections.shuffle(this.curBook.getCardList());
		}	
	}
}
