/*
 * Builds a lesson folder on the shadow SD card holding a plist and a card XML, plus a picture, a
 * small picture and a sound for each card, and launches CardActivity on that folder in every test.
 * Helpers read the grid, open a card into CardItemFragment, reach its MediaPlayer through the
 * shadow, and press star buttons. The tests check the grid, the pager's counter and sounds, the
 * favourites view, and the rows logged to UserOpDataDao and RecentlyUseStore. ShadowMediaPlayer
 * has to know each sound path before a player opens it, so setUp registers every path.
 */
package com.veltelix.park.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.data.CardFavorites;
import com.veltelix.park.data.RecentlyUseStore;
import com.veltelix.park.data.UserOpDataDao;
import com.veltelix.park.util.VelteLixUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The card book, from a lesson folder laid out like the backend replacement's unzipped card packages. */
@RunWith(RobolectricTestRunner.class)
public class CardBookTest {
	/**
	 * Base64 picture data, written out as every card's big and small image.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
	/**
	 * The ids are not in sorted order, and the grid must still list the cards in file order, as
	 * gridNames checks.
	 */
	static final int[] IDS = { 7, 3, 1 };
	static final String[] NAMES = { "apple", "bear", "cat" };
	File dir;
	ActivityController<CardActivity> controller;
	CardActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The folder name card_42 matches lesson id 42 passed in the Intent and the card_42 file
		// names inside the folder.
		dir = new File(Environment.getExternalStorageDirectory(), "veltelix/card_42");
		dir.mkdirs();
		write("card_42.plist", "<plist version=\"1.0\"><dict/></plist>".getBytes());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cards>");
		for (int i = 0; i < IDS.length; i++) {
			String n = NAMES[i];
			// The image text differs from the picture's file name by a leading space and by case.
			// The small image and sound names match their files once the extension is left off.
			xml.append("<card><id>" + IDS[i] + "</id><name>" + n + "</name><image> " + n.toUpperCase()
					+ "</image><imagesmall>" + n + "_s</imagesmall><sound>" + n + "_v</sound><star>0</star></card>");
			write(n + ".png", Base64.decode(PNG, 0));
			write(n + "_s.png", Base64.decode(PNG, 0));
			write(n + "_v.wav", wav());
			// Each sound path gets a 60-second duration. Without registered info, the shadow
			// player cannot prepare that source.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound(i)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		write("card_42.xml", (xml + "</cards>").getBytes("UTF-8"));
		// Recent use is recorded under this nickname, and the first test reads it back with bobo.
		VelteLixUtils.putPrefString(RuntimeEnvironment.getApplication(), "CURRENT_KID_NICK_NAME", "bobo");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class);
		intent.putExtra("catalog_id", 10);
		intent.putExtra("lesson_id", 42);
		intent.putExtra("file_path", dir.getPath());
		intent.putExtra("title", "Animals");
		// setup runs create, start and resume, so the grid is already built when each test begins.
		controller = Robolectric.buildActivity(CardActivity.class, intent).setup();
		activity = controller.get();
	}

	static byte[] wav() { // 8 kHz mono 8-bit, two samples
		// A 44-byte header plus two data bytes makes 46 bytes. The RIFF size of 38 is the file
		// length minus its first 8 bytes.
		ByteBuffer b = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(38).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		b.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(2);
		// 128 is the midpoint of unsigned 8-bit samples, so both samples are silence.
		return b.put((byte) 128).put((byte) 128).array();
	}

	void write(String name, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(data);
		out.close();
	}

	String sound(int i) {
		return new File(dir, NAMES[i] + "_v.wav").getPath();
	}

	<T extends View> T view(int id) {
		// Every lookup first runs pending main-thread work, so layouts and posted changes are in
		// place before the view is read.
		ShadowLooper.idleMainLooper();
		return (T) activity.findViewById(id);
	}

	String[] gridNames() {
		GridView grid = view(R.id.card_gridview);
		String[] names = new String[grid.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			// Reads the adapter's items rather than the drawn children, so it sees every card,
			// even one off screen.
			names[i] = ((CardItem) grid.getAdapter().getItem(i)).getName();
		}
		return names;
	}

	boolean gridStar(int position) {
		GridView grid = view(R.id.card_gridview);
		// Looks at the drawn child at that position, so the position must be on screen. The star
		// counts as shown only when it is VISIBLE.
		return grid.getChildAt(position).findViewById(R.id.card_img_favorites).getVisibility() == View.VISIBLE;
	}

	CardItemFragment openCard(int position) {
		GridView grid = view(R.id.card_gridview);
		// The click passes a null view with the position as both position and id. The opened
		// fragment is then looked up in the activity's card layout container.
		grid.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
		return (CardItemFragment) activity.getSupportFragmentManager().findFragmentById(R.id.card_activity_layout);
	}

	ShadowMediaPlayer player(CardItemFragment fragment) {
		// mMediaPlayer is read by reflection, and its shadow reports the player's state and data
		// source without any real playback.
		return Shadow.extract(ReflectionHelpers.getField(fragment, "mMediaPlayer"));
	}

	String counter() {
		return ((TextView) view(R.id.card_item_txt_index)).getText().toString();
	}

	void star(CardItemFragment fragment, int position) {
		((ViewPager) view(R.id.card_item_fragment_viewpager)).setCurrentItem(position);
		// Switches the pager first, then presses the favourite button on the first child of that
		// page's grid.
		GridView page = (GridView) fragment.mListViews.get(position);
		page.getChildAt(0).findViewById(R.id.card_btn_favorite_gridview_item).performClick();
	}

	@Test
	public void openingLogsStartAndRecentUseAndClosingLogsEnd() {
		assertEquals("Animals", ((TextView) view(R.id.card_txt_title)).getText().toString());
		RecentlyUseStore recent = new RecentlyUseStore(activity);
		recent.loadByNickname("bobo");
		assertEquals(1, recent.getRecentApps().size());
		// A full teardown makes the activity log its end. The log then holds type 3 for the start
		// and type 4 for the end, in that order.
		controller.pause().stop().destroy();
		UserOpDataDao log = new UserOpDataDao(activity);
		log.loadAll();
		assertEquals(Arrays.asList("3", "4"), Arrays.asList(log.getTypes()));
		// The second row, the end entry, carries lesson id 42 from the Intent.
		assertEquals(42, log.getLessonIds()[1]);
	}

	@Test
	public void gridShowsCardsOpensTappedCardAndBackFinishes() {
		assertEquals(Arrays.asList(NAMES), Arrays.asList(gridNames()));
		GridView grid = view(R.id.card_gridview);
		// The grid is laid out at the width the app gave it, so all three cards are drawn, as the
		// child count confirms.
		assertEquals(grid.getLayoutParams().width, grid.getWidth()); // every card shows
		assertEquals(3, grid.getChildCount());
		CardItemFragment pager = openCard(1);
		// Position 1 is the second card, shown as a 1-based index over the total.
		assertEquals("2 / 3", counter());
		assertEquals("bear", ((CardItem) pager.mCardMap.get(pager.mCurIndex)).getName());
		((Button) view(R.id.card_item_btn_back)).performClick();
		((Button) view(R.id.card_btn_back)).performClick();
		// The first back leaves the pager and the second leaves the card book, which finishes the
		// activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pagerPlaysEachCardsSoundAndStripJumps() {
		CardItemFragment pager = openCard(0);
		ShadowMediaPlayer player = player(pager);
		assertEquals("1 / 3", counter());
		// Opening a card loads that card's sound into the player straight away.
		assertEquals(DataSource.toDataSource(sound(0)), player.getDataSource());
		((ViewPager) view(R.id.card_item_fragment_viewpager)).setCurrentItem(2);
		assertEquals("3 / 3", counter());
		assertEquals(DataSource.toDataSource(sound(2)), player.getDataSource());
		View strip = view(R.id.card_item_fragment_HorizontalScrollView);
		((Button) view(R.id.card_item_fragment_img_top)).performClick();
		// One second of looper time covers anything the click posts with a delay, before the
		// strip's visibility is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, strip.getVisibility());
		GridView bottom = view(R.id.card_item_fragment_bottom_gridview);
		assertEquals(bottom.getLayoutParams().width, bottom.getWidth());
		// A tap on the strip's second cell moves the pager and switches the sound.
		bottom.performItemClick(null, 1, 1);
		assertEquals("2 / 3", counter());
		assertEquals(DataSource.toDataSource(sound(1)), player.getDataSource());
		// A tap on the card area hides the strip again.
		view(R.id.card_item_fragment_layout).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, strip.getVisibility());
		((Button) view(R.id.card_img_gridview_item_audio)).performClick();
		assertTrue(player.isReallyPlaying());
		((Button) view(R.id.card_item_btn_back)).performClick();
		// Leaving the pager must stop the sound that was playing.
		ShadowLooper.idleMainLooper();
		assertFalse(player.isReallyPlaying());
		assertEquals(ShadowMediaPlayer.State.END, player.getState()); // released with the pager
	}

	void relaunch() {
		// A second activity is built from the same Intent, so it reads the changed files or the
		// changed storage state.
		activity = Robolectric.buildActivity(CardActivity.class, activity.getIntent()).setup().get();
	}

	@Test
	public void aCardWithoutSoundAndStarLeavesTheOtherCardsTheirOwn() throws Exception {
		String xml = new String(java.nio.file.Files.readAllBytes(new File(dir, "card_42.xml").toPath()), "UTF-8");
		// Cuts out bear's sound and star elements. bear must then get an empty sound path, while
		// cat keeps its own.
		write("card_42.xml", xml.replace("<sound>bear_v</sound><star>0</star>", "").getBytes("UTF-8"));
		relaunch();
		assertEquals(Arrays.asList(NAMES), Arrays.asList(gridNames()));
		GridView grid = view(R.id.card_gridview);
		assertEquals("", ((CardItem) grid.getAdapter().getItem(1)).getSoundPath());
		assertEquals(sound(2), ((CardItem) grid.getAdapter().getItem(2)).getSoundPath());
	}

	@Test
	public void withoutStorageTheFavouritesButtonShowsNoCards() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		relaunch();
		((Button) view(R.id.card_btn_all)).performClick();
		// With storage removed, the favourites view sets no adapter at all.
		assertEquals(null, ((GridView) view(R.id.card_gridview)).getAdapter());
	}

	@Test
	public void starredCardsShowInGridAndFavouritesUntilUnstarred() {
		// Adds a favourite for card 99, which the lesson does not contain, so the favourites view
		// must leave it out.
		new CardFavorites(activity).addFavorite(42, 99, 1); // a card no longer in the lesson
		CardItemFragment pager = openCard(0);
		star(pager, 0);
		// Stars the cards on pager pages 0 and 1, apple and bear.
		star(pager, 1);
		((Button) view(R.id.card_item_btn_back)).performClick();
		assertTrue(gridStar(0) && gridStar(1) && !gridStar(2));
		((Button) view(R.id.card_btn_all)).performClick();
		// The favourites view lists bear before apple, unlike the grid order, and card 99 does not
		// appear.
		assertEquals(Arrays.asList("bear", "apple"), Arrays.asList(gridNames()));
		pager = openCard(0); // bear, from the favourites view
		star(pager, 1);
		((Button) view(R.id.card_item_btn_back)).performClick();
		((Button) view(R.id.card_btn_all)).performClick();
		// Unstarring removes a card from the favourites view, and one starred card remains.
		assertEquals(Arrays.asList("apple"), Arrays.asList(gridNames()));
	}
}
