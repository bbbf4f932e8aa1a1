/*
 * Reads the host app's own version name from the package manager and returns it through a UTF-8
 * encode and decode step.
 */
package com.calsavan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;

public class AndroidCommonPlugin {
	
	public static String GetBundleVersion_(Context i_Context) {
		PackageInfo l_PackageInfo;
		String l_BundleVersion = null;
		
		try {
				// Looks up the package this context belongs to, so the result is the calling app's
				// own version name.
				l_PackageInfo = i_Context.getPackageManager().getPackageInfo(i_Context.getPackageName(), PackageManager.GET_META_DATA);
				l_BundleVersion = l_PackageInfo.versionName;
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
		try {
			// Encodes the version to UTF-8 bytes and decodes them back, which yields a String with
			// the same characters.
			l_BundleVersion = new String( l_BundleVersion.getBytes("UTF8"), "UTF8") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return l_BundleVersion;
	}
	

	
}
