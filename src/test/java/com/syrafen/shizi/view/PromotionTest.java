/*
 * Checks how the home screen's promoted apps come from the StubServer on port 80. The fetched list
 * is saved to external storage and feeds later launches, and tile icons are downloaded and then
 * kept. A tile tap opens the installed app, its market link or its web page, depending on what the
 * package manager reports. The tiles helper turns the pager to a page and finds that page's
 * fragment by the tag FragmentPagerAdapter gives it.
 */
package com.syrafen.shizi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.shizi.R;
import com.syrafen.shizi.TestApp;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		server = new StubServer(new File("stubs/server/www"), 80);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ViewGroup tiles(HomeActivity home, int page) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_flash_pager);
		pager.setCurrentItem(page);
		TestApp.idle();
		// The tag has the form android:switcher:<pager id>:<page>, and the fragment exists only
		// once the pager has laid out that page, hence the idle first.
		return (ViewGroup) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.home_flash_pager + ":" + page).getView()
				.findViewById(R.id.home_flash_containerLayout);
	}

	@Test
	public void theFetchedPromotionListFeedsTheHomePages() {
		HomeActivity first = TestApp.launch();
		File list = new File(Environment.getExternalStorageDirectory(), "renzhika/shizi.json");
		// the server's list has a sixth app that the bundled one lacks
		TestApp.waitFor(() -> Utils.getExtendList(first).getExtendList().size() == 6);
		assertTrue(list.exists());
		// A new launch reads the saved list: six apps at four a page leave two tiles on page 2,
		// the second being the app the bundled list lacks.
		ViewGroup second = tiles(TestApp.launch(), 1);
		assertEquals(2, second.getChildCount());
		assertEquals("宝宝拼音", ((TextView) second.getChildAt(1).findViewById(R.id.appText)).getText().toString());
	}

	@Test
	public void aTileShowsItsIconAndOpensTheAppItsMarketLinkOrTheWebPage() throws Exception {
		HomeActivity home = TestApp.launch();
		ViewGroup tiles = tiles(home, 0);
		ImageView icon = (ImageView) tiles.getChildAt(0).findViewById(R.id.appButton);
		// The placeholder is replaced once the icon has downloaded.
		TestApp.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.source_icon_nopic);
		assertEquals(96, icon.getDrawable().getIntrinsicWidth());
		// cached: a second start shows it with the server gone
		server.stop();
		ImageView again = (ImageView) tiles(TestApp.launch(), 0).getChildAt(0).findViewById(R.id.appButton);
		TestApp.waitFor(() -> shadowOf(again.getDrawable()).getCreatedFromResId() != R.drawable.source_icon_nopic);
		// tearDown stops whatever server the field holds, so a running one is put back.
		server = new StubServer(new File("stubs/server/www"), 80);
		server.start();
		assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(R.id.newArrivalBtn).getVisibility());
		// Only the first tile is marked new.
		assertNotEquals(View.VISIBLE, tiles.getChildAt(1).findViewById(R.id.newArrivalBtn).getVisibility());

		// no market on the device: the web page
		tiles.getChildAt(1).performClick();
		assertEquals("http://www.appvendor.example/tonyao", shadowOf(home).getNextStartedActivity().getDataString());

		// installed: the app itself
		ShadowPackageManager pm = shadowOf(home.getPackageManager());
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.syrafen.tongyao";
		pm.installPackage(installed);
		ComponentName main = new ComponentName("com.syrafen.tongyao", "com.syrafen.tongyao.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher filter makes the installed package's launch intent resolve to this activity.
		pm.addIntentFilterForActivity(main, launcher);
		tiles.getChildAt(0).performClick();
		assertEquals(main, shadowOf(home).getNextStartedActivity().getComponent());

		// a market app that opens market links: the app's market link
		ComponentName market = new ComponentName("com.market", "com.market.Details");
		pm.addActivityIfNotPresent(market);
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addDataScheme("market");
		pm.addIntentFilterForActivity(market, links);
		tiles.getChildAt(1).performClick();
		assertEquals("market://details?id=com.syrafen.tangshi", shadowOf(home).getNextStartedActivity().getDataString());
	}
}
