/*
 * Keeps one fixed Book object per category and fills it with cards only the first time it is asked
 * for. getBooksList builds the ordered catalogue and getShowingBooksList pages through it.
 * getBookByCaterory maps a category key from Constant to its Book, loading cards from app
 * resources for the built-in book or from an index file plus downloaded files on external storage
 * for the rest. Books live on in this singleton between calls, so a book with a non-empty list is
 * not reloaded until CardsProvider releases it.
 */
package com.syrafen.shizi.data;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.syrafen.shizi.R;
import com.syrafen.shizi.view.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BooksProvider {
	/**
	 * Created eagerly, so the null check in getInstance only matters if this public field is set
	 * to null elsewhere.
	 */
	public static BooksProvider provider = new BooksProvider();
	private List<Book> books = null;
	//所有绘本的列表
	private List<Book> bookList = null;
	/**
	 * Its cards come from app resources via createshiziLocalBook, not from a download.
	 */
	private Book changyong_hanzi_1_Book = new Book("常用汉字1", "changyonghanzi1", "Local", R.drawable.image_huo);
	/**
	 * The second argument is the category, which both names the folder under
	 * Constant.RENZHIKA_FOLDER and is the key matched in getBookByCaterory.
	 */
	private Book changyong_hanzi_2_Book = new Book("常用汉字2", "changyonghanzi2", "http://cards.example/renzhika/changyonghanzi2.zip", R.drawable.image_icon_cyhz2);
	private Book changyong_hanzi_3_Book = new Book("常用汉字3", "changyonghanzi3", "http://cards.example/renzhika/changyonghanzi3.zip", R.drawable.image_icon_cyhz3);
	private Book changyong_hanzi_4_Book = new Book("常用汉字4", "changyonghanzi4", "http://cards.example/renzhika/changyonghanzi4.zip", R.drawable.image_ma);
	private Book changyong_hanzi_5_Book = new Book("常用汉字5", "changyonghanzi5", "http://cards.example/renzhika/changyonghanzi5.zip", R.drawable.image_icon_cyhz5);
	private Book shuzi_hanzi_Book = new Book("数字汉字", "shuzihanzi", "http://cards.example/renzhika/shuzihanzi.zip", R.drawable.image_icon_szhz);
	private Book dongwu_hanzi_Book = new Book("动物汉字", "dongwuhanzi", "http://cards.example/renzhika/dongwuhanzi.zip", R.drawable.image_icon_dwhz);
	private Book shiwu_hanzi_Book = new Book("食物汉字", "shiwuhanzi1", "http://cards.example/renzhika/shiwuhanzi1.zip", R.drawable.image_icon_swhz);
	private Book dongzuo_hanzi_1_Book = new Book("动作汉字1", "dongzuohanzi1", "http://cards.example/renzhika/dongzuohanzi1.zip", R.drawable.image_icon_dzhz1);
	private Book dongzuo_hanzi_2_Book = new Book("动作汉字2", "dongzuohanzi2", "http://cards.example/renzhika/dongzuohanzi2.zip", R.drawable.image_icon_dzhz2);
	private Book dongzuo_hanzi_3_Book = new Book("动作汉字3", "dongzuohanzi3", "http://cards.example/renzhika/dongzuohanzi3.zip", R.drawable.image_icon_dzhz3);
	private Book jiatingchenghu_Book = new Book("家庭称呼", "jiatingchenghu", "http://cards.example/renzhika/jiatingchenghu.zip", R.drawable.image_icon_jtch);
	private Book yanseziran_Book = new Book("颜色自然", "yanseziran", "http://cards.example/renzhika/yanseziran.zip", R.drawable.image_icon_yszr);
	
	/**
	 * Only creation is synchronized; the other methods take no lock.
	 */
	public static synchronized BooksProvider getInstance() {
		if (provider == null) {
			provider = new BooksProvider();
		}
		return provider;
	}
	
	//生成离线内置的常用汉字1
	public void createshiziLocalBook(Context context) {
		// Appends without clearing, so this must only run while the list is empty, as
		// getBookByCaterory checks. Each entry passes two drawable ids, a raw sound id and the
		// character text.
		changyong_hanzi_1_Book.addCard(new LocalCard(new LCard(R.drawable.image_mu, R.drawable.image_topic_mu, R.raw.sound_mu, "木"),context));
		changyong_hanzi_1_Book.addCard(new LocalCard(new LCard(R.drawable.image_huo, R.drawable.image_topic_huo, R.raw.sound_huo, "火"),context));
		changyong_hanzi_1_Book.addCard(new LocalCard(new LCard(R.drawable.image_ri, R.drawable.image_topic_ri, R.raw.sound_ri, "日"),context));
		changyong_hanzi_1_Book.addCard(new LocalCard(new LCard(R.drawable.image_shan, R.drawable.image_topic_shan, R.raw.sound_shan, "山"),context));
		changyong_hanzi_1_Book.addCard(new LocalCard(new LCard(R.drawable.image_shi, R.drawable.image_topic_shi, R.raw.sound_shi, "石"),context));
		changyong_hanzi_1_Book.addCard(new LocalCard(new LCard(R.drawable.image_shui, R.drawable.image_topic_shui, R.raw.sound_shui, "水"),context));
		changyong_hanzi_1_Book.addCard(new LocalCard(new LCard(R.drawable.image_tian, R.drawable.image_topic_tian, R.raw.sound_tian, "田"),context));
		changyong_hanzi_1_Book.addCard(new LocalCard(new LCard(R.drawable.image_yue, R.drawable.image_topic_yue, R.raw.sound_yue, "月"),context));
		changyong_hanzi_1_Book.addCard(new LocalCard(new LCard(R.drawable.image_yun, R.drawable.image_topic_yun, R.raw.sound_yun, "云"),context));
	}
	
	/**
	 * Reads the book's index file, whose first line must hold the whole JSON card list in GBK
	 * encoding. It adds a RemoteCard for each entry whose image, topic image and sound files all
	 * exist and that reports isReady. A missing index file leaves the book empty.
	 */
	public static void createRemoteBook(Context context, Book rBook) {
		String json = "";
		String filename = Utils.getBookIndexFilePath(rBook.getCategory());
		File indexFile = new File(filename);
		if (indexFile.exists()) {
			BufferedReader reader;
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(filename), "GBK"));
				json = reader.readLine();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After a read error json stays empty, and Gson returns null for an empty string, so
			// the check below skips the loop and no cards are added.
			Gson gson = new Gson();
			RCardList rcList = gson.fromJson(json, RCardList.class);
			if (rcList != null && rcList.getCardList() != null && !rcList.getCardList().isEmpty()) {
				for (RCard rc : rcList.getCardList()) {
					// 判断当前卡片的所有资料是否都已经下载，如果没有下载完毕就不加入绘本列表中。
					File imageFile = new File(
							Environment.getExternalStorageDirectory()
									+ Constant.RENZHIKA_FOLDER + rBook.getCategory() + "/"
									+ rc.getImageFileName());
					File soundFile = new File(
							Environment.getExternalStorageDirectory()
									+ Constant.RENZHIKA_FOLDER + rBook.getCategory() + "/"
									+ rc.getSoundFileName());
					File imageTopicFile = new File(
							Environment.getExternalStorageDirectory()
									+ Constant.RENZHIKA_FOLDER + rBook.getCategory() + "/"
									+ rc.getImageTopicFileName());
					// Example: category shuzihanzi and image name x.png resolve to the external
					// storage directory followed by /renzhika/data/shuzihanzi/x.png.
					if (imageFile.exists() && soundFile.exists()
							&& imageTopicFile.exists()) {
						RemoteCard remoteCd = new RemoteCard(rc, rBook.getCategory(),context);
						if (remoteCd.isReady()) {
							rBook.addCard(remoteCd);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Built once on the first call and cached; the order here, not the field order, decides what
	 * each page shows. It holds all 13 books.
	 */
	public List<Book> getBooksList() {
		if (bookList == null) {
			bookList = new ArrayList<Book>();
			bookList.add(yanseziran_Book);
			bookList.add(jiatingchenghu_Book);
			bookList.add(dongzuo_hanzi_3_Book);
			bookList.add(dongzuo_hanzi_2_Book);
			bookList.add(changyong_hanzi_1_Book);
			bookList.add(changyong_hanzi_2_Book);
			bookList.add(changyong_hanzi_3_Book);
			bookList.add(changyong_hanzi_4_Book);
			bookList.add(changyong_hanzi_5_Book);
			bookList.add(shuzi_hanzi_Book);
			bookList.add(shiwu_hanzi_Book);
			bookList.add(dongwu_hanzi_Book);
			bookList.add(dongzuo_hanzi_1_Book);
		}
		return bookList;
	}
	
	//根据分类获取绘本名字，找不到时返回空字符串。
	public String getBookNameByCate(String cate) {
		// Iterates bookList directly, so getBooksList must have run first; cate must not be null.
		for (Book bk : bookList) {
			if (cate.equals(bk.getCategory())) {
				return bk.getNameText();
			}
		}
		return "";
	}
	
	/**
	 * Returns page index, holding at most SHOWING_BOOK_NUM books and stopping at the end of the
	 * list. With 3 per page and 13 books, index 4 covers positions 12 to 14 and returns only the
	 * book at 12. An index of 5 or more returns an empty list.
	 */
	public List<Book> getShowingBooksList(int index) {
		List<Book> showingList = new ArrayList<Book>();	
		for (int i = 0; i < Constant.SHOWING_BOOK_NUM; i++) {
			if ((index*Constant.SHOWING_BOOK_NUM + i) < getBooksList().size()) {
				showingList.add(getBooksList().get(index * Constant.SHOWING_BOOK_NUM + i));
			} 
		}
		return showingList;
	}
	
	/**
	 * Each branch loads its book's cards only when the list is null or empty. A book whose files
	 * were incomplete is therefore retried on the next call, and a released book is rebuilt. Keys
	 * without a branch, such as GUOQI, RICHANG and SHUCAI, return null.
	 */
	public IBook getBookByCaterory(Context context, String cate) {
		Book book = null;
		if (Constant.CHANGYONG_HANZI_1.equals(cate)) {
			if (changyong_hanzi_1_Book.getCardList() == null 
					|| changyong_hanzi_1_Book.getCardList().isEmpty()) {
				createshiziLocalBook(context);
			}
			book = changyong_hanzi_1_Book;
		} else if (Constant.DONGZUO_HANZI_1.equals(cate)) {
			if (dongzuo_hanzi_1_Book.getCardList() == null ||
					dongzuo_hanzi_1_Book.getCardList().isEmpty()) {
				createRemoteBook(context, dongzuo_hanzi_1_Book);
			}
			book = dongzuo_hanzi_1_Book;
		} else if (Constant.DONGZUO_HANZI_2.equals(cate)) {
			if (dongzuo_hanzi_2_Book.getCardList() == null ||
					dongzuo_hanzi_2_Book.getCardList().isEmpty()) {
				createRemoteBook(context, dongzuo_hanzi_2_Book);
			}
			book = dongzuo_hanzi_2_Book;
		} else if(Constant.DONGZUO_HANZI_3.equals(cate)) {
			if (dongzuo_hanzi_3_Book.getCardList() == null ||
					dongzuo_hanzi_3_Book.getCardList().isEmpty()) {
				createRemoteBook(context, dongzuo_hanzi_3_Book);
			}
			book = dongzuo_hanzi_3_Book;
		} else if (Constant.CHANGYONG_HANZI_2.equals(cate)) {
			if (changyong_hanzi_2_Book.getCardList() == null
					|| changyong_hanzi_2_Book.getCardList().isEmpty()) {
				createRemoteBook(context, changyong_hanzi_2_Book);
			}
			book = changyong_hanzi_2_Book;
		} else if (Constant.CHANGYONG_HANZI_3.equals(cate)) {
			if (changyong_hanzi_3_Book.getCardList() == null
					|| changyong_hanzi_3_Book.getCardList().isEmpty()) {
				createRemoteBook(context, changyong_hanzi_3_Book);
			}
			book = changyong_hanzi_3_Book;
		} else if (Constant.CHANGYONG_HANZI_4.equals(cate)) {
			if (changyong_hanzi_4_Book.getCardList() == null
					|| changyong_hanzi_4_Book.getCardList().isEmpty()) {
				createRemoteBook(context, changyong_hanzi_4_Book);
			}
			book = changyong_hanzi_4_Book;
		} else if (Constant.SHUZI_HANZI.equals(cate)) {
			if (shuzi_hanzi_Book.getCardList() == null
					|| shuzi_hanzi_Book.getCardList().isEmpty()) {
				createRemoteBook(context, shuzi_hanzi_Book);
			}
			book = shuzi_hanzi_Book;
		} else if (Constant.CHANGYONG_HANZI_5.equals(cate)) {
			if (changyong_hanzi_5_Book.getCardList() == null
					|| changyong_hanzi_5_Book.getCardList().isEmpty()) {
				createRemoteBook(context, changyong_hanzi_5_Book);
			}
			book = changyong_hanzi_5_Book;
		} else if (Constant.DONGWU_HANZI.equals(cate)) {
			if (dongwu_hanzi_Book.getCardList() == null
					|| dongwu_hanzi_Book.getCardList().isEmpty()) {
				createRemoteBook(context, dongwu_hanzi_Book);
			}
			book = dongwu_hanzi_Book;
		} else if (Constant.SHIWU_HANZI_1.equals(cate)) {
			if (shiwu_hanzi_Book.getCardList() == null
					|| shiwu_hanzi_Book.getCardList().isEmpty()) {
				createRemoteBook(context, shiwu_hanzi_Book);
			}
			book = shiwu_hanzi_Book;
		} else if (Constant.JIATING_CHENGHU.equals(cate)) {
			if (jiatingchenghu_Book.getCardList() == null
					|| jiatingchenghu_Book.getCardList().isEmpty()) {
				createRemoteBook(context, jiatingchenghu_Book);
			}
			book = jiatingchenghu_Book;
		} else if (Constant.YANSE_ZIRAN.equals(cate)) {
			if (yanseziran_Book.getCardList() == null
					|| yanseziran_Book.getCardList().isEmpty()) {
				createRemoteBook(context, yanseziran_Book);
			}
			book = yanseziran_Book;
		}
		return book;
	}
}
