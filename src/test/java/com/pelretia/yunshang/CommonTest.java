/*
 * Tests Common.getChannelFromApk by writing a temporary zip with chosen entry names and pointing
 * the application's sourceDir at it. An entry named META-INF/cychannel_X gives channel X, and an
 * APK without such an entry gives the default 9888.
 */
package com.pelretia.yunshang;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	/** The channel of an APK that holds these entries. */
	private static String channelOf(String... entries) throws Exception {
		File apk = File.createTempFile("app", ".apk");
		apk.deleteOnExit();
		// Each entry is written empty; only the names matter for the channel.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (String entry : entries) {
				zip.putNextEntry(new ZipEntry(entry));
				zip.closeEntry();
			}
		}
		Context context = RuntimeEnvironment.getApplication();
		// The channel is read from the file at sourceDir, so pointing it at the temporary zip
		// makes the method read these entries.
		context.getApplicationInfo().sourceDir = apk.getPath();
		return Common.getChannelFromApk(context);
	}

	@Test
	public void channelIsWhatFollowsTheFirstUnderscore() throws Exception {
		assertEquals("abc", channelOf("classes.dex", "META-INF/cychannel_abc"));
		// Only the first underscore splits the name: cychannel_a_b gives a_b, not b.
		assertEquals("a_b", channelOf("META-INF/cychannel_a_b"));
	}

	@Test
	public void apkWithoutChannelGivesDefault() throws Exception {
		assertEquals("9888", channelOf("classes.dex", "META-INF/MANIFEST.MF"));
	}

}
