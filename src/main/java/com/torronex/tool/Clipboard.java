/*
 * Reads and writes plain text on the system clipboard for Unity. Each method picks the old
 * text-only clipboard before Honeycomb and the ClipData clipboard from Honeycomb on. Writes run on
 * the UI thread with exceptions swallowed; reads run on the calling thread.
 */
package com.torronex.tool;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.text.ClipboardManager;

import com.unity3d.player.UnityPlayer;

public class Clipboard
{
	/**
	 * Posts r to the UI thread and returns at once; any exception from r is dropped, so callers
	 * learn of no failure.
	 */
	protected static void runSafe(final Runnable r)
	{ 
		// 例外をキャッチするrunnableをUIスレッドで実行する
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { public void run() {
			try{
				r.run();
			}
			catch(Exception e)
			{
				// 例外は無視する
			}
		}});
	}
	
	/**
	 * Runs directly on the calling thread and returns "" when the clipboard is empty or holds no
	 * text.
	 */
	public static String GetCopyBufferString()
	{
		Activity activity = UnityPlayer.currentActivity;
		String result;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			final  ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Activity.CLIPBOARD_SERVICE);
			CharSequence text = clipboard.getText();
			result = text != null ? text.toString() : "";
		}
		else
		{
			final android.content.ClipboardManager clipboard = (android.content.ClipboardManager)activity.getSystemService(Activity.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			// Only the first item of the primary clip is read; an item with no text, such as a
			// URI, also gives "".
			if ((clip != null) && (clip.getItemCount() > 0)) {
				ClipData.Item item = clip.getItemAt(0);
				CharSequence text = item.getText();
				result = text != null ? text.toString() : "";
			} else {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Returns before the clipboard changes, since the write is queued on the UI thread.
	 */
	public static void SetCopyBufferString(final String text) {
		Clipboard.runSafe(new Runnable() {
			@Override
			public void run() {
	    		Activity activity = UnityPlayer.currentActivity;
	    		
	    		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
	    		{
		    		ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Activity.CLIPBOARD_SERVICE);
		    		clipboard.setText(text);
	    		}
	    		else
	    		{
		    		android.content.ClipboardManager clipboard = (android.content.ClipboardManager)activity.getSystemService(Activity.CLIPBOARD_SERVICE);
		    		// "Copied Text" is the clip's user-visible label, not its content.
		    		ClipData clip = ClipData.newPlainText("Copied Text", text);
		    		clipboard.setPrimaryClip(clip);
	    		}
			}
		});
	}

}
