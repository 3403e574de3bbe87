/*
 * Shows one level of the node tree as an expandable list, with each top row as a group and that
 * row's direct children as its items. The top rows come from a name search, from a view intent
 * carrying rootId, or from the default root. The search query is also saved as a recent
 * suggestion. All queries run through one DbHelper that is closed before the adapter is built, so
 * the lists are loaded up front. Clicking a resource opens ResourceViewer, and clicking any other
 * child opens a new Handbook rooted at that child.
 */
package net.ralrera.pocketpharmacopoeia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Handbook extends Activity 
{
	public static final String TAG = "net.ralrera.pocketpharmacopoeia";
	private List<Node> nodes;
	private List<List<Node>> childNodes;
	/**
	 * This is the _id of the root row, which DbHelper also uses to decide whether data is
	 * installed.
	 */
	protected static final long DEFAULT_ROOT_ID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Intent intent = getIntent();
		DbHelper db = new DbHelper(this);

		if(Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			String query = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, HandbookSearchSuggestionProvider.AUTHORITY, HandbookSearchSuggestionProvider.MODE);
			suggestions.saveRecentQuery(query, null);
			nodes = db.fetchAll(query);
			setTitle(R.string.title_search);
		}
		else if(Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			long rootId = intent.getLongExtra("rootId", DEFAULT_ROOT_ID);
			nodes = db.fetchAll(rootId);
			// The title is the name of the rootId row, which is the parent of the rows listed.
			setTitle(db.fetch(rootId).getName());
		}
		else
			nodes = db.fetchAll(DEFAULT_ROOT_ID);

		childNodes = new ArrayList<List<Node>>();
		// Each entry i holds the children of nodes[i], and the adapter and the child listener both
		// rely on this index alignment.
		for(int i = 0; i < nodes.size(); ++i)
			childNodes.add(i, db.fetchAll(nodes.get(i).getId()));
		db.close();

		ExpandableListView elv = findViewById(R.id.Nodes);
		elv.setAdapter(new NodesAdapter(this, nodes, childNodes));

		elv.setOnGroupClickListener(new OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				boolean r = false;
				// Returning true consumes the click, so resource groups open the viewer instead of
				// expanding, while other groups return false and expand normally.
				if(nodes.get(groupPosition).isResource())
				{
					startActivity(
						new Intent(Handbook.this, ResourceViewer.class)
							.putExtra("Node", nodes.get(groupPosition))
					);
					r = true;
				}
				return r;
			}
		});

		elv.setOnChildClickListener(new OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				if(childNodes.get(groupPosition).get(childPosition).isResource())
				{
					startActivity(
						new Intent(Handbook.this, ResourceViewer.class)
							.putExtra("Node", childNodes.get(groupPosition).get(childPosition))
					);
				}
				else
				{
					// Non-resource children open another Handbook on the back stack, showing that
					// child's own children.
					startActivity(
						new Intent(Handbook.this, Handbook.class)
							.setAction(Intent.ACTION_VIEW)
							.putExtra("rootId", childNodes.get(groupPosition).get(childPosition).getId())
					);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean r = false;
		switch(item.getItemId())
		{
			case R.id.menu_return_to_start:
				// A Handbook started with no action shows the default root, and finishing this one
				// removes it from the stack.
				startActivity(new Intent(this, Handbook.class));
				finish();
				r = true;
				break;
			case R.id.menu_about:
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.about, null, false);
				{
					TextView credits = view.findViewById(R.id.about_credits);
					int color = credits.getTextColors().getDefaultColor();
					credits.setTextColor(color);
				}
				try
				{
					PackageManager pm = getPackageManager();
					TextView version = view.findViewById(R.id.about_version);
					// The version text joins the app_version label, versionName, "r" and
					// versionCode, so name 1.2 with code 5 gives "… 1.2r5", and if the package
					// lookup fails the layout's text is kept.
					version.setText(
						getString(R.string.app_version) + " " +
						pm.getPackageInfo(getPackageName(), 0).versionName + "r" +
						pm.getPackageInfo(getPackageName(), 0).versionCode
					);
				}
				catch(NameNotFoundException ex)
				{
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(Handbook.this);
				builder
					.setIcon(R.drawable.icon)
					.setTitle(R.string.app_label)
					.setView(view)
					.create()
					.show();
				r = true;
		}
		return r;
	}
}
