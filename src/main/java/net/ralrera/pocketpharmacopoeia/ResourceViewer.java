/*
 * Displays the asset page for one node. It reads the serialized Node extra, loads book/ plus its
 * resource from assets into a WebView, and titles the screen with the node's name.
 */
package net.ralrera.pocketpharmacopoeia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

public class ResourceViewer extends Activity {

	WebView content;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_viewer);
		
		content = findViewById(R.id.WebViewContent);
		// Pages that declare no encoding are decoded as gb2312.
		content.getSettings().setDefaultTextEncodingName("gb2312");
		try 
		{
			Node node = (Node) getIntent().getSerializableExtra("Node");
			content.loadUrl("file:///android_asset/book/" + node.getResource());
			setTitle(node.getName());
		}
		catch(Exception ex)
		{
			/* Missing or invalid node, close the viewer */
			Log.v(Handbook.TAG, ex.toString());
			finish();
		}
	}
}
