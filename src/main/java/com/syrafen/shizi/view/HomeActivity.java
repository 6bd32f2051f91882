/*
 * Home screen: a ViewPager of pages built by HomeFlashAppFragment, arrow buttons whose visibility
 * follows the selected page, and a button that opens BookView. onCreate stores the display size in
 * Constant, sets up sounds and the image loader, and computes the page count from
 * Utils.getExtendList. It also starts a background download that replaces a JSON file on external
 * storage. Exit by the back key goes through a static flag that a daemon timer task clears.
 */
package com.syrafen.shizi.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.syrafen.shizi.R;
import com.syrafen.shizi.data.Constant;
import com.syrafen.shizi.image.ImageLoader;
import com.syrafen.shizi.sound.SoundManager;
import com.syrafen.shizi.tg.ExtendItemList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import sls.ssf.uch;

public class HomeActivity extends FragmentActivity{

	private final static boolean DEVELOPER_MODE = true;
	private HomeFlashAppAdapter adapter;
	/**
	 * Static, so it is shared by every instance. True means a first back press was seen and the
	 * exit window is still open.
	 */
	private static Boolean hasTask = false;
	/**
	 * Page count; stays 0 when there is no extend list, which leaves the adapter with no pages.
	 */
	private int maxFragmentSize=0;
	private ViewPager pager;
	private ImageView fingerImage;
	protected ImageButton arrowLeftBtn;
	protected ImageButton arrowRightBtn;
	private ImageButton tongYaoButton;
	public static String SHIZI_TUIGUANG_FILENAME = "shizi.json";
	private ImageLoader imageLoader;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_flash);
		
		// The display size is stored in shared static fields of Constant.
		Constant.CAMERA_HEIGHT = getWindowManager().getDefaultDisplay()
				.getHeight();
		Constant.CAMERA_WIDTH = getWindowManager().getDefaultDisplay()  
				.getWidth();
		
		SoundManager.getInstance();
		SoundManager.initSounds(this); 
		SoundManager.loadBasicSounds();
		imageLoader = new ImageLoader(this);

		arrowLeftBtn = (ImageButton) findViewById(R.id.navigateLeft);
		arrowLeftBtn.setVisibility(View.INVISIBLE);
		
		arrowRightBtn = (ImageButton) findViewById(R.id.navigateRight);

		tongYaoButton = (ImageButton) findViewById(R.id.tongYaoButton);
		tongYaoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playSound(R.raw.switch_game_mode_sound, 1);
				Intent i = new Intent(HomeActivity.this,BookView.class);
				startActivity(i);
			}
		});
		
		
		ExtendItemList itemList = Utils.getExtendList(this);
		if(itemList != null){
			// This is ceiling division. For example, with 3 items per page, 7 items give 7/3 = 2
			// plus 1 for the remainder, so 3 pages, while 6 items give exactly 2.
			if(itemList.getExtendList().size() % HomeFlashAppFragment.SHOWING_ITEM_NUMBER > 0){
				maxFragmentSize = itemList.getExtendList().size() / HomeFlashAppFragment.SHOWING_ITEM_NUMBER + 1;
			}else{
				maxFragmentSize = itemList.getExtendList().size() / HomeFlashAppFragment.SHOWING_ITEM_NUMBER;
			}
			// With one page or none there is nothing to scroll right to.
			if(maxFragmentSize <= 1){
				arrowRightBtn.setVisibility(View.INVISIBLE);
			}
		}else{
			arrowRightBtn.setVisibility(View.INVISIBLE);
		}
		
		
		fingerImage = (ImageView) findViewById(R.id.fingerView);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.finger_point);
		animation.setRepeatCount(Animation.INFINITE);
		fingerImage.startAnimation(animation);
		
		adapter = new HomeFlashAppAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.home_flash_pager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				// The first branch that matches wins: page 0 hides the left arrow, the last index
				// hides the right, and any index past the count hides both.
				if(page == 0){
					arrowLeftBtn.setVisibility(View.INVISIBLE);
					arrowRightBtn.setVisibility(View.VISIBLE);
				}
				else if(page < (maxFragmentSize-1)){
					arrowLeftBtn.setVisibility(View.VISIBLE);
					arrowRightBtn.setVisibility(View.VISIBLE);
				}
				else if(page == (maxFragmentSize-1)){
					arrowLeftBtn.setVisibility(View.VISIBLE);
					arrowRightBtn.setVisibility(View.INVISIBLE);
				}else{
					arrowLeftBtn.setVisibility(View.INVISIBLE);
					arrowRightBtn.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		
		//update the setting file.
		UpdateTuiGuangSettings updateSetting = new UpdateTuiGuangSettings();
		// Runs the download off the main thread; the result is ignored.
		updateSetting.execute();

        UmengUpdateAgent.update(this);
        MobclickAgent.onError(this);
        UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog );
        uch.a(this);
        
	}

	/**
	 * Address fetched by UpdateTuiGuangSettings.
	 */
	private String SHIZI_SETTING_URL = "http://www.promo-host.example/tuiguang/shizi_tuiguang.json";
	
	/**
	 * Writes the body of SHIZI_SETTING_URL to renzhika/SHIZI_TUIGUANG_FILENAME on external
	 * storage. Any non-200 status returns before the existing file is touched. Protocol and I/O
	 * errors are only logged, and the result is always null.
	 */
	class UpdateTuiGuangSettings extends AsyncTask{


		/**
		 * Used both as the output stream's buffer size and as the size of the copy chunk.
		 */
		private final static int DOWNLOAD_BUFFER_SIZE = 4096;
		BufferedInputStream inStream;
		File outFile ;
		File outDir ;
		FileOutputStream fileStream ;
		BufferedOutputStream outStream ;
		@Override
		protected Object doInBackground(Object... params) {

			HttpParams httpParams = new BasicHttpParams();
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			try {
				HttpGet req = new HttpGet(SHIZI_SETTING_URL);

				HttpResponse response = httpClient.execute(req);
				if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
					return null;
				}
				/**
				 * Write to the file.
				 */
				File outFullFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/renzhika/"
						+ SHIZI_TUIGUANG_FILENAME);
				//delete the file
				if(outFullFile.exists()){
					outFullFile.delete();
				}
				inStream = new BufferedInputStream(response.getEntity().getContent());
				outDir = new File(Environment
						.getExternalStorageDirectory()
						+ "/renzhika/");
				// The renzhika directory is created on first use so FileOutputStream can open the
				// file inside it.
				if(!outDir.exists()){
					outDir.mkdirs();
				}
				outFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/renzhika/"
						+ SHIZI_TUIGUANG_FILENAME);
				
				fileStream = new FileOutputStream(outFile);
				outStream = new BufferedOutputStream(fileStream, DOWNLOAD_BUFFER_SIZE);
				byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
				int read = 0;
				// Copies chunk by chunk until read returns -1 at the end of the stream; a
				// zero-byte read writes nothing and the loop goes on.
				while((read = inStream.read(data, 0, data.length)) >= 0){  
				    outStream.write(data, 0, read);  
				}
				                   
				// Flushing before close pushes the last buffered bytes into the file.
				outStream.flush();
				outStream.close();
				fileStream.close();
				inStream.close();
			} catch (ClientProtocolException e) {
				Log.v("tongyao", "ClientProtocolException :" + e.getMessage());
			} catch (IOException e) {
				Log.v("tongyao", "IOException :" + e.getMessage());
			}
			return null;
		}
	
		
	}
	
	/**
	 * Runs on the timer's thread 2 s after a first back press and closes the exit window.
	 */
	static class CancelTask extends TimerTask {
		
		public void run() {
			hasTask = false;
		}
	}

	/**
	 * The true argument makes the timer a daemon, so it does not keep the process alive; onDestroy
	 * cancels it.
	 */
	private Timer tExit = new Timer(true);
	CancelTask task;
	
	@Override
	public void onResume(){
		super.onResume();	
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Builds one HomeFlashAppFragment per page index. The page count comes from maxFragmentSize,
	 * which onCreate sets before the adapter is attached.
	 */
	class HomeFlashAppAdapter extends FragmentPagerAdapter {
		
		public HomeFlashAppAdapter(FragmentManager fm){
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return HomeFlashAppFragment.newInstance(pos);
		}

		@Override
		public int getCount() {
			return maxFragmentSize;
		}
	}
	
	@Override
	protected void onDestroy() {
		imageLoader.clearCache();
		// Cancelling the timer also discards any CancelTask still pending.
		tExit.cancel();
		super.onDestroy();
	}

	/**
	 * Back is always consumed by returning true and never passed to super. A first press shows the
	 * hint and schedules CancelTask; a press while the flag is still set finishes the activity.
	 * Every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back must be pressed twice within two seconds to exit
			if (hasTask == false) {
				hasTask = true;
				Toast.makeText(HomeActivity.this,
						R.string.text_click_again_exit, Toast.LENGTH_SHORT).show();
				task = new CancelTask();
				tExit.schedule(task, 2000);
			} else {
				finish();
			}
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Exposes the loader created in onCreate; onDestroy clears its cache.
	 */
	public ImageLoader getImageLoader(){
		return imageLoader;
	}
}
