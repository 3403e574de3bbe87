/*
 * Drives the Handbook and ResourceViewer activities under Robolectric against the bundled handbook
 * data, whose top level is a page ("Using this book") followed by the sections "Drugs" and
 * "Dosage". The helpers build an activity from an intent, read row names back through the list's
 * adapter, simulate taps by flat list position, pop the next started intent and check that the
 * manifest declares its activity, and drive the options menu. Each test then asserts on titles,
 * row names, started intents or dialogs. The last tests call DbHelper directly to check asset
 * handling and a lookup of an id that is not there.
 */
package net.ralrera.pocketpharmacopoeia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HandbookTest
{
	private static final List<String> TOP_LEVEL = List.of("Using this book", "Drugs", "Dosage");

	private static Handbook start(Intent intent)
	{
		return Robolectric.buildActivity(Handbook.class, intent).setup().get();
	}

	private static Intent view(Long rootId)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Handbook.class).setAction(Intent.ACTION_VIEW);
		// Without a root the intent carries no "rootId" extra at all. The return-to-start test
		// checks for that absence, so never put a placeholder value here.
		return rootId == null ? intent : intent.putExtra("rootId", rootId.longValue());
	}

	private static ExpandableListView list(Activity activity)
	{
		return activity.findViewById(R.id.Nodes);
	}

	/** The names that the group rows show, or with group >= 0 that group's child rows. */
	private static List<String> names(Activity activity, int group)
	{
		ExpandableListView elv = list(activity);
		ExpandableListAdapter adapter = elv.getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		int count = group < 0 ? adapter.getGroupCount() : adapter.getChildrenCount(group);
		for(int i = 0; i < count; ++i)
		{
			// A null convertView makes the adapter inflate a fresh row each time, so no recycled
			// row can show stale text.
			View row = group < 0 ? adapter.getGroupView(i, false, null, elv) : adapter.getChildView(group, i, false, null, elv);
			names.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		}
		return names;
	}

	/** Clicks a group, or with child >= 0 that child of the expanded group, as a tap does. */
	private static void click(Activity activity, int group, int child)
	{
		ExpandableListView elv = list(activity);
		// A child of a collapsed group has no flat position, so its group must be expanded before
		// the lookup below.
		if(child >= 0)
			elv.expandGroup(group);
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
		int position = elv.getFlatListPosition(packed);
		// A click at a flat position is routed to the list's group or child click handling, the
		// same path a real tap takes.
		elv.performItemClick(null, position, elv.getItemIdAtPosition(position));
	}

	private static Intent started(Activity activity, Class<?> expected)
	{
		// getNextStartedActivity consumes the recorded intent and gives null when none is left. A
		// missing start therefore fails here with a NullPointerException, not a clean assertion.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// Android starts only activities that the manifest declares.
		assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
		return started;
	}

	/** Chooses an item of the menu that the activity fills, checking its title. */
	private static void choose(Activity activity, int itemId, int titleId)
	{
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		MenuItem item = menu.findItem(itemId);
		assertEquals(activity.getString(titleId), item.getTitle().toString());
		assertTrue(activity.onOptionsItemSelected(item));
	}

	/** Also the app's start: run alone, it prints the top level that the launcher opens. */
	@Test
	public void launcherStartInstallsTheHandbookAndShowsItsTopLevel()
	{
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so this also checks that the default entry
		// point is Handbook showing the top level.
		Handbook handbook = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		List<String> groups = names(handbook, -1);
		for(int i = 0; i < groups.size(); ++i)
			System.out.println(groups.get(i) + " " + names(handbook, i));
		assertEquals(TOP_LEVEL, groups);
		// Group 0 is a page, so it has no child rows.
		assertEquals(List.of(), names(handbook, 0));
		assertEquals(List.of("Analgesics", "Penicillin"), names(handbook, 1));
		assertEquals(List.of("Children"), names(handbook, 2));
	}

	@Test
	public void childThatIsASectionOpensHandbookRootedAtIt()
	{
		Handbook top = start(view(null));
		assertEquals(TOP_LEVEL, names(top, -1));
		assertEquals("Handbook", top.getTitle().toString());
		click(top, 1, 0);
		// Feeding the started intent back in simulates the system launching the section, so the
		// new Handbook reads the same "rootId" that the click put there.
		Handbook section = start(started(top, Handbook.class));
		assertEquals("Analgesics", section.getTitle().toString());
		assertEquals(List.of("Aspirin", "Paracetamol"), names(section, -1));
	}

	@Test
	public void pageGroupOpensTheViewerWithoutExpandingAndTheViewerLoadsThePage() throws Exception
	{
		Handbook handbook = start(view(null));
		click(handbook, 0, -1);
		// A page group must open the viewer instead of expanding, so it stays collapsed.
		assertFalse(list(handbook).isGroupExpanded(0));
		Intent started = started(handbook, ResourceViewer.class);
		ResourceViewer viewer = Robolectric.buildActivity(ResourceViewer.class, started).setup().get();
		assertEquals("Using this book", viewer.getTitle().toString());
		assertEquals("file:///android_asset/book/using.html", shadowOf(viewer.content).getLastLoadedUrl());
		// Opening the asset proves that the loaded URL points at a file that really ships in the
		// assets.
		viewer.getAssets().open("book/using.html").close();
	}

	@Test
	public void sectionGroupExpandsAndPageChildOpensTheViewer()
	{
		Handbook handbook = start(view(null));
		click(handbook, 1, -1);
		assertTrue(list(handbook).isGroupExpanded(1));
		// Expanding a section must not start any activity.
		assertNull(shadowOf(handbook).getNextStartedActivity());
		click(handbook, 1, 1);
		Node node = (Node) started(handbook, ResourceViewer.class).getSerializableExtra("Node");
		assertEquals("Penicillin", node.getName());
	}

	@Test
	public void viewerWithoutNodeFinishes()
	{
		ResourceViewer viewer = Robolectric.buildActivity(ResourceViewer.class).setup().get();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void searchListsOnlyMatchingNodesAndKeepsTheQueryAsSuggestion() throws Exception
	{
		// The uppercase "SPIR" still matching "Aspirin" shows that the search ignores case and
		// matches inside a name.
		Handbook handbook = start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "SPIR"));
		assertEquals(List.of("Aspirin"), names(handbook, -1));
		assertEquals(handbook.getString(R.string.title_search), handbook.getTitle().toString());

		Uri suggestions = Uri.parse("content://" + HandbookSearchSuggestionProvider.AUTHORITY + "/suggestions");
		List<String> queries = new ArrayList<String>();
		// Polls up to 50 times at 100 ms, about 5 s in all, and stops as soon as one row appears.
		// The saved query need not be visible at once.
		for(int tries = 0; queries.isEmpty() && tries < 50; ++tries)
		{
			Thread.sleep(100);
			Cursor c = handbook.getContentResolver().query(suggestions, null, null, null, null);
			while(c.moveToNext())
				queries.add(c.getString(c.getColumnIndexOrThrow(SearchManager.QUERY)));
			c.close();
		}
		assertEquals(List.of("SPIR"), queries);
	}

	@Test
	public void returnToStartOpensTheTopLevelAndFinishes()
	{
		// Starts below the top level, at root 2, so returning to the start really changes the
		// view.
		Handbook handbook = start(view(2L));
		choose(handbook, R.id.menu_return_to_start, R.string.menu_return_to_start);
		Intent started = started(handbook, Handbook.class);
		// The restart intent has no action and no root, which is what makes Handbook show the top
		// level.
		assertNull(started.getAction());
		assertFalse(started.hasExtra("rootId"));
		assertTrue(handbook.isFinishing());
	}

	@Test
	public void aboutShowsTheLabelAndTheVersion()
	{
		Handbook handbook = start(view(null));
		choose(handbook, R.id.menu_about, R.string.menu_about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(handbook.getString(R.string.app_label), shadowOf(dialog).getTitle().toString());
		TextView version = dialog.findViewById(R.id.about_version);
		// The version line is the localized label, one space, then the version name.
		assertEquals(handbook.getString(R.string.app_version) + " 1.0r1", version.getText().toString());
	}

	@Test
	public void installFromTheScriptClosesTheAsset()
	{
		Context context = RuntimeEnvironment.getApplication();
		// mNumRefs counts the references open on the AssetManager. Equal counts before and after
		// show that building the database from the asset script closed its stream.
		int openAssets = ReflectionHelpers.<Integer>getField(context.getAssets(), "mNumRefs");
		new DbHelper(context).close();
		assertEquals(openAssets, (int) ReflectionHelpers.<Integer>getField(context.getAssets(), "mNumRefs"));
	}

	@Test
	public void fetchOfAMissingIdGivesABlankNode()
	{
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		// Id 99 does not exist in the bundled data.
		Node node = db.fetch(99);
		db.close();
		// fetch gives a Node with unset fields instead of null, so callers must not rely on a null
		// check to detect a missing id.
		assertNull(node.getName());
		assertFalse(node.isResource());
	}
}
