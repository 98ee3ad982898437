/*
 * Holds one process-wide set of app state: stored login data in a private SharedPreferences file,
 * the lists and adapters for categories, notifications and languages, the image loader with its
 * display options, and flags for the group list screen. init must run before the preference, fetch
 * and device-id methods, because it sets appContext, prefs, prefsEditor and the adapters they use.
 * saveUserSession writes eleven string keys, logout blanks the same keys, and isLoggedIn reads
 * only the token. The fetch methods build a URL from the stored userid and token plus the device
 * id, then queue a Volley POST whose listeners receive the shared list and its adapter.
 */
package com.ixvotro.groupsforu;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixvotro.groupsforu.adapter.CategoryAdapter;
import com.ixvotro.groupsforu.adapter.LanguageAdapter;
import com.ixvotro.groupsforu.adapter.NotificationAdapter;
import com.ixvotro.groupsforu.listener.LanguagesResponseListener;
import com.ixvotro.groupsforu.listener.NoResponseToastListener;
import com.ixvotro.groupsforu.listener.NotificationsErrorListener;
import com.ixvotro.groupsforu.listener.NotificationsResponseListener;
import com.ixvotro.groupsforu.model.LanguageItem;
import com.ixvotro.groupsforu.model.NotificationItem;
import com.ixvotro.groupsforu.model.SelectableItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.parse.ParseInstallation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSession {

	/**
	 * Protected, so code outside the package and its subclasses cannot construct one and must go
	 * through getInstance.
	 */
	protected AppSession() {
	}

	/**
	 * Created lazily on the first getInstance call and kept in a static field from then on.
	 */
	private static AppSession instance = null;
	/**
	 * Static and null until init assigns it; getDeviceId, fetchNotifications, fetchLanguages,
	 * isPackageInstalled and logout all dereference it.
	 */
	public static Context appContext;

	public String appTag = "";
	public String appName = "";
	/**
	 * Reset to 0 by both logout and resetSession.
	 */
	public int loadCount = 0;

	/**
	 * Reassigned from GroupsApp on every fetch call, just before a request is added.
	 */
	public RequestQueue requestQueue;
	public SharedPreferences prefs;
	/**
	 * One editor is shared by every writing method, and each writer commits straight away, so
	 * values reach storage synchronously.
	 */
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Filled by the response listeners of fetchNotifications and fetchLanguages. The adapters
	 * below hold these same list objects, so changing a list changes what they show.
	 */
	public ArrayList<NotificationItem> notifications;
	public NotificationAdapter notificationAdapter;
	public ArrayList<LanguageItem> languages;
	public LanguageAdapter languageAdapter;

	public ArrayList<SelectableItem> categories;
	public CategoryAdapter categoryAdapter;

	public boolean isLoading = false;
	/**
	 * Sent as the pageno parameter by fetchNotifications; for example, 2 gives "&pageno=2".
	 */
	public int pageNo = 0;
	public boolean isLoadingOrLastPage = false;
	public boolean isFiltered = false;
	public boolean isShowingOwnGroups = false;
	public boolean isShowingProfile = false;
	public boolean isSubscribed = false;
	/**
	 * Assigned by init. GroupAdapter passes imageLoader, groupDisplayOptions and imageListener
	 * together when it shows a group picture.
	 */
	public static ImageLoader imageLoader;
	public ImageLoaderConfiguration imageLoaderConfig;
	public static DisplayImageOptions groupDisplayOptions;
	public static DisplayImageOptions profileDisplayOptions;
	public ImageLoadingListener imageListener;

	public String profileUserName = "";
	public String profileUserPic = "";
	public String profileUserId = "";
	public String groupCount = "";
	public boolean isVerified = false;
	public int userLevel = 0;
	public String filterCategoryId = "";
	public String filterCategoryName = "";
	public String filterCategoryAdult = "";
	public boolean isGroupListStale = false;
	public boolean isLogged = false;
	public boolean isShowAdultChanged = false;
	public String newGroupCategoryId = "";
	public String newGroupCategoryName = "";
	public String newGroupCategoryAdult = "";

	/**
	 * parseSuccess sets these when the server reports failure, and clearError resets them.
	 */
	public String errorMessage = "";
	public int errorCode = 0;

	/**
	 * Synchronized, so two threads calling for the first time cannot create two instances.
	 */
	public static synchronized AppSession getInstance() {
		if (null == instance) {
			instance = new AppSession();
		}
		return instance;
	}

	/**
	 * Generate MD5 hash from the String which was passed.
	 */
	public static String hashMd5(final String s) {
		// Create MD5 Hash
		try {
			// Hashes the UTF-8 bytes of s, so a null s throws NullPointerException. MD5 gives 16
			// bytes, which become 32 lowercase hex characters.
			final byte[] bytes = MessageDigest.getInstance("MD5").digest(
					s.getBytes("UTF-8"));
			final StringBuilder hexString = new StringBuilder(bytes.length * 2);
			for (final byte aByte : bytes) {
				// Masking turns the signed byte into 0 to 255; for example, byte -1 becomes 255
				// and prints as "ff" instead of "ffffffff".
				final int i = aByte & 0xff;
				// Values below 16 give only one hex digit, so a leading zero keeps two characters
				// per byte; for example, 10 becomes "0a".
				if (i < 16) {
					hexString.append('0');
				}
				hexString.append(Integer.toHexString(i));
			}
			return hexString.toString();
		} catch (final NoSuchAlgorithmException e) {
			// Checked exceptions are rethrown unchecked, so callers need no try block.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * Must run before any preference or fetch method. A later call replaces the lists and adapters
	 * with new empty ones, so later fetches do not update views still holding the old adapters.
	 */
	public void init(Context appContext) {
		AppSession.appContext = appContext;
		appName = appContext.getString(R.string.app_name);

		// The preference file is named after the app_name string and opened in private mode.
		// Changing that string starts from an empty file.
		prefs = appContext.getSharedPreferences(appName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		ArrayList<SelectableItem> shared = new ArrayList<SelectableItem>();
		ArrayList<SelectableItem> inbox = new ArrayList<SelectableItem>();

		categories = new ArrayList<SelectableItem>();
		categoryAdapter = new CategoryAdapter(appContext, categories);

		notifications = new ArrayList<NotificationItem>();
		notificationAdapter = new NotificationAdapter(appContext,
				notifications);

		languages = new ArrayList<LanguageItem>();

		languageAdapter = new LanguageAdapter(appContext, languages);

		// The configuration is built on each call but applied only on the first, because the
		// library's loader is one shared instance that is set up once.
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(appContext).build();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(imageLoaderConfig);
		}

		// Group pictures show the launcher icon while loading, for an empty URI and on failure.
		// They are cached in memory and on disk and drawn with rounded corners of radius 10.
		groupDisplayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_launcher).showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		
		// Uses the same settings as the group options, with the profile placeholder image instead.
		profileDisplayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profilepic).showImageForEmptyUri(R.drawable.profilepic)
				.showImageOnFail(R.drawable.profilepic).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		imageLoader = ImageLoader.getInstance();
		// A new listener is created on each init, but its record of already faded URIs is static,
		// so that record survives re-initialisation.
		imageListener = new ImageFadeListener();

	}

	/**
	 * Both put methods ignore the success result of commit.
	 */
	public void putBooleanPref(String pref, Boolean val) {
		prefsEditor.putBoolean(pref, val);
		prefsEditor.commit();
	}

	public void putStringPref(String pref, String val) {
		prefsEditor.putString(pref, val);
		prefsEditor.commit();
	}

	/**
	 * Stores every value as a string, including flags such as verified and admin. Returns true
	 * whatever the outcome of the commit or the Parse save.
	 */
	public boolean saveUserSession(String token, String username,
			String mobile, String userid, String verified, String grouplimit,
			String groupcount, String useradult, String userpic,
			String isadmin, String level) {
		prefsEditor.putString("token", token);
		prefsEditor.putString("username", username);
		prefsEditor.putString("mobile", mobile);
		prefsEditor.putString("userid", userid);
		prefsEditor.putString("verified", verified);
		prefsEditor.putString("grouplimit", grouplimit);
		prefsEditor.putString("groupcount", groupcount);
		prefsEditor.putString("useradult", useradult);
		prefsEditor.putString("userpic", userpic);
		prefsEditor.putString("admin", isadmin);
		prefsEditor.putString("level", level);
		prefsEditor.commit();

		// Associate the device with a user
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// Tags this device's Parse installation with the user id; saveInBackground returns before
		// the save finishes.
		installation.put("UniqueId", userid);
		installation.saveInBackground();

		return true;
	}

	/**
	 * Returns the "success" boolean. A missing or non-boolean field counts as failure and leaves
	 * the error fields untouched.
	 */
	public boolean parseSuccess(JSONObject retJSON) {
		boolean isSuccess = false;

		try {
			isSuccess = retJSON.getBoolean("success");
			if (!isSuccess) {
				// For {"success":false,"errorcode":3,"message":"x"}, errorCode becomes 3 and
				// errorMessage "x". If "errorcode" is missing, the JSONException skips both
				// assignments. If only "message" is missing, errorCode is updated but errorMessage
				// keeps its old value.
				errorCode = retJSON.getInt("errorcode");
				errorMessage = retJSON.getString("message");
			}
		} catch (JSONException e) {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * A missing key reads as "", the same value logout writes, so callers cannot tell a blanked
	 * entry from an absent one.
	 */
	public String getStringPref(String pref) {
		return prefs.getString(pref, "");
	}

	/**
	 * Blanks the eleven session keys rather than removing them, so isLoggedIn then sees an empty
	 * token and returns false. Keys outside these eleven keep their values.
	 */
	public boolean logout() {
		prefsEditor.putString("token", "");
		prefsEditor.putString("username", "");
		prefsEditor.putString("mobile", "");
		prefsEditor.putString("userid", "");
		prefsEditor.putString("verified", "");
		prefsEditor.putString("grouplimit", "");
		prefsEditor.putString("groupcount", "");
		prefsEditor.putString("useradult", "");
		prefsEditor.putString("userpic", "");
		prefsEditor.putString("admin", "");
		prefsEditor.putString("level", "");
		prefsEditor.commit();

		loadCount = 0;

		// Detach the user from the device
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// Clears the UniqueId set by saveUserSession, again without waiting for the save.
		installation.put("UniqueId", "");
		installation.saveInBackground();

		try {
			// Removes the notifications this app has posted. Any exception here is swallowed, so
			// logout still returns true.
			NotificationManager notificationManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * A missing key reads as false; getBooleanPrefDefaultTrue reads the same store with true as
	 * the default.
	 */
	public Boolean getBooleanPref(String pref) {
		return prefs.getBoolean(pref, false);
	}

	/**
	 * True only when the stored token is non-empty; an exception while reading gives false.
	 */
	public boolean isLoggedIn() {
		boolean res = false;
		try {
			if (AppSession.getInstance().getStringPref("token") != null
					&& !AppSession.getInstance().getStringPref("token").equals("")) {
				res = true;
			}
		} catch (Exception e) {
			res = false;
		}

		return res;
	}

	public Boolean getBooleanPrefDefaultTrue(String pref) {
		return prefs.getBoolean(pref, true);
	}

	/**
	 * Returns the device's ANDROID_ID from secure settings, or "" when the lookup throws.
	 */
	public String getDeviceId() {
		String androidId = "";

		if (androidId != null && !"".equals(androidId)) {
			androidId = "";
		} else {
			// read the android_id from the secure settings
			try {
				androidId = Settings.Secure.getString(appContext
						.getApplicationContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}

		return androidId;
	}

	/**
	 * Queues one request for a page of notifications. The response goes to
	 * NotificationsResponseListener with the shared notifications list and adapter, and failures
	 * go to NotificationsErrorListener.
	 */
	public void fetchNotifications() {

		requestQueue = GroupsApp.getInstance().getRequestQueue();

		// All parameters travel in the query string; the POST carries no JSON body.
		String url = appContext.getString(R.string.service_url)
				+ "fetchnotification.php?fetchnotification=yes&userid="
				+ AppSession.getInstance().getStringPref("userid") + "&token="
				+ AppSession.getInstance().getStringPref("token")
				+ "&source=android" + "&deviceid="
				+ AppSession.getInstance().getDeviceId() + "&pageno="
				+ AppSession.getInstance().pageNo;

		// The retry policy below uses a 5000 ms first timeout, one retry and a backoff multiplier
		// of 1.0, so Volley gives the retry 5000 + 5000 × 1.0 = 10000 ms, about 15 seconds in all
		// before the error listener runs.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new NotificationsResponseListener(appContext,
						AppSession.getInstance().notificationAdapter,
						AppSession.getInstance().notifications),
				new NotificationsErrorListener(appContext));

		// 5 second timeout, one retry
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		// Turns off Volley's response cache, so each call reaches the server.
		jsonObjReq.setShouldCache(false);

		// The shared tag lets every request tagged GroupsApp.TAG be cancelled together through the
		// queue.
		jsonObjReq.setTag(GroupsApp.TAG);

		// Adding request to request queue
		requestQueue.add(jsonObjReq);

	}

	/**
	 * Asks the package manager for the package; a NameNotFoundException means it is not installed.
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = appContext.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Builds the same request as fetchNotifications but without a page number. Results go to
	 * LanguagesResponseListener with the shared languages list and adapter, and failures go to
	 * NoResponseToastListener.
	 */
	public void fetchLanguages() {

		requestQueue = GroupsApp.getInstance().getRequestQueue();

		String url = appContext.getString(R.string.service_url)
				+ "getlanguages.php?getlanguages=yes&userid="
				+ AppSession.getInstance().getStringPref("userid") + "&token="
				+ AppSession.getInstance().getStringPref("token")
				+ "&source=android" + "&deviceid="
				+ AppSession.getInstance().getDeviceId();

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new LanguagesResponseListener(appContext,
						AppSession.getInstance().languageAdapter,
						AppSession.getInstance().languages),
				new NoResponseToastListener(appContext));

		// 5 second timeout, one retry
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		jsonObjReq.setShouldCache(false);

		jsonObjReq.setTag(GroupsApp.TAG);

		// Adding request to request queue
		requestQueue.add(jsonObjReq);

	}

	public void clearError() {
		errorCode = 0;
		errorMessage = "";
	}

	/**
	 * Clears the group list's mode fields only. Stored preferences, isVerified, isLogged,
	 * isShowAdultChanged, userLevel, pageNo and the new group's category fields keep their values.
	 */
	public void resetSession() {
		filterCategoryId = "";
		filterCategoryName = "";
		isGroupListStale = false;
		filterCategoryAdult = "";
		isShowingOwnGroups = false;
		isShowingProfile = false;
		profileUserId = "";
		profileUserName = "";
		profileUserPic = "";
		groupCount = "";
		isSubscribed = false;
		isLoading = false;
		loadCount = 0;
	}

	/**
	 * Returns the stored langid only when both langid and langname are non-empty, otherwise "0";
	 * for example, langid "5" with langname "" gives "0".
	 */
	public String getLangId() {
		String langid = "0";

		if (getStringPref("langid") != null
				&& !getStringPref("langid").equals("")) {
			if (getStringPref("langname") != null
					&& !getStringPref("langname").equals("")) {
				langid = getStringPref("langid");
			}
		}

		return langid;
	}

	/**
	 * GroupAdapter passes this listener to each picture load; it adds a fade on top of the display
	 * options.
	 */
	public static class ImageFadeListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance and loader thread shares one record
		 * of URIs. It grows by one entry per distinct URI, and contains is a linear scan.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		// Fades an image in only the first time it is shown
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the view as the display options set it, with no fade and
			// nothing recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms. The URI is recorded afterwards, so later loads of the
					// same URI, even into another view, appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
