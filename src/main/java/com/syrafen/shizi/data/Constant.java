/*
 * Shared constants: the storage folder for downloaded cards, download addresses and category keys
 * for each book, the intent extra name and game identifiers, and layout numbers.
 */
package com.syrafen.shizi.data;

public class Constant {
    /**
     * Appended to the external storage directory, followed by the category and a slash, to form
     * each book's card folder, for example /renzhika/data/dongwuhanzi/.
     */
    public static final String RENZHIKA_FOLDER = "/renzhika/data/";
    /**
     * Download addresses by category; the Book entries in BooksProvider repeat these strings
     * instead of referring to them.
     */
    public static final String RENZHIKA_CATEGORY_CHANGYONGHANZI_2_URL = "http://cards.example/renzhika/changyonghanzi2.zip";
    public static final String RENZHIKA_CATEGORY_CHANGYONGHANZI_3_URL = "http://cards.example/renzhika/changyonghanzi3.zip";
    public static final String RENZHIKA_CATEGORY_CHANGYONGHANZI_4_URL = "http://cards.example/renzhika/changyonghanzi4.zip";
    public static final String RENZHIKA_CATEGORY_CHANGYONGHANZI_5_URL = "http://cards.example/renzhika/changyonghanzi5.zip";
    public static final String RENZHIKA_CATEGORY_SHIWU_HANZI_1_URL = "http://cards.example/renzhika/shiwuhanzi1.zip";
    public static final String RENZHIKA_CATEGORY_DONGZUO_HANZI_1_URL = "http://cards.example/renzhika/dongzuohanzi1.zip";
    public static final String RENZHIKA_CATEGORY_DONGZUO_HANZI_2_URL = "http://cards.example/renzhika/dongzuohanzi2.zip";
    public static final String RENZHIKA_CATEGORY_DONGZUO_HANZI_3_URL = "http://cards.example/renzhika/dongzuohanzi3.zip";
    public static final String RENZHIKA_CATEGORY_SHUZI_HANZI_URL = "http://cards.example/renzhika/shuzihanzi.zip";
    public static final String RENZHIKA_CATEGORY_DONGWU_HANZI_URL = "http://cards.example/renzhika/dongwuhanzi.zip";
    public static final String RENZHIKA_CATEGORY_JIATING_CHENGHU_URL = "http://cards.example/renzhika/jiatingchenghu.zip";
    public static final String RENZHIKA_CATEGORY_GUIQI_URL = "http://cards.example/renzhika/guoqi.zip";
    public static final String RENZHIKA_CATEGORY_RICHANG_URL = "http://cards.example/renzhika/richang.zip";
    public static final String RENZHIKA_CATEGORY_YANSE_ZIRAN_URL = "http://cards.example/renzhika/yanseziran.zip";
    public static final String RENZHIKA_CATEGORY_SHUCAI_URL = "http://cards.example/renzhika/shucai.zip";

    /**
     * Each key must equal the category given to the matching Book, because getBookByCaterory
     * compares with equals and the category also names the folder on disk.
     */
    public static final String JIATING_CHENGHU = "jiatingchenghu";
    /**
     * This key and the next two have no Book in BooksProvider.
     */
    public static final String GUOQI = "guoqi";
    public static final String RICHANG = "richang";
    public static final String SHUCAI = "shucai";
    public static final String YANSE_ZIRAN = "yanseziran";
    public static final String SHUZI_HANZI = "shuzihanzi";
    public static final String DONGWU_HANZI = "dongwuhanzi";
    public static final String CHANGYONG_HANZI_5 = "changyonghanzi5";
    public static final String CHANGYONG_HANZI_4 = "changyonghanzi4";
    public static final String CHANGYONG_HANZI_3 = "changyonghanzi3";
    public static final String CHANGYONG_HANZI_2 = "changyonghanzi2";
    public static final String CHANGYONG_HANZI_1 = "changyonghanzi1";
    public static final String DONGZUO_HANZI_1 = "dongzuohanzi1";
    public static final String DONGZUO_HANZI_3 = "dongzuohanzi3";
    public static final String DONGZUO_HANZI_2 = "dongzuohanzi2";
    public static final String SHIWU_HANZI_1 = "shiwuhanzi1";

    // 通过startActivity时，intent后面拼接的那个字段名。
    public static final String CATEGORY_KEY = "book_category";
    // 翻翻看游戏。
    public static final String GAME_FANFANKAN = "fanfankan";
    // 学习游戏。
    public static final String GAME_STUDY = "study";
    // 猜猜看游戏。
    public static final String GAME_GUESS = "guess";
    
    /**
     * These are not final, so they can change at runtime. SHOWING_BOOK_NUM is the page size in
     * getShowingBooksList, so changing it changes which books each page index returns.
     */
    public static int SHOWING_BOOK_NUM = 3;
    /**
     * Together with the height this gives a 3:2 frame of 720 by 480.
     */
    public static float CAMERA_WIDTH = 720;
    public static float CAMERA_HEIGHT = 480;
}
