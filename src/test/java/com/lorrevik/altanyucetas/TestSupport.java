package com.lorrevik.altanyucetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.mail.Authenticator;
import javax.mail.Session;

import org.robolectric.Robolectric;

/** Helpers for the screen tests: following a started screen, the mail session, waiting on a send. */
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
