/*
 * Robolectric tests of the photo-send screen, reached through the home screen's third bottom
 * button. They cover choosing camera or gallery from the image area's dialog and showing the
 * returned picture scaled to the screen width. They also cover mailing the form with the photo to
 * a GreenMail server, and reporting missing fields or photo, a failed send and no network. setUp
 * prepares storage folders and a media provider before launching, and the helpers choose,
 * pickFromGallery and fillForm drive the screen as a user would.
 */
package com.lorrevik.altanyucetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.icegreen.greenmail.util.GreenMail;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotoGonderActivityTest {
	/**
	 * FIELDS and VALUES are parallel: VALUES[i] goes into FIELDS[i]. The mail body check refers to
	 * VALUES by index (0 name, 1 e-mail, 2 phone, 3 message), so their order must stay.
	 */
	private static final int[] FIELDS = { R.id.fg_adsoyad, R.id.fg_eposta, R.id.fg_tel, R.id.fg_mesaj };
	private static final String[] VALUES = { "Ali Demir", "ali@mail.example", "0555 000 00 02", "Bahçeden bir fotoğraf." };
	private FotoGonderActivity activity;
	private Resources res;

	/**
	 * The device's media provider, as far as the camera's intent needs it: below target SDK 30
	 * Android has it scan EXTRA_OUTPUT's file, and here the scanned file keeps its own URI.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// Whatever path is asked about comes back as a file URI, so the camera's result points
			// at the very file the test writes.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations are stubs: queries return no cursor and writes change nothing.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// a device has these folders and a media provider; Robolectric's starts without
		Environment.getExternalStorageDirectory().mkdirs();
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		// Registering under MediaStore.AUTHORITY sends resolver calls for the media provider to
		// MediaProvider above.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// btn_b3 is the third bottom-bar button, the photo-send one in AppConfig.ConfigBottomBar.
		main.findViewById(R.id.btn_b3).performClick();
		activity = TestSupport.startNext(main, FotoGonderActivity.class);
		res = activity.getResources();
	}

	/** Taps the image area and the dialog's camera (positive) or gallery (negative) button. */
	private Intent choose(int button) {
		activity.findViewById(R.id.image_container).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title check proves the tap opened the camera-or-gallery dialog and not some other
		// dialog.
		assertEquals(res.getString(R.string.fg_warning1), shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		// Runs the work the button click posted, so the started activity is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the oldest started-for-result intent not yet taken, so calling choose twice
		// gives the camera and gallery intents in turn.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/**
	 * Writes a solid red PNG of the given size and returns the same file, so a call can be passed
	 * straight into a URI.
	 */
	private static File writeImage(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The gallery hands back a 400 x 300 picture. */
	private void pickFromGallery() throws Exception {
		Intent gallery = choose(DialogInterface.BUTTON_NEGATIVE);
		File picked = writeImage(new File(activity.getCacheDir(), "picked.png"), 400, 300);
		// Feeds the file URI back as the gallery's result data, as a real picker would return it.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
	}

	private void fillForm() {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) activity.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
	}

	/**
	 * ratio is the source picture's height over its width. The preview must fill the screen width
	 * and keep that ratio: a 400 x 300 picture on a 480-pixel screen gives 480 x 360. The expected
	 * height is truncated to int.
	 */
	private void assertPreview(float ratio) {
		ImageView preview = (ImageView) activity.findViewById(R.id.fg_image);
		assertEquals(View.VISIBLE, preview.getVisibility());
		Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		int width = res.getDisplayMetrics().widthPixels;
		assertEquals(width, shown.getWidth());
		assertEquals((int) (width * ratio), shown.getHeight());
	}

	@Test
	public void imageAreaOffersCameraOrGallery() {
		Intent camera = choose(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is expected to write to image.JPEG in a folder named after the package, under
		// external storage.
		File temp = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/image.JPEG");
		assertEquals(Uri.fromFile(temp), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// A second choose on the same screen must offer the gallery as a content picker limited to
		// images.
		Intent gallery = choose(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
	}

	@Test
	public void cameraAndGalleryPhotosShowScaledToTheScreen() throws Exception {
		Intent camera = choose(DialogInterface.BUTTON_POSITIVE);
		// The test takes the camera's output file from the intent itself, so it writes where the
		// activity will read.
		File output = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// no picture comes back: the camera's file is empty, then gone, and the gallery's is empty
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		output.delete();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		File empty = new File(activity.getCacheDir(), "empty.png");
		empty.createNewFile();
		shadowOf(activity).receiveResult(choose(DialogInterface.BUTTON_NEGATIVE), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
		// None of the three answers without a readable picture may show the preview.
		assertEquals(View.GONE, activity.findViewById(R.id.fg_image).getVisibility());
		// A 200 x 400 picture has ratio 400 / 200 = 2, so on a 480-pixel screen the preview is 480
		// x 960.
		writeImage(output, 200, 400);
		// The camera answers with null data, so the picture must be read from the EXTRA_OUTPUT
		// file.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertPreview(2f);

		// The gallery's 400 x 300 picture then replaces it with ratio 300 / 400 = 0.75.
		pickFromGallery();
		assertPreview(0.75f);
	}

	@Test
	public void formWithPhotoIsMailedAndTheScreenCloses() throws Exception {
		// stop() runs in finally, so the server's port is freed even when an assertion fails.
		GreenMail greenMail = TestSupport.greenMail();
		try {
			fillForm();
			pickFromGallery();
			Button send = (Button) activity.findViewById(R.id.fg_gonder);
			send.performClick();
			// While sending, the button is disabled, says it is processing and takes the disabled
			// colour.
			assertFalse(send.isEnabled());
			assertEquals(res.getString(R.string.fg_processing), send.getText().toString());
			assertEquals(res.getColor(R.color.button_disabled), ((ColorDrawable) send.getBackground()).getColor());
			// The screen finishing marks a successful send, so the mail is only looked for
			// afterwards.
			TestSupport.waitFor(() -> activity.isFinishing());

			MimeMessage[] mails = greenMail.getReceivedMessages();
			assertEquals(1, mails.length);
			assertEquals(res.getString(R.string.fg_e_subject), mails[0].getSubject());
			Multipart parts = (Multipart) mails[0].getContent();
			// The body lists name, phone, then e-mail, an order unlike the fields'. The message
			// and photo labels are each followed by a tab-indented line.
			String text = "\n" + res.getString(R.string.fg_e_sender) + ": " + VALUES[0] + "\n" + res.getString(R.string.fg_e_tel) + ": " + VALUES[2] + "\n" + res.getString(R.string.fg_e_email) + ": " + VALUES[1] + "\n\n" + res.getString(R.string.fg_e_message) + ":\n\t" + VALUES[3] + "\n\n" + res.getString(R.string.fg_e_photo) + ":\n\t";
			// Line endings are normalised because mail transport carries them as CRLF.
			assertEquals(text, ((String) parts.getBodyPart(0).getContent()).replace("\r\n", "\n"));
			assertEquals("photo.jpg", parts.getBodyPart(1).getFileName());
			byte[] photo = parts.getBodyPart(1).getInputStream().readAllBytes();
			// The attachment must start with the JPEG start-of-image marker. Its width of 100
			// shows the 400-pixel pick was shrunk before sending.
			assertEquals((byte) 0xFF, photo[0]);
			assertEquals((byte) 0xD8, photo[1]);
			assertEquals(100, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
			assertEquals(res.getString(R.string.mail_success), ShadowToast.getTextOfLatestToast());
		} finally {
			greenMail.stop();
		}
	}

	@Test
	public void missingFieldOrPhotoNoNetworkAndFailedSendAreReported() throws Exception {
		TestSupport.smtpPort();
		Button send = (Button) activity.findViewById(R.id.fg_gonder);
		fillForm();
		// The form is full but no photo was picked yet, which must give the same empty-boxes
		// dialog.
		send.performClick();
		assertEquals(res.getString(R.string.fillemptyboxes), TestSupport.dialogMessage());

		pickFromGallery();
		((EditText) activity.findViewById(R.id.fg_tel)).setText("");
		// Clears the record of the earlier dialog, so the next check cannot pass on that old
		// dialog.
		ShadowAlertDialog.reset();
		send.performClick();
		assertEquals(res.getString(R.string.fillemptyboxes), TestSupport.dialogMessage());
		// A rejected form leaves the button usable.
		assertTrue(send.isEnabled());

		// no server listens on the session's port
		fillForm();
		send.performClick();
		// The send outcome is not there when performClick returns, so the test waits for the
		// toast.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(res.getString(R.string.mail_error_1), ShadowToast.getTextOfLatestToast());
		// A failed send re-enables the button and keeps the screen open for another try.
		assertTrue(send.isEnabled());
		assertFalse(activity.isFinishing());

		TestSupport.disconnect(activity);
		send.performClick();
		// With no connection the dialog appears at once, without any send attempt to wait for.
		assertEquals(res.getString(R.string.no_connection), TestSupport.dialogMessage());
	}
}
