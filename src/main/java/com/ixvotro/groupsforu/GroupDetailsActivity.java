/*
 * Shows one group's details and offers actions that depend on who is viewing. onCreate reads the
 * groupid extra and, when grouploadagain is true, starts LoadInfoTask, whose response fills the
 * group fields and calls populateViews; otherwise the other extras fill those fields and
 * populateViews runs at once. Each server action is an AsyncTask that only queues a Volley POST,
 * and the response listener, running on the main thread, clears that task's field and hides
 * progress, so the field also guards against starting the same action twice. Changing the picture
 * chains the picker result, a Firebase Storage upload and then UpdatePicTask with the download
 * URL.
 */
package com.ixvotro.groupsforu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.ixvotro.groupsforu.util.RandomStringGenerator;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends AppCompatActivity {

	/**
	 * Non-null while a picture update request is outstanding; the response listener or onCancelled
	 * sets it back to null.
	 */
	private UpdatePicTask updatePicTask = null;
	public Intent intent = null;
    /**
     * Taken from the groupid extra and sent as groupid by every server request here.
     */
    public String groupId = "";
    String groupName;
    String groupDesc;
    /**
     * Image URL shown by the session image loader; when a group is deleted, the file name guessed
     * from it names the storage object to remove.
     */
    public String groupPic = "";
    String userName;
    String userId;
    String userPic;
    String groupLink;
    String catName;
    String catId;
    /**
     * Compared with "1" to show the adult warning; approved and deleted below are compared with
     * "0". populateViews calls equals on these strings and on userId, so they must be non-null
     * before it runs.
     */
    String adult;
    String time;
    String approved;
    String deleted;

    public ImageView groupImage;

    private View contentsView;
    private View progressView;

    /**
     * Passed to startActivityForResult and matched as a switch case in onActivityResult; being a
     * final int set from a constant is what lets it be a case label.
     */
    private final int pickRequestCode = 1;
    
    /**
     * Each task field is non-null from the start of its action until its response arrives, so the
     * start methods ignore repeated taps in between.
     */
    private DeleteTask deleteTask = null;
    private LoadInfoTask loadTask = null;
    private ApproveTask approveTask = null;
    /**
     * Empty until an upload succeeds; UpdatePicTask sends it as grouppicurl.
     */
    private String uploadedPicUrl;
    private StorageReference storageRef;
    private RandomStringGenerator nameGenerator;
    /**
     * Chosen once in onCreate, so every upload from one instance of this screen writes to the same
     * groupimages/ path.
     */
    private String picFileName;
    private Uri picUri;
    
    
    
	/**
	 * Set from the grouploadagain extra; true means the details come from the server instead of
	 * from the extras.
	 */
	public boolean loadAgain = false;
	/**
	 * Cross-fades between the content and the spinner. Visibility is set before each animation and
	 * again when it ends, so with show true the content goes GONE at once while the spinner turns
	 * VISIBLE and fades to alpha 1; before API 13 only visibility is toggled.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        
	        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
	
	        contentsView.setVisibility(show ? View.GONE : View.VISIBLE);
	        contentsView.animate().setDuration(shortAnimTime).alpha(
	                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	contentsView.setVisibility(show ? View.GONE : View.VISIBLE);
	            }
	        });
	
	        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
	        progressView.animate().setDuration(shortAnimTime).alpha(
	                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	progressView.setVisibility(show ? View.VISIBLE : View.GONE);
	            }
	        });
	    } else {
	        
	    	progressView.setVisibility(show ? View.VISIBLE : View.GONE);
			contentsView.setVisibility(show ? View.GONE : View.VISIBLE);
	    }
	}
	
    /**
     * For the user's own group only the isShowingOwnGroups and isGroupListStale flags are set.
     * Otherwise the owner's name, id and picture are placed into the session's profile fields, and
     * the screen closes.
     */
    private void openUserProfile(){
    	
    	if(userId.equals(AppSession.getInstance().getStringPref("userid"))){
    		AppSession.getInstance().isShowingOwnGroups = true;
    		AppSession.getInstance().isGroupListStale = true;
		}else{
    		AppSession.getInstance().isShowingProfile = true;
    		AppSession.getInstance().profileUserName = userName;
    		AppSession.getInstance().profileUserId = userId;
    		AppSession.getInstance().profileUserPic = userPic;
    		AppSession.getInstance().isGroupListStale = true;
    	}
    	finish();
    }
    /**
     * Shows the spinner and starts DeleteTask only when none is pending; loadGroupInfo and
     * approveGroup below follow the same pattern.
     */
    private void deleteGroup(){
		if (deleteTask == null) {
			showProgress(true);
			deleteTask = new DeleteTask();
			deleteTask.execute((Void) null);
		}
    }
	private void loadGroupInfo(){
		if (loadTask == null) {
			showProgress(true);
			loadTask = new LoadInfoTask();
			loadTask.execute((Void) null);
		}
    }
	private void approveGroup(){
		if (approveTask == null) {
			showProgress(true);
			approveTask = new ApproveTask();
			approveTask.execute((Void) null);
		}
    }
	/**
	 * Unlike the other start methods this one shows no spinner, so the screen stays usable while
	 * the update is sent.
	 */
	private void updateGroupPic(){
		if (updatePicTask == null) {
			updatePicTask = new UpdatePicTask();
			updatePicTask.execute((Void) null);
		}
    }
    /**
     * Binds the current field values to the layout and wires the buttons; it runs once the fields
     * are filled, either from onCreate or from the LoadInfoTask response.
     */
    public void populateViews(){
    	TextView txtname = (TextView)findViewById(R.id.txtGroupname);
    	TextView txtdesc = (TextView)findViewById(R.id.txtGroupdesc);
    	TextView txtUsername = (TextView)findViewById(R.id.txtUsername);
    	TextView txtDetails = (TextView)findViewById(R.id.txtDetails);
    	TextView warning = (TextView)findViewById(R.id.warningadult);
    	
    	txtname.setText(groupName);
    	txtdesc.setText(groupDesc);
    	// With a userName of "A", a time of "3 days" and a catName of "Games", both views read "by
    	// A 3 days ago in Games".
    	txtUsername.setText("by " + userName +" " + time + " ago in " + catName);
    	txtDetails.setText("by " + userName +" " + time + " ago in " + catName);
    	txtUsername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openUserProfile();
			}
		});
    	// Only the exact string "1" shows the warning; any other value leaves it as the layout
    	// defines it.
    	if(adult.equals("1")){
    		warning.setVisibility(View.VISIBLE);
    	}
    	
    	Button btnApprove = (Button)findViewById(R.id.btnApprove);
    	
    	// The approve button needs admin "1" and level "1" or "2", and the group must have
    	// approved "0" and deleted "0"; for example admin "1" with level "2" on a new group shows
    	// it, while level "3" hides it.
    	if(AppSession.getInstance().getStringPref("admin").equals("1") && (AppSession.getInstance().getStringPref("level").equals("1") || AppSession.getInstance().getStringPref("level").equals("2"))){
    		if(approved.equals("0") && deleted.equals("0")){
        		btnApprove.setVisibility(View.VISIBLE);
				btnApprove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					approveGroup();
					
				}
			});
        	}else{
        		btnApprove.setVisibility(View.GONE);
        	}
    	}else{
    		btnApprove.setVisibility(View.GONE);
    	}
    	
		Button btnJoin = (Button)findViewById(R.id.btnJoin);
		btnJoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The link is opened with ACTION_VIEW, and the prefix checks below pin the intent
				// to one app package, so such links open in that app instead of the default
				// handler; the prefixes don't overlap, so at most one package is set.
				String url = groupLink;
                Intent i = new Intent(Intent.ACTION_VIEW);
                if(groupLink.startsWith("https://chat.whatsapp.com")) {
                	i.setPackage("com.whatsapp");
                }
                if(groupLink.startsWith("fb://") || groupLink.startsWith("https://m.fb.com") || groupLink.startsWith("https://fb.com") || groupLink.startsWith("https://www.facebook.com") || groupLink.startsWith("https://facebook.com") || groupLink.startsWith("https://m.facebook.com")){
                	i.setPackage("com.facebook.katana");
				}
				if(groupLink.startsWith("market://details?id=")){
					i.setPackage("com.android.vending");
				}
                i.setData(Uri.parse(url));
                startActivity(i);
			}
		});
		
		Button btnDelete = (Button)findViewById(R.id.btnDel);
		Button btnProfile = (Button)findViewById(R.id.btnProfile);
		
		// The owner sees the delete button and the others see the profile button; the same user id
		// test also decides below whether the picture can be tapped.
		if(userId.equals(AppSession.getInstance().getStringPref("userid"))){
			btnDelete.setVisibility(View.VISIBLE);
			btnProfile.setVisibility(View.GONE);
		}else{
			btnDelete.setVisibility(View.GONE);
			btnProfile.setVisibility(View.VISIBLE);
		}
		
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion starts only from the Yes button; No and cancelling the dialog leave the
				// group untouched.
				AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailsActivity.this);
				builder.setMessage("Do you want to delete this group?");
				builder.setCancelable(true);

				builder.setPositiveButton(
				        "Yes", 
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				                deleteGroup();
				                dialog.cancel();
				            }
				        });

				builder.setNegativeButton(
				        "No", 
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				            }
				        });

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
		
		btnProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openUserProfile();
			}
		});
		
		groupImage = (ImageView)findViewById(R.id.imgGroupimage);
		// Loads groupPic with the display options and listener shared through AppSession.
		AppSession.getInstance().imageLoader.displayImage(groupPic, groupImage, AppSession.getInstance().groupDisplayOptions, AppSession.getInstance().imageListener);
		// The owner taps the picture to pick a new one, handled in onActivityResult.
		if(userId.equals(AppSession.getInstance().getStringPref("userid"))){
			groupImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent photoPickIntent = new Intent(Intent.ACTION_PICK);
					photoPickIntent.setType("image/*");
					startActivityForResult(photoPickIntent, pickRequestCode);
				}
			});
		}
		
		// A new ad request is sent every time populateViews runs, tagged with the test device id
		// from the string resources.
		NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.testDeviceID)).build());
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll);
		ll.requestFocus();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and unknown request codes fall through with nothing done.
        if (resultCode == RESULT_OK) {
     
            switch (requestCode) {
     
                case pickRequestCode:
                	try {
						// The picked content URI is kept in picUri because the upload below reads
						// it from the field.
						Uri selectedImage = data.getData();
						picUri = selectedImage;
						
				        InputStream imageStream = getContentResolver().openInputStream(selectedImage);
				        // The full decoded bitmap is used as the preview straight away, before the
				        // upload finishes, so the screen shows the new picture even if the upload
				        // or server update fails.
				        Bitmap thumbnail = BitmapFactory.decodeStream(imageStream);
				        final Drawable d = new BitmapDrawable(getResources(), thumbnail);
				        
				        runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								groupImage.setImageDrawable(d);
							}
						});
				        
				        // Upload the picked image, then send its download URL to the server
				        storageRef.child("groupimages/"+picFileName).putFile(picUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

				        	@Override
				        	public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
				        	    // The download URL must be stored before updateGroupPic runs,
				        	    // since UpdatePicTask's parameters read uploadedPicUrl.
				        	    Uri downloadUrl = taskSnapshot.getDownloadUrl();
				        	    uploadedPicUrl = downloadUrl.toString();
				        	    updateGroupPic();
				        	}
				        }).addOnFailureListener(new OnFailureListener() {

				        	@Override
				        	public void onFailure(Exception exception) {
				        	    // Upload failures are ignored
				        	}
				        });
					} catch (FileNotFoundException e) {
		                // Reached when the content resolver cannot open the URI; then nothing is
		                // uploaded and the preview is unchanged.
		                e.printStackTrace();
					}
                    break;
     
            }
        }
    }
    /**
     * doInBackground only queues the request on a new Volley queue and returns true at once, and
     * handleResult is empty, so every outcome is handled in the response and error listeners.
     */
    public class DeleteTask extends AsyncTask<Void, Boolean, Boolean>{
		DeleteTask() {}

		protected Boolean doDelete(Void... params) {
			
			final String url = getString(R.string.service_url) + "deletegroup.php";
			 
			StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					
					// Cleared before parsing so that a JSON error still lets the user retry.
					deleteTask = null;
					showProgress(false);
					
					try {
						JSONObject responseObj = new JSONObject(response);
						boolean success = responseObj.getBoolean("success");
						if(success){
							// On success the group list is marked stale and MainActivity is
							// brought up before this screen closes.
							AppSession.getInstance().isGroupListStale = true;
							Intent home = new Intent(GroupDetailsActivity.this, MainActivity.class);
							home.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                startActivity(home);
			                
			                // The file name guessed from the picture URL is used as the object
			                // name under groupimages/, the same folder uploads write to.
			                String url = URLUtil.guessFileName(groupPic, null, null);

			            	// Delete the group image from storage
			            	FirebaseStorage.getInstance().getReference().child("groupimages/"+url).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
			            	    @Override
			            	    public void onSuccess(Void aVoid) {
			            	        
			            	    }
			            	}).addOnFailureListener(new OnFailureListener() {
			            	    @Override
			            	    public void onFailure(Exception exception) {
			            	    }
			            	});
			                finish();
						}else{
							// On failure the screen stays open and the server's message is shown
							// only when it is non-empty.
							String message = responseObj.getString("message");
							if(message != null && !message.equals("")){
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						Toast.makeText(getApplicationContext(),
								"Error: " + e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
					
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
					// Network or HTTP errors only show the error text briefly.
					Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
				}
			}){
				// Form parameters sent with the request
			    @Override
			    protected Map<String, String> getParams() {
			        // getParams is called by Volley when it sends the request, so the values are
			        // read at that time, not when the task starts.
			        Map<String, String> params = new HashMap<String, String>();
			        params.put("deletegroup", "yes");
			        params.put("deviceid", AppSession.getInstance().getDeviceId().toString());
			        params.put("userid", AppSession.getInstance().getStringPref("userid"));
			        params.put("groupid",groupId);
			        params.put("token",AppSession.getInstance().getStringPref("token"));
			        params.put("source", "android");
			        return params;
			    }
			};
			Volley.newRequestQueue(getApplicationContext()).add(request);
			
			return true;
		}
		
		protected void handleResult(Boolean result){
		
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			return doDelete(params);
		}

		@Override
		protected void onCancelled() {
			deleteTask = null;
			showProgress(false);
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			handleResult(result);
		}
	}
    /**
     * Follows the same queue-and-return shape as DeleteTask; all real work happens in the
     * listeners.
     */
    public class LoadInfoTask extends AsyncTask<Void, Boolean, Boolean>{
		LoadInfoTask() {}

		protected Boolean doLoadInfo(Void... params) {
			
			final String url = getString(R.string.service_url) + "loadgroupinfo.php";
			 
			StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					
					loadTask = null;
					showProgress(false);
					
					try {
						JSONObject responseObj = new JSONObject(response);
						boolean success = responseObj.getBoolean("success");
						if(success){
							// getString throws JSONException when a key is missing, which skips
							// populateViews and goes to the catch that shows the error.
							groupName = responseObj.getString("groupname");
							groupDesc = responseObj.getString("groupdesc");
							groupPic = responseObj.getString("grouppic");
							userName = responseObj.getString("username");
							userId = responseObj.getString("userid");
							userPic = responseObj.getString("userpic");
							groupLink = responseObj.getString("grouplink");
							catName = responseObj.getString("catname");
							catId = responseObj.getString("catid");
							adult = responseObj.getString("adult");
							time = responseObj.getString("time");
							
							approved = responseObj.getString("approved");
							deleted = responseObj.getString("deleted");
							
							populateViews();
						}else{
							String message = responseObj.getString("message");
							if(message != null && !message.equals("")){
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							}
							// Without details there is nothing to show, so a failed load closes
							// the screen after showing the message.
							finish();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						Toast.makeText(getApplicationContext(),
								"Error: " + e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
					
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
					Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
				}
			}){
				// Form parameters sent with the request
			    @Override
			    protected Map<String, String> getParams() {
			        Map<String, String> params = new HashMap<String, String>();
			        params.put("loadgroupinfo", "yes");
			        params.put("deviceid", AppSession.getInstance().getDeviceId().toString());
			        params.put("userid", AppSession.getInstance().getStringPref("userid"));
			        params.put("groupid",groupId);
			        params.put("token",AppSession.getInstance().getStringPref("token"));
			        params.put("source", "android");
			        return params;
			    }
			};
			Volley.newRequestQueue(getApplicationContext()).add(request);
			
			return true;
		}
		
		protected void handleResult(Boolean result){
		
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			return doLoadInfo(params);
		}

		@Override
		protected void onCancelled() {
			loadTask = null;
			showProgress(false);
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			handleResult(result);
		}
	}
    /**
     * Same structure as DeleteTask; sends approve set to "1" for groupId.
     */
    public class ApproveTask extends AsyncTask<Void, Boolean, Boolean>{
		ApproveTask() {}

		protected Boolean doApprove(Void... params) {
			
			final String url = getString(R.string.service_url) + "approve.php";
			 
			StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					
					approveTask = null;
					showProgress(false);
					
					try {
						JSONObject responseObj = new JSONObject(response);
						boolean success = responseObj.getBoolean("success");
						// Both outcomes show the server's message if present and close the screen;
						// they differ only in which response the server sent.
						if(success){
							String message = responseObj.getString("message");
							if(message != null && !message.equals("")){
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							}
							finish();
						}else{
							String message = responseObj.getString("message");
							if(message != null && !message.equals("")){
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							}
							finish();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						Toast.makeText(getApplicationContext(),
								"Error: " + e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
					
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
					Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
				}
			}){
				// Form parameters sent with the request
			    @Override
			    protected Map<String, String> getParams() {
			        Map<String, String> params = new HashMap<String, String>();
			        params.put("approve", "1");
			        params.put("deviceid", AppSession.getInstance().getDeviceId().toString());
			        params.put("userid", AppSession.getInstance().getStringPref("userid"));
			        params.put("groupid",groupId);
			        params.put("token",AppSession.getInstance().getStringPref("token"));
			        params.put("source", "android");
			        return params;
			    }
			};
			Volley.newRequestQueue(getApplicationContext()).add(request);
			
			return true;
		}
		
		protected void handleResult(Boolean result){
		
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			return doApprove(params);
		}

		@Override
		protected void onCancelled() {
			approveTask = null;
			showProgress(false);
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			handleResult(result);
		}
	}
	

    /**
     * Same structure as the other tasks; it sends the uploaded URL for groupId and leaves the
     * screen open either way.
     */
    public class UpdatePicTask extends AsyncTask<Void, Boolean, Boolean>{
		UpdatePicTask() {}

		protected Boolean doUpdatePic(Void... params) {
			
			final String url = getString(R.string.service_url) + "updategrouppic.php";
			 
			StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					
					updatePicTask = null;
					showProgress(false);
					
					try {
						JSONObject responseObj = new JSONObject(response);
						boolean success = responseObj.getBoolean("success");
						// The local preview was already set in onActivityResult, so either
						// response only shows the server's message.
						if(success){
							String message = responseObj.getString("message");
							if(message != null && !message.equals("")){
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							}
							
						}else{
							String message = responseObj.getString("message");
							if(message != null && !message.equals("")){
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						Toast.makeText(getApplicationContext(),
								"Error: " + e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
					
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
					Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
				}
			}){
				// Form parameters sent with the request
			    @Override
			    protected Map<String, String> getParams() {
			        Map<String, String> params = new HashMap<String, String>();
			        params.put("updategrouppic", "yes");
			        params.put("deviceid", AppSession.getInstance().getDeviceId().toString());
			        params.put("userid", AppSession.getInstance().getStringPref("userid"));
			        // Set by the upload success listener just before this task starts.
			        params.put("grouppicurl",uploadedPicUrl);
			        params.put("groupid",groupId);
			        params.put("token",AppSession.getInstance().getStringPref("token"));
			        params.put("source", "android");
			        return params;
			    }
			};
			Volley.newRequestQueue(getApplicationContext()).add(request);
			
			return true;
		}
		
		protected void handleResult(Boolean result){
		
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			return doUpdatePic(params);
		}

		@Override
		protected void onCancelled() {
			updatePicTask = null;
			showProgress(false);
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			handleResult(result);
		}
	}
	
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
	/**
	 * Builds the toolbar, finds the views and then fills the fields from the server or from the
	 * extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
		if (getSupportActionBar() != null){
		    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		    getSupportActionBar().setHomeButtonEnabled(true);
		    toolbar.setTitle("Group Details");
		}
		
		// These must be found before loadGroupInfo, because showProgress animates both views.
		contentsView = findViewById(R.id.scrollableContents);
		progressView = findViewById(R.id.newgroup_progress);
		
		
		intent = getIntent();
		
		groupId = intent.getStringExtra("groupid");
		// Any error reading the extra falls back to false, which takes the extras path below.
		try{
			loadAgain = intent.getBooleanExtra("grouploadagain", false);
		}catch(Exception e){
			loadAgain = false;
		}
		
		if(loadAgain){
			loadGroupInfo();
		}else{
			groupName = intent.getStringExtra("groupname");
	        groupDesc = intent.getStringExtra("groupdesc");
	        groupPic = intent.getStringExtra("grouppic");
	        userName = intent.getStringExtra("username");
	        catName = intent.getStringExtra("catname");
	        userId = intent.getStringExtra("userid");
	        userPic = intent.getStringExtra("userpic");
	        groupLink = intent.getStringExtra("grouplink");
	        adult=intent.getStringExtra("isadult");
	        time=intent.getStringExtra("dt");
	        approved=intent.getStringExtra("approved");
	        deleted=intent.getStringExtra("deleted");
	        
	        deleted=intent.getStringExtra("deleted");
	        populateViews();
		}
		// These are set after populateViews because they are read only later, when a picked
		// picture is uploaded.
		uploadedPicUrl = "";
		nameGenerator = new RandomStringGenerator(100);
		// One random name with a .jpg suffix is chosen per screen instance and reused for every
		// upload from it.
		picFileName = nameGenerator.nextString() + ".jpg";
		storageRef = FirebaseStorage.getInstance().getReference();
	}
	
	/**
	 * The toolbar's up arrow closes this screen; the switch has no break, so control goes on to
	 * the superclass handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
	    	case android.R.id.home:
	
	        	finish();
	    }
	    return super.onOptionsItemSelected(item);
	}
}
