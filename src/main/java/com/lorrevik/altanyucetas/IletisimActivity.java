/*
 * Builds a contact screen: it lists contact rows from string resources, binds five input fields,
 * and on the send button checks connectivity, requires every field to be non-empty, builds a
 * plain-text SMTP message and hands it to a background SendMail task. The click handler and the
 * task share state through static fields. The handler must store the message before calling
 * execute(). doInBackground sets res, which onPostExecute then reads. onPostExecute turns res into
 * a toast and either hides the progress overlay on failure or leaves the screen on success.
 */
package com.lorrevik.altanyucetas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevik.altanyucetas.other.Function;

import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class IletisimActivity extends ActionBarActivity {
	private Function function;
	/**
	 * Recipient address, parsed into the TO header of every message.
	 */
	private static String toEmail = "info@contact.example";
	private ArrayList<TextView> tvArray;
	/**
	 * Holds the five fields in the order added in onCreate; index i selects both the hint
	 * etTextArray[i] and the body label emailTextArray[i + 1].
	 */
	private ArrayList<EditText> etArray;
	private static String[] titleArray = null;
	private static String[] tvTextArray1 = null;
	private static String[] tvTextArray2 = null;
	private static String[] etTextArray = null;
	private static String[] emailTextArray = null;
	/**
	 * Index in etArray of the field whose value is set apart in the body by a blank line and a tab
	 * indent; 4 is the last field.
	 */
	private static int FLAG_MESSAGE_POSITION = 4;
	/**
	 * Recomputed from scratch on each click, so an earlier failed check does not block a later
	 * send.
	 */
	private static boolean isLegit = true;
	private static MimeMessage message;
	/**
	 * Outcome code written by doInBackground: 1 sent, -1 transport error, 0 no connection at send
	 * time.
	 */
	private static int res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iletisim);

		function = new Function(this);
		// The launching intent must carry extras holding a "title" string.
		function.setActionBar(getSupportActionBar(), false, R.drawable.app_icon, getIntent().getExtras().getString("title"), R.color.actionbar_title_color);

		// Get data from resource
		titleArray = getResources().getStringArray(R.array.iletisim_title_array);
		// tvTextArray2 needs at least as many entries as tvTextArray1, and etTextArray needs five
		// entries. emailTextArray needs six: the subject at 0 plus one label for each field.
		tvTextArray1 = getResources().getStringArray(R.array.iletim_tv_array1);
		tvTextArray2 = getResources().getStringArray(R.array.iletim_tv_array2);
		etTextArray = getResources().getStringArray(R.array.iletisim_et_array);
		emailTextArray = getResources().getStringArray(R.array.iletisim_email_array);

		tvArray = new ArrayList<TextView>();
		etArray = new ArrayList<EditText>();

		// Contacts
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		TextView title1 = new TextView(new ContextThemeWrapper(getBaseContext(), R.style.TextView_Title));
		title1.setGravity(Gravity.LEFT);
		title1.setText(titleArray[0]);
		container.addView(title1);

		// One row per entry of tvTextArray1, joining the matching entries of both arrays with a
		// space.
		for (int i = 0; i < tvTextArray1.length; i++) {
			TextView tv = new TextView(new ContextThemeWrapper(getBaseContext(), R.style.TextView));
			tv.setGravity(Gravity.LEFT);
			tv.setText(tvTextArray1[i] + " " + tvTextArray2[i]);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvArray.add(i, tv);
			container.addView(tv);
		}

		// E-mail
		TextView title2 = (TextView) findViewById(R.id.ilet_title2);
		title2.setText(titleArray[1]);

		etArray.add(0, (EditText) findViewById(R.id.ilet_adsoyad));
		etArray.add(1, (EditText) findViewById(R.id.ilet_eposta));
		etArray.add(2, (EditText) findViewById(R.id.ilet_tel));
		etArray.add(3, (EditText) findViewById(R.id.ilet_konu));
		etArray.add(4, (EditText) findViewById(R.id.ilet_mesaj));

		for (int i = 0; i < etArray.size(); i++) {
			etArray.get(i).setHint(etTextArray[i]);
		}

		Button btnGonder = (Button) findViewById(R.id.ilet_gonder);
		btnGonder.setText(getString(R.string.iletisim_btn_gonder));
		btnGonder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// check connection
				boolean isConnected = checkConnection();

				if (isConnected) {

					isLegit = true;
					// Every field is checked, and any empty one clears isLegit.
					for (int i = 0; i < etArray.size(); i++) {
						if (etArray.get(i).getText().toString().equals("") || etArray.get(i).getText().toString() == null) {
							isLegit = false;
						}
					}

					// If it's not "legit", new information will be shown to the user and progress will stop.
					if (!isLegit) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(IletisimActivity.this);

						alertDialogBuilder.setMessage(getString(R.string.fillemptyboxes)).setCancelable(true).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

						AlertDialog alert = alertDialogBuilder.create();
						alert.show();
					}
					else {

						// Hide keyboard
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// The whole send path sits inside this check, so a click while no view has
						// focus sends nothing.
						if (getCurrentFocus() != null) {
							inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

							// Show progress
							RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
							progressLayout.setVisibility(View.VISIBLE);

							// SMTP on port 587 with STARTTLS required and the server identity
							// checked; because mail.smtp.auth is true, the session asks the
							// Authenticator for credentials when it connects.
							Properties props = new Properties();
							props.put("mail.transport.protocol", "smtp");
							props.put("mail.smtp.host", "smtp.mailhost.example");
							props.put("mail.smtp.auth", "true");
							props.put("mail.smtp.port", "587");
							props.put("mail.smtp.starttls.enable", "true");
							props.put("mail.smtp.starttls.required", "true");
							props.put("mail.smtp.ssl.checkserveridentity", "true");

							Session session = Session.getDefaultInstance(props, new Authenticator() {

								@Override
								protected PasswordAuthentication getPasswordAuthentication() {
									return new PasswordAuthentication("sender@mailer.example", "YOUR_SMTP_PASSWORD");
								}
							});

							try {
								message = new MimeMessage(session);
								message.setFrom(new InternetAddress("sender@mailer.example"));
								message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmail));
								// The subject uses emailTextArray[0], which is why the field
								// labels are read from index i + 1.
								message.setSubject(emailTextArray[0]);

								// message body
								MimeBodyPart messageBodyPart = new MimeBodyPart();
								String whole = "";
								// Fields 0 to 3 each add "\nLabel: value". The field at
								// FLAG_MESSAGE_POSITION adds "\n\nLabel: \n\tvalue". For example,
								// labels A to E with values a to e give "\nA: a\nB: b\nC: c\nD:
								// d\n\nE: \n\te".
								for (int i = 0; i < etArray.size(); i++) {

									if (i == FLAG_MESSAGE_POSITION) {
										whole += "\n\n";
										whole += emailTextArray[i + 1] + ": \n\t" + etArray.get(i).getText().toString();
									}
									else {
										whole += "\n" + emailTextArray[i + 1] + ": " + etArray.get(i).getText().toString();

									}
								}
								messageBodyPart.setContent(whole, "text/plain; charset=utf-8");

								Multipart multipart = new MimeMultipart();
								multipart.addBodyPart(messageBodyPart);
								message.setContent(multipart);
								// Sending runs off the UI thread; the task reads the static
								// message set just above.
								new SendMail().execute();

							} catch (MessagingException e) {
								// A failure while building the message is rethrown unchecked, so
								// no send is started.
								throw new RuntimeException(e);
							}
						}
					}
				}
				else {
					Log.e("Connection check:", "No connection");
					noConnectionDialog();
				}
			}

		});
	}

	private boolean checkConnection() {
		boolean isConnected = false;

		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts as connected only when an active network exists and reports both available and
		// connected.
		isConnected = (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected());

		return isConnected;
	}

	/**
	 * Dialog that cannot be dismissed by tapping outside. The positive button opens the system
	 * wireless settings with request code 1, and the negative button just closes the dialog.
	 */
	private void noConnectionDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(getString(R.string.no_connection)).setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent callWiFiSettingIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivityForResult(callWiFiSettingIntent, 1);
			}
		});
		alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	private class SendMail extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Connectivity is checked again because it can change between the click and the
			// background run; in that case res becomes 0 without any send attempt.
			if (checkConnection()) {
				try {
					Transport.send(message);
					res = 1;
				} catch (MessagingException e) {
					res = -1;
					e.printStackTrace();
				}

			}
			else {
				res = 0;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Both failure cases hide the progress overlay so the form can be used again; on
			// success the overlay is left as is, because the screen is closed.
			switch (res) {
			case -1:
				Toast.makeText(getApplicationContext(), getString(R.string.mail_error_1), Toast.LENGTH_SHORT).show();
				RelativeLayout progressLayout1 = (RelativeLayout) findViewById(R.id.progress_layout);
				progressLayout1.setVisibility(View.GONE);
				break;
			case 0:
				Toast.makeText(getApplicationContext(), getString(R.string.mail_error_2), Toast.LENGTH_SHORT).show();
				RelativeLayout progressLayout2 = (RelativeLayout) findViewById(R.id.progress_layout);
				progressLayout2.setVisibility(View.GONE);
				break;
			case 1:
				// The screen closes before the toast is made. The toast is built from the
				// application context, so it still appears after this activity finishes.
				onBackPressed();
				Toast.makeText(getApplicationContext(), getString(R.string.mail_success), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}
}
