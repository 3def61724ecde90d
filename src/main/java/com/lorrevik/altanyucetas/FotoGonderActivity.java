/*
 * Collects a sender's name, email, phone, message and one photo, then emails them with the photo
 * attached. Tapping the image area offers the camera (request 0) or a content picker (request 1).
 * onActivityResult decodes the chosen image at quarter scale, re-encodes it as JPEG into bArray
 * and shows a screen-width preview. The send button checks the network and that every field and
 * bArray are filled, then builds a two-part MimeMessage into the static message field and starts
 * SendMail. SendMail sends off the UI thread and records the outcome in the static res for
 * onPostExecute to act on.
 */
package com.lorrevik.altanyucetas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrevik.altanyucetas.other.Function;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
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

public class FotoGonderActivity extends ActionBarActivity {
	/**
	 * Request code for the camera capture; the content picker uses the literal 1.
	 */
	private static final int CAMERA_RESULT = 0;
    private Uri uri;
    /**
     * JPEG bytes of the last successfully decoded photo; null until one is chosen, and the send
     * button refuses to send while it is null.
     */
    private byte bArray[];
    private Bitmap bitmap;
    private ByteArrayOutputStream bos;
    private Function function;
    /**
     * Static and set in onCreate; getScaledBitmap reads its width, so it needs onCreate to have
     * run first.
     */
    private static DisplayMetrics metrics;
    private EditText etAdsoyad;
    private EditText etEposta;
    private EditText etTel;
    private EditText etMesaj;
    private RelativeLayout imageViewContainer;
    private ImageView imageView;
    private Button btnGonder;

    private static String toEmail = "info@mailbox.example";
    /**
     * Built on the UI thread by the send button and read by SendMail.doInBackground, so it must be
     * complete before execute is called.
     */
    private static MimeMessage message;
    /**
     * Outcome of the last SendMail run: 1 sent, 0 no connection, -1 send failed; written in
     * doInBackground and read in onPostExecute.
     */
    private static int res;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Allows disk and network work on the main thread; the send handler writes the photo file
        // there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotogonder);
        
        function = new Function(this);
        metrics = function.getDisplayMetrics();
		
        // The launching intent has to carry extras with a "title" string, which becomes the action
        // bar title.
        function.setActionBar(getSupportActionBar(), false, R.drawable.app_icon, getIntent().getExtras().getString("title"), R.color.actionbar_title_color);

        etAdsoyad = (EditText)findViewById(R.id.fg_adsoyad);
        etEposta = (EditText)findViewById(R.id.fg_eposta);
        etTel = (EditText)findViewById(R.id.fg_tel);
        etMesaj = (EditText)findViewById(R.id.fg_mesaj);
        btnGonder = (Button)findViewById(R.id.fg_gonder);
        imageView = (ImageView)findViewById(R.id.fg_image);
        imageViewContainer = (RelativeLayout)findViewById(R.id.image_container);
        
        etAdsoyad.setHint(getString(R.string.fg_adsoyad));
        etEposta.setHint(getString(R.string.fg_eposta));
        etTel.setHint(getString(R.string.fg_tel));
        etMesaj.setHint(getString(R.string.fg_mesajiniz));
        btnGonder.setText(getString(R.string.fg_gonder));
        
        imageViewContainer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(FotoGonderActivity.this)
				  .setTitle(getString(R.string.fg_warning1))
				  .setPositiveButton(R.string.fg_opt1, new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
				          Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				          // The camera writes the full-size photo to the fixed temp file;
				          // onActivityResult reopens the same path through getTempFile rather than
				          // reading the returned intent.
				          i.putExtra(MediaStore.EXTRA_OUTPUT,    Uri.fromFile(getTempFile(getApplicationContext())));
				          startActivityForResult(i, CAMERA_RESULT);
				      }
				    })
				      .setNegativeButton(R.string.fg_opt2, new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int which) {
					          // Lets the user pick any openable image; its content URI comes back
					          // in the result intent for request 1.
					          Intent i = new Intent();
					          i.setType("image/*");
					          i.setAction(Intent.ACTION_GET_CONTENT);
					          i.addCategory(Intent.CATEGORY_OPENABLE);
					          startActivityForResult(i, 1);
				          }
				      })
				  .setCancelable(true)
				  .show();
			}
        });
        
        btnGonder.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!checkConnection()){
					Log.e("Connection check:", "No connection");
					noConnectionDialog();
		        } else {
			        // All four text fields must be non-empty and a photo must have been decoded;
			        // whitespace-only text counts as filled.
			        if( (etAdsoyad.getText().toString().equals("")) || (etEposta.getText().toString().equals("")) || (etTel.getText().toString().equals("")) || (etMesaj.getText().toString().equals("")) || (bArray==null)){
			            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FotoGonderActivity.this);
			            alertDialogBuilder.setMessage(getString(R.string.fillemptyboxes)).setCancelable(true)
				        .setPositiveButton(getString(R.string.ok),
				        new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int id) {
				        		dialog.cancel();
				        	}
				        });

				        AlertDialog alert = alertDialogBuilder.create();
				        alert.show();
			        } else {
			        	// Disabled so a second tap cannot start another send; only the failure
			        	// branches of onPostExecute re-enable it, while success leaves the screen.
			        	btnGonder.setEnabled(false);
			        	btnGonder.setBackgroundColor(getResources().getColor(R.color.button_disabled));
			        	btnGonder.setText(getString(R.string.fg_processing));

			        	Properties props = new Properties();
			        	props.put("mail.transport.protocol", "smtp");
			        	props.put("mail.smtp.host", "smtp.mailhost.example");
			        	props.put("mail.smtp.auth", "true");
			        	props.put("mail.smtp.port", "587");
			        	
			        	// Session.getDefaultInstance returns a process-wide session; these
			        	// properties and this authenticator take effect when it is first created.
			        	Session session = Session.getDefaultInstance(props,
			        		new Authenticator() {
			        			protected PasswordAuthentication getPasswordAuthentication() {
			        				return new PasswordAuthentication("support@mailhost.example", "YOUR_PASSWORD");
			        			}
			        		});
			        	
			        	try {
			        		message = new MimeMessage(session);
			                message.setFrom(new InternetAddress("support@mailhost.example"));
			                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmail));
							message.setSubject(getString(R.string.fg_e_subject));
							
			                // First part: plain UTF-8 text listing the sender's details and
			                // message, ending with a photo heading after which the attachment
			                // follows.
			                MimeBodyPart messageBodyPart = new MimeBodyPart();
			                messageBodyPart.setContent("\n"+
						        getString(R.string.fg_e_sender)+": "+etAdsoyad.getText().toString()+"\n"+
						        getString(R.string.fg_e_tel)+": "+etTel.getText().toString()+"\n"+
						        getString(R.string.fg_e_email)+": "+etEposta.getText().toString()+"\n\n"+
						        getString(R.string.fg_e_message)+":\n\t"+etMesaj.getText().toString()+"\n\n"+
						        getString(R.string.fg_e_photo)+":\n\t", "text/plain; charset=utf-8");
			                
			                Multipart multipart = new MimeMultipart();
			                multipart.addBodyPart(messageBodyPart);

			                // The photo bytes go to one fixed file in the public Pictures folder,
			                // overwriting the copy from any earlier send.
			                File r = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MSSPhoto");
			                // A write failure deletes the file, so no earlier photo is attached: the
			                // send then fails and SendMail reports it.
			                try {
			                    FileOutputStream fos = new FileOutputStream(r);
			                    BufferedOutputStream boss = new BufferedOutputStream(fos);
			                    boss.write(bArray);
			                    boss.flush();
			                    boss.close();
			                } catch (IOException e) {
			                    e.printStackTrace();
			                    r.delete();
			                }

			                MimeBodyPart messageBodyPart1 = new MimeBodyPart();
			                // FileDataSource reads the file when the message is written out, so r
			                // must still hold the bytes when SendMail runs.
			                DataSource source = new FileDataSource(r);
			                messageBodyPart1.setDataHandler(new DataHandler(source));
			                messageBodyPart1.setFileName("photo.jpg");
			                multipart.addBodyPart(messageBodyPart1);
			                
			                message.setContent(multipart);
			                
			                // Sending happens in the background; this handler returns at once with
			                // the button still disabled.
			                new SendMail().execute();
			        	} catch (MessagingException e) {
			        		// Building errors propagate unchecked; SendMail never runs, so the
			        		// button stays disabled.
			        		throw new RuntimeException(e);
			        	}
						
			        }
		        }
			}

        });
    }
    
    private boolean checkConnection(){
    	boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online only when there is an active network that reports both available and connected;
        // no active network counts as offline.
        if((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable()) && (cm.getActiveNetworkInfo().isConnected())) {
        	ret = true;
        }
        return ret;
    }
    
    private void noConnectionDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
        alertDialogBuilder.setMessage(getString(R.string.no_connection))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.yes),
        new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		// Opens the wireless settings screen; nothing is sent, so the user must tap send
        		// again afterwards.
        		Intent callWiFiSettingIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        		startActivityForResult(callWiFiSettingIntent,1);
        	}
        });
 
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		dialog.cancel();
        	}
        });
 
        AlertDialog alert = alertDialogBuilder.create();
 
        alert.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Camera branch: the result intent is not read, since the image is in the temp file.
    	if (requestCode == CAMERA_RESULT && resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            File file = getTempFile(this);
            uri = Uri.fromFile(file);

            try {
            	BitmapFactory.Options options = new BitmapFactory.Options();
            	// Decodes every fourth pixel in each direction, e.g. a 4000x3000 capture becomes a
            	// 1000x750 bitmap, which is then encoded as JPEG at quality 100.
            	options.inSampleSize = 4;
            	AssetFileDescriptor afd = getApplicationContext().getContentResolver().openAssetFileDescriptor(uri, "r");
                bitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // An empty or unreadable file gives no bitmap: no new photo, and an earlier one stays
            // chosen, as when the gallery's file can't be opened.
            if (bitmap == null) {
                return;
            }

            bos = new ByteArrayOutputStream(); 
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bArray = bos.toByteArray();
            
            imageView.setImageBitmap(getScaledBitmap(bitmap));
            imageView.setVisibility(View.VISIBLE);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            // Picker branch: the content URI comes from data; any other request code or a
            // cancelled result leaves the current photo as it is.
            uri = data.getData();
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                AssetFileDescriptor afd = getApplicationContext().getContentResolver().openAssetFileDescriptor(uri, "r");
                bitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
                afd.close();
                if (bitmap == null) {
                    return;
                }

                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bArray = bos.toByteArray();
                imageView.setImageBitmap(getScaledBitmap(bitmap));
                imageView.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private File getTempFile(Context ctx) {
    	// Folder named after the package at the root of external storage, created on first use;
    	// both the camera intent and the result handler resolve the same image.JPEG path here.
    	File path = new File(Environment.getExternalStorageDirectory(), ctx.getPackageName());
        if(!path.exists()) {
            path.mkdir();
        }
        return new File(path, "image.JPEG");
    }

    // Scales the bitmap to the screen width, keeping its aspect ratio
    private Bitmap getScaledBitmap(Bitmap b) {
    	// Example: a 1000x750 bitmap on a 1080-pixel-wide screen gives ratio 0.75 and a 1080x810
    	// result; the int cast drops any fraction.
    	float ratio = b.getHeight() / (float) b.getWidth();
        return Bitmap.createScaledBitmap(b, metrics.widthPixels, (int) (metrics.widthPixels * ratio), false);
    }
    
    private class SendMail extends AsyncTask <Void,Void,Void> {
		@Override
    	protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Rechecks the network because it may have dropped since the click; res 0 then means
			// nothing was sent.
			if(checkConnection()){
				try {
					Transport.send(message);
					res = 1;
				} catch (MessagingException e) {
					res = -1;
					e.printStackTrace();
				}
			} else {
				res = 0;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			switch(res){
			case 1:
				// On success the screen is left via back, then a long toast confirms.
				onBackPressed();
				Toast.makeText(getApplicationContext(), getString(R.string.mail_success), Toast.LENGTH_LONG).show();
				break;
			case 0:
				// No connection at send time: show the error and restore the button so the user
				// can retry.
				Toast.makeText(getApplicationContext(), getString(R.string.mail_error_2), Toast.LENGTH_SHORT).show();
				btnGonder.setEnabled(true);
				btnGonder.setBackgroundResource(R.drawable.button_default);
				btnGonder.setText(getString(R.string.fg_gonder));
				break;
			case -1:
				// The send itself failed; the button is restored the same way as for no
				// connection.
				Toast.makeText(getApplicationContext(), getString(R.string.mail_error_1), Toast.LENGTH_SHORT).show();
				btnGonder.setEnabled(true);
				btnGonder.setBackgroundResource(R.drawable.button_default);
				btnGonder.setText(getString(R.string.fg_gonder));
				break;
			}
		}
    }
}
