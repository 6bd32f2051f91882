/*
 * Builds one page of book tiles from BooksProvider for the page index given in the arguments. Each
 * tile shows title, icon, a new-book badge and the download state that the host BookView reports.
 * While a download runs, the tile's progress bar is registered with the host's progressBarManager.
 * A tap opens a play screen, cancels the download or starts one, all through the host activity. A
 * page with fewer books than Constant.SHOWING_BOOK_NUM also gets a "more cards" placeholder tile.
 */
package com.syrafen.shizi.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrafen.shizi.R;
import com.syrafen.shizi.data.Book;
import com.syrafen.shizi.data.BooksProvider;
import com.syrafen.shizi.data.Constant;
import com.syrafen.shizi.dm.DownloadService;
import com.syrafen.shizi.sound.BackgroundSound;

import java.util.List;

public class RenZhiBookFragment extends Fragment implements OnClickListener  {

	private View rootView;
	private static String STRING_INDEX = "index";
	private int bookdIndex;
	
	protected BackgroundSound mBackgroundSound;
	protected boolean isMusicOn = true;
	protected ImageButton musicButton;
	protected ImageButton feedbackButton;

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number.
	 */
	static Fragment newInstance(int index) {
		RenZhiBookFragment fragment = new RenZhiBookFragment();
		Bundle args = new Bundle();
		args.putInt(STRING_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the fragment falls back to page 0.
		bookdIndex = getArguments() != null ? getArguments().getInt(STRING_INDEX) : 0;
		isMusicOn = Utils.isMusicOn(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.book_page_fragment, container, false);
		
		LinearLayout containerLayout = (LinearLayout)rootView.findViewById(R.id.booKContainerLayout);
		
		// Final so the click listeners can capture it; the host must be a BookView or the cast
		// throws.
		final BookView activity = (BookView)getActivity();
		
		// If the page has no books, the loop adds nothing and only the placeholder check below can
		// add a tile.
		List<Book> showingList = BooksProvider.getInstance().getShowingBooksList(this.bookdIndex);
		for (final Book bk : showingList ) {
			RenZhiBookItemView itemView = new RenZhiBookItemView(getActivity());
			containerLayout.addView(itemView);

			itemView.setTitle(bk.getNameText());
			itemView.setImage(activity.getResources().getDrawable(bk.getBookIconResID()));
			
			if (Utils.isNewlyAddedBook(bk) == true) {
				itemView.setNewAddedIndicate(View.VISIBLE);
			}
			
			// Status codes as used here: pending or downloading means a download is running,
			// downloaded means the book is completed, and anything else is not yet downloaded.
			// The click handler keeps this value from when the view was built, so the page must be
			// rebuilt for a tap to see a new state.
			final int downloadStatus = activity.getDownloadStatus(bk.getCategory());
			itemView.setDownloadIndicate(downloadStatus);
			
			if (downloadStatus == DownloadService.STATUS_DOWNLOADING
					|| downloadStatus == DownloadService.STATUS_DOWNLOAD_PENDING) {
				// showDownloadProgress also resets the bar to 0 of 100, so a rebuilt page starts
				// its bar at zero until updates arrive.
				itemView.showDownloadProgress(true);
				
				// The bar is keyed by the book's display name, so progress updates for that book
				// can reach this tile's bar.
				activity.progressBarManager.addProgressBar(bk.getNameText(), itemView.getProgressBar());
			} else {
				itemView.showDownloadProgress(false);
			}
			
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downloadStatus == DownloadService.STATUS_DOWNLOADED) {  // completed
						// The constant is on the left of equals, so a null game mode matches
						// neither branch and the book opens in StudyView.
						if ("fanfankan".equals(BookView.getGameMode())) {
				    		Intent i = new Intent(activity, FanFanKanView.class);
				    		i.putExtra("book_category", bk.getCategory());
							startActivity(i);
						} else if ("guess".equals(BookView.getGameMode())){
				    		Intent i = new Intent(activity, GameView.class);
				    		i.putExtra("book_category", bk.getCategory());
							startActivity(i);
						} else {
							Intent i = new Intent(activity, StudyView.class);
							i.putExtra("book_category", bk.getCategory());
							startActivity(i);
						}
					} else if (downloadStatus == DownloadService.STATUS_DOWNLOAD_PENDING 
							|| downloadStatus == DownloadService.STATUS_DOWNLOADING) { //Cancel download
						activity.onCancelDownloadBook(bk.getCategory(), bk.getDownloadURL());
					} else {
							// Start downloading the book
						activity.onDownloadBook(bk.getCategory(), bk.getDownloadURL());
					}
				}
			});
        }

		// Example: with a limit of 4, a page holding 3 books gets one placeholder after them,
		// while a full page of 4 gets none.
		if (showingList.size() < Constant.SHOWING_BOOK_NUM) {
			RenZhiBookItemView itemView = new RenZhiBookItemView(getActivity());
			containerLayout.addView(itemView);

			// The int overload resolves the text from a string resource.
			itemView.setTitle(R.string.more_card_tbupdate);
			itemView.setImage(activity.getResources().getDrawable(R.drawable.more_cards));
			itemView.showDownloadProgress(false);
			// It draws the same indicator as a completed book. Tapping the placeholder only shows a
			// toast.
			itemView.setDownloadIndicate(DownloadService.STATUS_DOWNLOADED);
			
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Toast.makeText(activity, R.string.more_card_tbupdate_text, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
	}
}
