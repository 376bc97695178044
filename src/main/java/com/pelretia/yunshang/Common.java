/*
 * Reads a channel id from the installed APK. It finds the first zip entry whose name starts with
 * META-INF/cychannel and returns the text after that name's first underscore.
 */
package com.pelretia.yunshang;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Common {
	
	public static String getChannelFromApk(Context context) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		String apkpath = appinfo.sourceDir;
		String filekey = "META-INF/cychannel";
		//渠道文件条目名
		String channel = "";
		ZipFile apkfile = null;
		try {
		   apkfile = new ZipFile(apkpath);
		   Enumeration<?> entries = apkfile.entries();
		   while (entries.hasMoreElements()) {
		   ZipEntry zipEntry = (ZipEntry) entries.nextElement();
		   String entryName = zipEntry.getName();
		   if (entryName.startsWith(filekey)) {
		  	 channel = entryName;
		  	 break;
		   	}
		  }
		} catch (IOException e) {
			// A read failure leaves channel empty, which leads to the fallback below.
			e.printStackTrace();
		}finally {
			if (apkfile!=null) {
				try {
					apkfile.close();
				} catch (IOException e) {e.printStackTrace();}
			}
		}
		
		// META-INF/cychannel_abc gives abc and META-INF/cychannel_a_b gives a_b; with no match
		// channel stays empty, split yields one part, and the fallback is returned.
		String[] split = channel.split("_");
		if (split == null || split.length < 2 ) {
			channel = "9888";	
		}else {
			channel = channel.substring(split[0].length()+1);
		}
		return channel;
    } 

}
