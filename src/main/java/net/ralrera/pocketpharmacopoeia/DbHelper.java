/*
 * Stores a tree of nodes in one SQLite table, where each row has an id, a parent id, a name and a
 * resource, and fills that table from bundled assets the first time it is needed. The constructor
 * opens the database, then installs data when the root row is missing. Installing first tries to
 * copy a prebuilt database file from assets, and if that fails it runs SQL lines from assets
 * instead. Lookups by parent id, by id or by name substring each build Node objects, and callers
 * close the helper when they are done.
 */
package net.ralrera.pocketpharmacopoeia;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper 
{
	/**
	 * This is both the database file name and the name of the asset in install/ that
	 * initializeDatabase copies over it.
	 */
	protected static final String	DATABASE_NAME = "PocketPharmacopoeia.db";
	protected static final int		DATABASE_VERSION = 1;
	protected static final String	DATABASE_TABLE = "nodes";
	private static final String		DATABASE_CREATE =
		"CREATE TABLE " + DATABASE_TABLE + "(" +
			"_id integer primary key, parent_id integer not null, name text, resource text " +
		");";
	protected SQLiteDatabase		db;
	protected Context				_context;

	public DbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		open();
		// This must be set before initializeDatabase runs, because that method reads assets and
		// the package name through it.
		_context = context;
		// The root row, with _id DEFAULT_ROOT_ID, marks installed data. Without it the bundled data
		// is installed. When db is null neither open worked, so nothing is installed.
		if(db != null && !exists(Handbook.DEFAULT_ROOT_ID))
			initializeDatabase();
	}

	public void open() 
	{
		try
		{
			/* Open readable/writable database directly */
			db = getWritableDatabase();
		}
		catch(SQLiteException ex)
		{
			Log.v(Handbook.TAG, ex.toString());
			try
			{
				/* Fall back to a read-only database */
				db = getReadableDatabase();
			}
			catch(Exception ex1)
			{
				Log.v(Handbook.TAG, ex.toString());
				/* Leave db null when no database can be opened */
				db = null;
			}
		}
	}

	public synchronized void close() 
	{
		if(db != null)
			db.close();
	}

	public boolean exists(long id)
	{
		boolean ret = false;
		try
		{
			// Any failure here, including a null db, is caught and reported as the row not
			// existing.
			Cursor c = db.query(DATABASE_TABLE, new String[] { "_id" }, "_id=" + id, null, null, null, null);
			ret = (c.getCount() > 0);
			c.close();
		}
		catch(Exception ex)
		{
			Log.v(Handbook.TAG, ex.toString());
		}
		return ret;
	}

	public List<Node> fetchAll(String term)
	{
		List<Node> ret = new ArrayList<Node>();
		try
		{
			// The term is bound as a parameter wrapped in %, so it matches anywhere in the name,
			// and SQLite LIKE ignores ASCII case by default, so "ox" matches "Amoxicillin".
			Cursor c = db.query(DATABASE_TABLE, new String[] { "_id", "parent_id", "name", "resource" }, "name LIKE ?", new String[] { "%" + term + "%" }, null, null, null);
			// The loop is driven by getCount, so an empty cursor gives an empty list, and a
			// SQLException returns whatever rows were read so far.
			c.moveToFirst();
			for(int i = 0; i < c.getCount(); ++i)
			{
				Node row = new Node();
				row.setId(c.getLong(0));
				row.setParentId(c.getLong(1));
				row.setName(c.getString(2));
				row.setResource(c.getString(3));
				ret.add(row);
				c.moveToNext();
			}
			c.close();
		}
		catch (SQLException ex)
		{
			Log.v(Handbook.TAG, ex.toString());
		}
		return ret;
	}

	public List<Node> fetchAll(long rootId)
	{
		List<Node> ret = new ArrayList<Node>();
		try
		{
			// This returns only the direct children of rootId, not deeper descendants.
			Cursor c = db.query(DATABASE_TABLE, new String[] { "_id", "parent_id", "name", "resource" }, "parent_id=" + rootId, null, null, null, null);
			c.moveToFirst();
			for(int i = 0; i < c.getCount(); ++i)
			{
				Node row = new Node();
				row.setId(c.getLong(0));
				row.setParentId(c.getLong(1));
				row.setName(c.getString(2));
				row.setResource(c.getString(3));
				ret.add(row);
				c.moveToNext();
			}
			c.close();
		}
		catch (SQLException ex)
		{
			Log.v(Handbook.TAG, ex.toString());
		}
		return ret;
	}

	public Node fetch(long id)
	{
		// An unknown id returns this empty Node rather than null, so Handbook can call getName on
		// the result directly.
		Node n = new Node();
		Cursor c = db.query(DATABASE_TABLE, new String[] { "_id", "parent_id", "name", "resource" }, "_id=" + id, null, null, null, null);
		if(c.getCount() > 0)
		{
			c.moveToFirst();
			n.setParentId(c.getLong(1));
			n.setName(c.getString(2));
			n.setResource(c.getString(3));
		}
		c.close();
		return n;
	}

	private void initializeDatabase()
	{
		boolean ok = false;
		// The open handle is closed before the file underneath it is overwritten.
		close();
		String outFileName = "/data/data/" + _context.getPackageName() + "/databases/" + DATABASE_NAME;
		try(InputStream is = _context.getAssets().open("install/" + DATABASE_NAME); OutputStream fos = new FileOutputStream(outFileName))
		{
			byte[] buffer = new byte[1024];
			int length;
			// The file is copied in 1 KB chunks until read stops returning bytes.
			while((length = is.read(buffer)) > 0)
				fos.write(buffer, 0, length);
			fos.flush();
			ok = true;
			// The database is reopened on the copied file so db points at the installed data.
			open();
		}
		catch(IOException ex)
		{
			Log.v(Handbook.TAG, ex.toString());
		}
		// If the copy failed, the reopened database has only the empty table from onCreate, so it
		// is filled from nodes.sql with one statement per line, and the first failing line stops
		// the rest.
		if(!ok)
		{
			open();
			try(InputStream is = _context.getAssets().open("install/nodes.sql"); BufferedReader br = new BufferedReader(new InputStreamReader(is), 1024))
			{
				String line;
				while((line = br.readLine()) != null)
					db.execSQL(line);
			}
			catch (Exception e1)
			{
				Log.v(Handbook.TAG, e1.toString());
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// This runs only when no database file exists yet, while a copied asset brings its own
		// table.
		db.execSQL(DATABASE_CREATE);
	}
	
	/**
	 * No migration is done, so a version change leaves the existing table untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) 
	{
	}
}
