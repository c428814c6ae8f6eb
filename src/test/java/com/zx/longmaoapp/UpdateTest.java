package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.zx.longmaoapp.activity.MainActivity;

import host.Phone;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The app-store page's version against the installed one; update dialog, download, install intent. */
public class UpdateTest extends AppTest {

	@Test
	public void newerStoreVersionOffersDownloadAndInstallSameVersionNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
		main();
		assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("版本号码").isEmpty()));
		Phone.idle(100);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
		final MainActivity main = main();
		AlertDialog ask = (AlertDialog) dialogAfter(null);
		assertEquals("软件更新", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		FileInputStream in = new FileInputStream(new File(install.getData().getPath()));
		assertEquals('P', in.read());
		assertEquals('K', in.read());
		in.close();
	}
}
