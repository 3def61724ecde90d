package com.lorrevik.altanyucetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Authenticator;
import javax.mail.Session;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers for the screen tests: following a started screen, the mail server, the network, dialogs. */
class TestSupport {

	/** Starts the screen that from asked for last, with the intent it gave. */
	static <T extends Activity> T startNext(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * The mail screens send through JavaMail's default session, which keeps the first one made in
	 * the process: as in a new process of the app, this makes it anew, on a free loopback port, and
	 * gives that port.
	 */
	static int smtpPort() throws Exception {
		Field first = Session.class.getDeclaredField("defaultSession");
		first.setAccessible(true);
		first.set(null, null);
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", "127.0.0.1");
		props.put("mail.smtp.port", String.valueOf(port));
		Session.getDefaultInstance(props, new Authenticator() {
		});
		return port;
	}

	/** GreenMail, started on the port of a new default session. */
	static GreenMail greenMail() throws Exception {
		GreenMail greenMail = new GreenMail(new ServerSetup(smtpPort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		return greenMail;
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Takes the device's network away. */
	static void disconnect(Activity activity) {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until done holds, as the send's background task finishes. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
