/*
 * Builds one page of app shortcut tiles from the list returned by Utils.getExtendList. The page
 * number comes from the fragment arguments and picks a fixed-size slice of that list. Each tile
 * shows the app name and an image loaded through the host activity's image loader. A tile whose
 * name matches the list's first entry gets a "new" badge. Tapping a tile launches the app if it is
 * installed; otherwise it opens the store details page, falling back to a web page.
 */
package com.syrafen.shizi.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.shizi.R;
import com.syrafen.shizi.tg.ExtendItem;
import com.syrafen.shizi.tg.ExtendItemList;

import java.util.ArrayList;
import java.util.List;

public class HomeFlashAppFragment extends Fragment implements OnClickListener  {

	protected ImageButton appBtn;
	protected TextView appText;
	private View rootView;
	/**
	 * Bundle key that newInstance writes and onCreate reads, so both must use this same constant.
	 */
	private static String STRING_INDEX = "index";
	/**
	 * Page size for the slice; page n covers list indices n*4 to n*4+3 while this stays 4.
	 */
	public static int SHOWING_ITEM_NUMBER = 4;
	private int appShowingIndex;

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number.
	 */
	static Fragment newInstance(int index) {
		HomeFlashAppFragment fragment = new HomeFlashAppFragment();
		Bundle args = new Bundle();
		args.putInt(STRING_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments the fragment falls back to page 0.
		appShowingIndex = getArguments() != null ? getArguments().getInt(STRING_INDEX) : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.home_flash_fragment, container, false);
		
		LinearLayout containerLayout = (LinearLayout)rootView.findViewById(R.id.home_flash_containerLayout);
		
		// The host must be a HomeActivity; any other activity makes this cast throw
		// ClassCastException.
		HomeActivity activity = (HomeActivity)getActivity();

		List<ExtendItem> eList = new ArrayList<ExtendItem>();
		ExtendItemList extendList = Utils.getExtendList(activity);
		
		ExtendItem firstItem = null;
		if (extendList != null) {

			firstItem = extendList.getExtendList().get(0);
			for (int i = 0; i < SHOWING_ITEM_NUMBER; i++){
				// Example: page 2 with 4 items per page gives indices 8 to 11; if the list holds
				// 10 entries, only 8 and 9 pass the size check, so the page shows two tiles.
				int index = appShowingIndex * SHOWING_ITEM_NUMBER + i;
				
				if ( index < extendList.getExtendList().size()) {
					eList.add(extendList.getExtendList().get(index));
				}
			}
		}
		
		if (eList != null) {
			
			for (final ExtendItem eItem : eList) {
				
				HomeFlashAppItemView itemView = new HomeFlashAppItemView(getActivity());
				containerLayout.addView(itemView);
				
				itemView.setTitle(eItem.getAppName());
				itemView.setImage(activity.getImageLoader(), eItem.getImageUrl());
				
				// The badge is matched by app name, not by position, so any tile on any page whose
				// name equals the first entry's name is marked.
				if ( firstItem != null && firstItem.getAppName().equals(eItem.getAppName()) ) {
					itemView.setNewIconVisible();
				}
				
				itemView.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The package name is read from the captured item when the tile is tapped,
						// not when it is built.
						loadApp(eItem.getAppPackageName());
					}
				} );
			}
		}
		
		return rootView;
	}

	/**
	 * Looks for an exact package-name match among installed packages and returns after launching
	 * it; only when no package matches does it fall through to the store and web intents.
	 */
	private void loadApp(String packageName) {
		PackageManager pm = this.getActivity().getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		
		if (pinfo != null) {
			for (PackageInfo pi : pinfo) {
				if ( pi.packageName.equals(packageName)  ) {
					Intent LaunchIntent = this.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
					startActivity(LaunchIntent);
					
					return;
				}
			}
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id="+packageName));  
		// Queries for handlers of the market link. If none resolve, the web page opens.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list.isEmpty()==true) {
			Uri uri = Uri.parse("http://www.appvendor.example/tonyao");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(it); 
		} else {
			// Handlers can resolve yet still fail to start, so the catch repeats the same web-page
			// fallback as the empty-result branch.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Uri uri = Uri.parse("http://www.appvendor.example/tonyao");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it); 
			}
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}
}
