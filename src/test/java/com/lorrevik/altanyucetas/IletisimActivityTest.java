/*
 * Robolectric tests of the about screen and the contact screen it opens. They check titles and
 * texts, and the contact lines and field hints built from string arrays. They also cover mailing a
 * filled form to a GreenMail server, and reporting an empty field, a failed send and no network.
 * Because setUp walks the path a user takes, each test starts on the contact screen with the about
 * screen kept for its own checks.
 */
package com.lorrevik.altanyucetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IletisimActivityTest {
	/**
	 * FIELDS and VALUES are parallel and in the same order as the hints and the mail body's
	 * labels, so one index serves all of them.
	 */
	private static final int[] FIELDS = { R.id.ilet_adsoyad, R.id.ilet_eposta, R.id.ilet_tel, R.id.ilet_konu, R.id.ilet_mesaj };
	private static final String[] VALUES = { "Ayşe Yılmaz", "ayse@mail.example", "0555 000 00 01", "Soru", "Merhaba, bir sorum var." };
	private HakkimdaActivity about;
	private IletisimActivity activity;
	private Resources res;

	/** The way in: home screen, about screen, its contact button. */
	@Before
	public void setUp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_b1).performClick();
		about = TestSupport.startNext(main, HakkimdaActivity.class);
		about.findViewById(R.id.hakkimda_iletisim).performClick();
		activity = TestSupport.startNext(about, IletisimActivity.class);
		res = activity.getResources();
	}

	private void fillForm() {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) activity.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
		// as when typing; Robolectric's activity keeps the focused view apart from the views' focus
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.ilet_mesaj));
	}

	@Test
	public void aboutScreenLeadsToTheContactScreen() {
		// btn_b1 is the first bottom-bar button, so the about screen takes the first bottom-bar
		// title.
		assertEquals(res.getStringArray(R.array.bottombarbutton_titles)[0], about.getSupportActionBar().getTitle().toString());
		assertEquals(res.getString(R.string.hakkimda_text), ((TextView) about.findViewById(R.id.hakkimda_text)).getText().toString());

		// The contact screen's title is the string the about screen's button sends as its "title"
		// extra.
		assertEquals(res.getString(R.string.hakkimda_iletisim), activity.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void contactScreenShowsLinesTitlesAndHints() {
		String[] titles = res.getStringArray(R.array.iletisim_title_array);
		String[] labels = res.getStringArray(R.array.iletim_tv_array1);
		String[] values = res.getStringArray(R.array.iletim_tv_array2);
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.container);
		// Child 0 of the container is the first title. Each later child i + 1 joins label i and
		// value i with one space.
		assertEquals(titles[0], ((TextView) container.getChildAt(0)).getText().toString());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i] + " " + values[i], ((TextView) container.getChildAt(i + 1)).getText().toString());
		}
		assertEquals(titles[1], ((TextView) activity.findViewById(R.id.ilet_title2)).getText().toString());
		String[] hints = res.getStringArray(R.array.iletisim_et_array);
		// The hint array is in FIELDS order, one hint per input.
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(hints[i], ((EditText) activity.findViewById(FIELDS[i])).getHint().toString());
		}
	}

	@Test
	public void filledFormIsMailedAndTheScreenCloses() throws Exception {
		GreenMail greenMail = TestSupport.greenMail();
		try {
			fillForm();
			activity.findViewById(R.id.ilet_gonder).performClick();
			// The progress layout must show while the mail is on its way.
			assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
			TestSupport.waitFor(() -> activity.isFinishing());

			MimeMessage[] mails = greenMail.getReceivedMessages();
			assertEquals(1, mails.length);
			String[] email = res.getStringArray(R.array.iletisim_email_array);
			// email[0] is the subject, and email[1] to email[5] label name, e-mail, phone, subject
			// and message.
			assertEquals(email[0], mails[0].getSubject());
			// The four short fields are one labelled line each. After a blank line the message
			// label ends in ": ", then the message follows on a tab-indented line.
			String body = "\n" + email[1] + ": " + VALUES[0] + "\n" + email[2] + ": " + VALUES[1] + "\n" + email[3] + ": " + VALUES[2] + "\n" + email[4] + ": " + VALUES[3] + "\n\n" + email[5] + ": \n\t" + VALUES[4];
			// Line endings are normalised because mail transport carries them as CRLF.
			assertEquals(body, ((String) ((Multipart) mails[0].getContent()).getBodyPart(0).getContent()).replace("\r\n", "\n"));
			assertEquals(res.getString(R.string.mail_success), ShadowToast.getTextOfLatestToast());
		} finally {
			greenMail.stop();
		}
	}

	@Test
	public void emptyFieldNoNetworkAndFailedSendAreReported() throws Exception {
		TestSupport.smtpPort();
		fillForm();
		((EditText) activity.findViewById(R.id.ilet_konu)).setText("");
		activity.findViewById(R.id.ilet_gonder).performClick();
		assertEquals(res.getString(R.string.fillemptyboxes), TestSupport.dialogMessage());
		// The progress layout is never shown when the form is rejected.
		assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());

		// no server listens on the session's port
		fillForm();
		activity.findViewById(R.id.ilet_gonder).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(res.getString(R.string.mail_error_1), ShadowToast.getTextOfLatestToast());
		// After a failed send the progress layout is hidden again, and the screen stays for
		// another try.
		assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
		assertFalse(activity.isFinishing());

		TestSupport.disconnect(activity);
		activity.findViewById(R.id.ilet_gonder).performClick();
		// With no connection the dialog appears at once, without any send attempt to wait for.
		assertEquals(res.getString(R.string.no_connection), TestSupport.dialogMessage());
	}
}
