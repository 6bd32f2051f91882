/*
 * Shows a paged grid of books, three game-mode buttons and a background-music toggle. onCreate
 * binds to DownloadService; once the connection arrives, the activity registers itself as the
 * download listener. Start, failure and completion callbacks post messages to the handler, which
 * rebuilds the pages and shows Toasts, while size updates go through ProgressBarManager to the bar
 * registered under the current book title. The chosen game mode is a static string that other
 * classes read through getGameMode, and the enlarged button marks it. Music starts in onResume and
 * stops in onPause, following the stored preference.
 */
package com.syrafen.shizi.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.UMFeedbackService;
import com.syrafen.shizi.R;
import com.syrafen.shizi.data.BooksProvider;
import com.syrafen.shizi.data.Constant;
import com.syrafen.shizi.dm.DownloadListener;
import com.syrafen.shizi.dm.DownloadService;
import com.syrafen.shizi.sound.BackgroundSound;
import com.syrafen.shizi.sound.MediaPlayerImpl;
import com.syrafen.shizi.sound.SoundManager;

import java.util.HashMap;

public class BookView extends FragmentActivity implements DownloadListener, OnClickListener {

  private ViewPager pager;

  private RenZhiBookAdapter adapter;

  protected ImageButton musicButton, feedbackButton, infoButton;

  private ImageButton nextPageButton;

  /**
   * Set in onServiceConnected and cleared on disconnect or in onDestroy. It stays null until the
   * asynchronous bind completes, so every use checks it first.
   */
  private DownloadService.DownloadServiceBinder binder;

  /**
   * Set to null after unbinding in onDestroy, so the unbind can run at most once.
   */
  private ServiceConnection serviceConn = new DownloadServiceConnection();

  /**
   * Message codes read by handler; they only need to differ from one another.
   */
  private final static int DOWNLOAD_START = 5;

  private final static int DOWNLOAD_FAILED = 6;

  private final static int DOWNLOAD_COMPLETE = 7;

  /**
   * Exists only while music plays: it is discarded after each stop, and a new one is built for
   * each start.
   */
  private BackgroundSound mBackgroundSound;

  /**
   * Mirrors the stored preference and is read again in onCreate and onResume.
   */
  private boolean isMusicOn = true;

  /**
   * The download callbacks only post messages here, so the refresh and the Toasts run on the
   * looper of the thread that built the activity.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case DOWNLOAD_START:
          doRefresh();
          break;
        case DOWNLOAD_FAILED:
          Toast.makeText(BookView.this, msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
          doRefresh();
          break;
        case DOWNLOAD_COMPLETE:
          doRefresh();
          Toast.makeText(BookView.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
          break;
      }
    }
  };

  /**
   * Keyed by book title; the completion and failure callbacks drop entries, and downloadedSize
   * updates through it.
   */
  public ProgressBarManager progressBarManager = new ProgressBarManager();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the display on while this activity's window is showing.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(R.layout.book_view);

    Intent intent = new Intent(this, DownloadService.class);
    // Binding is asynchronous, so during the first layout binder is still null and
    // getDownloadStatus falls back to STATUS_NA for books that are not on disk. BIND_AUTO_CREATE
    // starts the service if it is not running.
    bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);

    adapter = new RenZhiBookAdapter(getSupportFragmentManager());
    pager = (ViewPager) findViewById(R.id.book_pager);
    pager.setAdapter(adapter);
    pager.setOnPageChangeListener(new OnPageChangeListener() {

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int arg0) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });

    feedbackButton = (ImageButton) findViewById(R.id.feedbackButton);
    feedbackButton.setOnClickListener(this);

    infoButton = (ImageButton) findViewById(R.id.aboutButton);
    infoButton.setOnClickListener(this);
    
    gameGuessModeBtn = (ImageView) findViewById(R.id.guessMode);
    gameGuessModeBtn.setOnClickListener(this);
    gameStudyModeBtn = (ImageView) findViewById(R.id.studyMode);
    gameStudyModeBtn.setOnClickListener(this);
    fanfankanModeBtn = (ImageView) findViewById(R.id.fanfankanMode);
    fanfankanModeBtn.setOnClickListener(this);

    musicButton = (ImageButton) findViewById(R.id.musicButtonBookView);
    musicButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        musicButtonUpdate();
      }
    });
    // The preference is read before setMusicButtonImage so the icon matches the stored state.
    isMusicOn = Utils.isMusicOn(BookView.this);
    setMusicButtonImage();
    
    // gameMode is static and outlives this activity, so a mode chosen earlier in the same process
    // stays highlighted when the screen is built again.
    initGameModeBtns();
  }

  private ImageView gameGuessModeBtn;

  private ImageView gameStudyModeBtn;

  private ImageView fanfankanModeBtn;

  /**
   * Holds "study", "guess" or "fanfankan" and starts as "study". initGameModeBtns treats any value
   * other than the first two like "fanfankan".
   */
  private static String gameMode = "study";

  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs) {
    return super.onCreateView(name, context, attrs);
  }

  @Override
  protected void onDestroy() {
    // With adapter null, doRefresh does nothing for handler messages still queued after
    // destruction.
    adapter = null;
    // The listener is removed before the unbind so the service stops calling back into this
    // activity.
    if (binder != null) {
      binder.removeDownloadCompleteListener(this);
      binder = null;
    }
    if (serviceConn != null) {
      this.unbindService(serviceConn);
      serviceConn = null;
    }

    MediaPlayerImpl.getInstance().clear();

    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Stops the music while the activity is not in front; onResume builds a new player.
    if (mBackgroundSound != null) {
      mBackgroundSound.stopPlay();
      mBackgroundSound.cancel(true);
      mBackgroundSound = null;
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    // Downloads may have finished or failed while paused, so the pages are rebuilt on return.
    doRefresh();
    // The preference is read again because another screen may have changed it.
    isMusicOn = Utils.isMusicOn(BookView.this);
    if (isMusicOn) {
      mBackgroundSound = new BackgroundSound(this);
      mBackgroundSound.execute();
    }
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view id. The music button has its own listener, so its clicks never reach this
    // method.
    if (v.getId() == R.id.feedbackButton) {
      UMFeedbackService.openUmengFeedbackSDK(this);
    }
    else if (v.getId() == R.id.guessMode) {
      onGuessBtnClicked();
    }
    else if (v.getId() == R.id.studyMode) {
      onStudyBtnClicked();
    }
    else if (v.getId() == R.id.fanfankanMode) {
      onFanFanKanBtnClicked();
    }
    else if (v.getId() == R.id.aboutButton) {
     Intent i = new Intent(this, InfoView.class);
     startActivity(i); 
    }
  }
  
  
  /**
   * Enlarges the chosen button to 120x90 dp, shrinks the other two to 80x60 dp and plays the
   * switch sound. Clicking the mode that is already selected does nothing, with no sound.
   */
  private void onFanFanKanBtnClicked() {
    if (!"fanfankan".equals(gameMode)) {
      gameMode = "fanfankan";
      
      LayoutParams para = fanfankanModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 90);
      para.width = Utils.getpixelInDp(this, 120);
      fanfankanModeBtn.setLayoutParams(para);

      para = gameStudyModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 60);
      para.width = Utils.getpixelInDp(this, 80);
      gameStudyModeBtn.setLayoutParams(para);
      
      para = gameGuessModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 60);
      para.width = Utils.getpixelInDp(this, 80);
      gameGuessModeBtn.setLayoutParams(para);
      
      SoundManager.playSound(R.raw.switch_game_mode_sound, 1.0F);
    }
  }

  /**
   * Same pattern as onFanFanKanBtnClicked, with the guess button enlarged.
   */
  private void onGuessBtnClicked() {
    if ("guess".equals(gameMode)) {
      return;
    }
    
    gameMode = "guess";
    LayoutParams para = gameGuessModeBtn.getLayoutParams();
    para.height = Utils.getpixelInDp(this, 90);
    para.width = Utils.getpixelInDp(this, 120);
    gameGuessModeBtn.setLayoutParams(para);

    para = gameStudyModeBtn.getLayoutParams();
    para.height = Utils.getpixelInDp(this, 60);
    para.width = Utils.getpixelInDp(this, 80);
    gameStudyModeBtn.setLayoutParams(para);
    
    para = fanfankanModeBtn.getLayoutParams();
    para.height = Utils.getpixelInDp(this, 60);
    para.width = Utils.getpixelInDp(this, 80);
    fanfankanModeBtn.setLayoutParams(para);
    
    SoundManager.playSound(R.raw.switch_game_mode_sound, 1.0F);
  }

  /**
   * Same pattern again, with the study button enlarged.
   */
  private void onStudyBtnClicked() {
    if ("study".equals(gameMode)) {
      return;
    }
    gameMode = "study";
    LayoutParams para = gameStudyModeBtn.getLayoutParams();
    para.height = Utils.getpixelInDp(this, 90);
    para.width = Utils.getpixelInDp(this, 120);
    gameStudyModeBtn.setLayoutParams(para);

    para = gameGuessModeBtn.getLayoutParams();
    para.height = Utils.getpixelInDp(this, 60);
    para.width = Utils.getpixelInDp(this, 80);
    gameGuessModeBtn.setLayoutParams(para);
    
    para = fanfankanModeBtn.getLayoutParams();
    para.height = Utils.getpixelInDp(this, 60);
    para.width = Utils.getpixelInDp(this, 80);
    fanfankanModeBtn.setLayoutParams(para);
    
    SoundManager.playSound(R.raw.switch_game_mode_sound, 1.0F);
  }  

  /**
   * Applies the same sizes as the click handlers, without sound, for whatever gameMode holds when
   * the activity is created.
   */
  private void initGameModeBtns() {
    if ("guess".equals(gameMode)) {
      LayoutParams para = gameGuessModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 90);
      para.width = Utils.getpixelInDp(this, 120);
      gameGuessModeBtn.setLayoutParams(para);

      para = gameStudyModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 60);
      para.width = Utils.getpixelInDp(this, 80);
      gameStudyModeBtn.setLayoutParams(para);

      para = fanfankanModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 60);
      para.width = Utils.getpixelInDp(this, 80);
      fanfankanModeBtn.setLayoutParams(para);

    }
    else if ("study".equals(gameMode)) {
      LayoutParams para = gameGuessModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 60);
      para.width = Utils.getpixelInDp(this, 80);
      gameGuessModeBtn.setLayoutParams(para);

      para = gameStudyModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 90);
      para.width = Utils.getpixelInDp(this, 120);
      gameStudyModeBtn.setLayoutParams(para);

      para = fanfankanModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 60);
      para.width = Utils.getpixelInDp(this, 80);
      fanfankanModeBtn.setLayoutParams(para);

    }
    else {
      LayoutParams para = gameGuessModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 60);
      para.width = Utils.getpixelInDp(this, 80);
      gameGuessModeBtn.setLayoutParams(para);

      para = gameStudyModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 60);
      para.width = Utils.getpixelInDp(this, 80);
      gameStudyModeBtn.setLayoutParams(para);

      para = fanfankanModeBtn.getLayoutParams();
      para.height = Utils.getpixelInDp(this, 90);
      para.width = Utils.getpixelInDp(this, 120);
      fanfankanModeBtn.setLayoutParams(para);
    }
    
  }

  /**
   * Static, so callers can read the mode without a reference to the activity.
   */
  public static String getGameMode() {
    return gameMode;
  }
  
  /**
   * Flips between "study" and "guess" and swaps the guess button's image. Any value other than
   * "study", "fanfankan" included, leads to "study".
   */
  private void updateGameMode() {
    if (gameMode.equals("study")) {
      gameMode = "guess";
      gameGuessModeBtn.setImageResource(R.drawable.guess);
    }
    else {
      gameMode = "study";
      gameGuessModeBtn.setImageResource(R.drawable.study);
    }
  }
  
  /**
   * Connects the binder's lifetime to the activity: it stores the binder and registers the
   * listener on connect, and drops the binder on disconnect.
   */
  private class DownloadServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName comp, IBinder binder) {
      BookView.this.binder = (DownloadService.DownloadServiceBinder) binder;
      // Registration comes right after the binder is stored and is undone in onDestroy.
      BookView.this.binder.addDownloadCompleteListener(BookView.this);
    }

    @Override
    public void onServiceDisconnected(ComponentName comp) {
      // Until a reconnect, getDownloadStatus reports STATUS_NA for books not on disk, and both
      // dialogs skip their service calls.
      BookView.this.binder = null;
    }

  }

  @Override
  public void onDownloadComplete(String name) {
    // For a book named X the text is X followed by the completion string. It travels in the Bundle
    // under "msg", which is the key the handler reads.
    String msgStr = name + getString(R.string.text_download_complete);
    Message message = new Message();
    message.what = DOWNLOAD_COMPLETE;
    Bundle data = new Bundle();
    data.putString("msg", msgStr);
    message.setData(data);
    handler.sendMessage(message);
    // The bar entry is removed at once, so later size updates for this title find no bar and are
    // ignored.
    progressBarManager.removeProgressBar(name);
  }

  @Override
  public void onDownloadStart(String name) {
    handler.sendEmptyMessage(DOWNLOAD_START);
    // Only the title is recorded. The bar is looked up on each update, so a bar registered after
    // this call still receives progress.
    progressBarManager.setCurrentProgressBar(name);
  }

  @Override
  public void onDownloadFailed(String name, String error) {
    // The text is the name, then the failure string, then the service's error text, sent under the
    // "error" key that the handler reads.
    String errorStr = name + getString(R.string.text_download_failed) + error;
    Message message = new Message();
    message.what = DOWNLOAD_FAILED;
    Bundle data = new Bundle();
    data.putString("error", errorStr);
    message.setData(data);
    handler.sendMessage(message);
    progressBarManager.removeProgressBar(name);
  }

  /**
   * An existing book reports STATUS_DOWNLOADED whatever the service says. Without a bound service
   * the status is STATUS_NA.
   */
  public int getDownloadStatus(String name) {
    if (Utils.isBookExist(name)) {
      return DownloadService.STATUS_DOWNLOADED;
    }
    return binder == null ? DownloadService.STATUS_NA : binder.getDownloadStatus(name);
  }

  /**
   * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager remove and
   * re-add every page, so each page shows fresh download states.
   */
  private void doRefresh() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  class RenZhiBookAdapter extends FragmentPagerAdapter {
    public RenZhiBookAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // Pages = ceil((books + 1) / SHOWING_BOOK_NUM), at least 1. With 6 per page: 11 books give
      // 12/6 = 2 pages; 12 books give 13/6 = 2, remainder 1, so 3 pages; 0 books give 0, remainder
      // 1, so 1 page.
      int count = ((BooksProvider.getInstance().getBooksList().size() + 1) / Constant.SHOWING_BOOK_NUM);
      if ((((BooksProvider.getInstance().getBooksList().size() + 1) % Constant.SHOWING_BOOK_NUM) != 0) || (count == 0)) {
        count++;
      }
      return count;
    }

    @Override
    public Fragment getItem(int position) {
      // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
      return RenZhiBookFragment.newInstance(position);
    }

    @Override
    public int getItemPosition(Object object) {
      // Marks every page as changed, which forces the full rebuild that doRefresh relies on.
      return POSITION_NONE;
    }

  }

  /**
   * Asks for confirmation before removing a queued or running download by url and name. Exceptions
   * from the service call are printed, and the dialog is closed in every case.
   */
  public void onCancelDownloadBook(final String name, final String url) {
    final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
    dialog.setContentView(R.layout.dialog_layout);

    TextView view = (TextView) dialog.findViewById(R.id.text);
    view.setText(R.string.download_alert_cancel_title);

    Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
    buttonOk.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The Toast appears before the binder check, so it shows even when nothing can be
        // cancelled.
        Toast.makeText(BookView.this, getString(R.string.download_cancel) + " " + name, Toast.LENGTH_SHORT).show();
        try {
          if (binder == null) {
            dialog.dismiss();
            return;
          }
          binder.removeDownload(url, name);
          doRefresh();
        } catch (Exception e) {
          e.printStackTrace();
        }
        dialog.dismiss();
      }
    });

    Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
    buttonCancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });

    dialog.show();
  }

  /**
   * Same confirmation flow as onCancelDownloadBook, but it adds the download instead. The dialog
   * text is not set here, so the layout's own text stays.
   */
  public void onDownloadBook(final String name, final String url) {
    final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
    dialog.setContentView(R.layout.dialog_layout);

    TextView view = (TextView) dialog.findViewById(R.id.text);

    Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
    buttonOk.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // name serves as a category key: the display name is looked up for the Toast, while
        // addDownload receives the raw key.
        String nameText = BooksProvider.getInstance().getBookNameByCate(name);
        Toast.makeText(BookView.this, getString(R.string.download_start) + " <" + nameText + "> " + getString(R.string.wait_a_minute), Toast.LENGTH_LONG)
            .show();
        try {
          if (binder == null) {
            dialog.dismiss();
            return;
          }
          binder.addDownload(url, name);
          doRefresh();
        } catch (Exception e) {
          e.printStackTrace();
        }
        dialog.dismiss();
      }
    });

    Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
    buttonCancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });

    dialog.show();
  }

  /**
   * Maps book titles to their progress bars and remembers which title is downloading now. Since
   * the bar is resolved by title on each update, registration and download start may happen in
   * either order.
   */
  class ProgressBarManager {

    HashMap<String, ProgressBar> cache = new HashMap<String, ProgressBar>();

    ProgressBar currentDownload;

    String currentTitle;

    public void addProgressBar(String title, ProgressBar pb) {
      cache.put(title, pb);
    }

    public void removeProgressBar(String title) {
      cache.remove(title);
    }

    public void setCurrentProgressBar(String title) {
      currentTitle = title;
    }

    public void refresh() {
      // Resolves the current bar again without changing its progress.
      currentDownload = cache.get(currentTitle);
    }

    public void updateCurrentProgress(int current, int max) {
      currentDownload = cache.get(currentTitle);
      if (currentDownload != null) {
        // Max is set before progress because ProgressBar clamps progress to the current max.
        currentDownload.setMax(max);
        currentDownload.setProgress(current);
        // postInvalidate schedules the redraw on the UI thread, so this works from any thread.
        currentDownload.postInvalidate();
      }
    }
  }

  @Override
  public void downloadedSize(int current, int max) {
    // Unlike the other callbacks, this one goes straight to the bar and not through handler.
    progressBarManager.updateCurrentProgress(current, max);
  }

  protected void setMusicButtonImage() {
    if (isMusicOn) {
      musicButton.setImageResource(R.drawable.ic_music_on);
    }
    else {
      musicButton.setImageResource(R.drawable.ic_music_off);
    }
  }

  /**
   * Turning music on stops any existing player first, so only one plays. The new state is saved,
   * so onResume and other screens read it.
   */
  protected void musicButtonUpdate() {
    isMusicOn = !isMusicOn;
    if (isMusicOn) {
      if (mBackgroundSound != null) {
        mBackgroundSound.stopPlay();
        mBackgroundSound.cancel(true);
        mBackgroundSound = null;
      }
      mBackgroundSound = new BackgroundSound(this);
      mBackgroundSound.execute();
    }
    else if (mBackgroundSound != null) {
      mBackgroundSound.stopPlay();
      mBackgroundSound.cancel(true);
      mBackgroundSound = null;
    }
    Utils.setMusicOn(this, isMusicOn);
    setMusicButtonImage();
  }
}
