/*
 * Holds the app-wide Application object, which does four jobs: it keeps one lazily built Volley
 * request queue, stores strings in SharedPreferences under the package name, turns server push
 * payloads into local database writes, notifications and broadcasts, and keeps the schedule alarm
 * armed. onCreate stores the singleton that the static registration and sync methods reach through
 * getInstance, then arms the alarm from the stored configuration. notifier reads the first array
 * element's type; several branches call the sync methods, which POST an action to url, replace one
 * kind of local rows with the server's list and broadcast com.im.geepeeyes.locationupdate. Pushed
 * or synced schedule changes end in setUpAlarm, which cancels and re-creates one repeating
 * broadcast to OnAlarmReceiver.
 */
package com.im.geepeeyes.controller;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gcm.GCMRegistrar;
import com.im.geepeeyes.OnDemandLocationMapScreen;
import com.im.geepeeyes.R;
import com.im.geepeeyes.TrackScreen;
import com.im.geepeeyes.TrackingRequestsStatusScreen;
import com.im.geepeeyes.location.LocationSetup;
import com.im.geepeeyes.model.Location;
import com.im.geepeeyes.model.Scheduler;
import com.im.geepeeyes.model.TrackingRequests;
import com.im.geepeeyes.receiver.OnAlarmReceiver;
import com.im.geepeeyes.sqlite.ConfigureSqliteHandler;
import com.im.geepeeyes.sqlite.LocationSqliteHandler;
import com.im.geepeeyes.sqlite.TrackingRequestsStatusSqliteHandler;
import com.im.geepeeyes.utility.LruBitmapCache;
import com.im.geepeeyes.utility.TransparentProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends Application {

	/**
	 * Default request tag: both addToRequestQueue variants fall back to it, so
	 * cancelPendingRequests(TAG) cancels every request queued without its own tag.
	 */
	public static final String TAG = AppController.class.getSimpleName();

	public static final String OTP_DELIMITER = ":";
	public static final String SMS_ORIGIN = "GEPYES";
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	/**
	 * Assigned in onCreate and null before it, so getInstance and everything that queues requests
	 * through it needs the Application to have been created.
	 */
	private static AppController mInstance;
	public static int accuracyCounnter = 1;
	/**
	 * Fetched once from the system and kept, so later setUpAlarm calls reuse it even when given a
	 * different Context.
	 */
	private static AlarmManager alarm;
	public static String pid, pcontact, pname, cid, ccontact, cname;
	public static boolean ScheduledLocationFlag = false,
			OnDemandLocationFlag = false, SOSLocationFlag = false;
	public static double lastLat, lastLng;
	public static String lasttime;
	/**
	 * Holds the cid of each tracked user whose latest push was GPS Off. That branch adds an id
	 * only when it is absent, so entries never repeat, and a Location Update for the same cid
	 * removes it.
	 */
	public static ArrayList<String> gpsStatus = new ArrayList<String>();

	/**
	 * Kept between calls so showToast can update the visible toast in place instead of queuing a
	 * new one per message.
	 */
	static Toast toast = null;
	public static final String PACKAGE_NAME = "com.im.geepeeyes";
	public static final String CATEGORY_TITLE = "categoryTitle";
	public static final String DISPLAY_MESSAGE_ACTION = PACKAGE_NAME
			+ ".DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_NOTIFICATION_ID = "notification_id";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	// The system property geepeeyes.api points the app at another server, such as the stub
	public static final String url = System.getProperty("geepeeyes.api", "https://www.tracking-service.example/api1/");
	static TransparentProgressDialog pd;

	@Override
	public void onCreate() {

		super.onCreate();
		// Set before anything else so code that reaches the app through getInstance, such as the
		// request helpers, finds it during startup.
		mInstance = this;
		// Re-arms the schedule alarm at every process start from whatever configuration is stored
		// locally.
		setUpAlarm(getApplicationContext());

		LocationSetup.getInstance(getApplicationContext());
	}

	public static synchronized AppController getInstance() {
		// Returns null until onCreate has run.
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		// The queue is built on first use from the application context, so it is not tied to any
		// Activity and lives as long as the process.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		// Called only for its side effect: the ImageLoader below reads mRequestQueue directly and
		// needs it to exist first.
		getRequestQueue();
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this.mRequestQueue,
					new LruBitmapCache());
		}
		return this.mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// An empty or null tag falls back to TAG. This variant keeps the request's own retry
		// policy.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Every request from this class goes through here: one attempt with a 10000 ms timeout and
		// zero retries, so a slow server makes the error listener fire after ten seconds with
		// nothing resent.
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// Nothing has been queued while the queue is still null, so there is nothing to cancel.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public static void SetValueInSharedPreference(Context context,
			String targetkey, String targetValue) {
		// Save value in shared preferences

		SharedPreferences sp1 = context.getSharedPreferences(PACKAGE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEdit = sp1.edit();
		spEdit.putString(targetkey, targetValue);
		// commit writes synchronously, so the value is on disk before this returns.
		spEdit.commit();

	}

	public static String getValueFromSharedPreference(Context context,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(PACKAGE_NAME,
				Context.MODE_PRIVATE);
		// Returns "ND" when the key was never stored; callers such as the revoked_list branch of
		// notifier compare against that marker.
		String valueReturned = sp.getString(key, "ND");
		return valueReturned;
	}

	public static void removeValueFromSharedPreference(Context context,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(PACKAGE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();

	}

	// Shows messages on toast

	public static void showToast(Context context, String st) {

		// When toast is still null, getView throws, and the catch builds the first toast. Later
		// calls reuse it and only swap the text, so fast repeated messages replace each other.
		try {
			toast.getView().isShown();
			toast.setText(st);
		} catch (Exception e) {
			toast = Toast.makeText(context, st, Toast.LENGTH_SHORT);
		}
		toast.show();

	}

	/**
	 * Any exception from the device and manifest checks or from registration is swallowed, so on
	 * failure this returns having done nothing.
	 */
	public static void registerOnGcm(final Context context) {
		try {

			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(context);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(context);

			// get GCM id
			String regId = GCMRegistrar.getRegistrationId(context);
			GCMRegistrar.setRegisteredOnServer(context, false);
			// An empty id means the device has no GCM registration yet, so it asks GCM for one.
			// Otherwise the existing id is sent to the server unless it is marked as already sent.
			if (regId.equals("")){
				// Registers application on GCM.
				GCMRegistrar.register(context, SENDER_ID);
			}
			else {
				// Device is already registered on GCM, check server.
				if (GCMRegistrar.isRegisteredOnServer(context)) {
					// Skips registration.
				} else {
					registerUser(context, regId);
				}
			}
		} catch (Exception e) {
		}

	}

	// Update GCM id on  server
	public static void registerUser(final Context context, final String gcmId) {
		
		// POSTs the GCM id to url and stores "true" or "false" under gcmidonourserver depending on
		// whether the reply's msg equals "success". A reply that is not JSON or lacks msg leaves
		// the stored flag as it was, and network errors are ignored.
		StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							if (jsonObj.getString("msg").equals("success")) {
								SetValueInSharedPreference(context,
										"gcmidonourserver", "true");
							} else {
								SetValueInSharedPreference(context,
										"gcmidonourserver", "false");
							}

						} catch (JSONException e) {
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> rigesterParams = new HashMap<String, String>();
				rigesterParams.put("action", "updategcm");
				rigesterParams.put("gcmid", gcmId);
				// Sends "ND" as the contact when user_mobile was never stored.
				rigesterParams.put("contact", getValueFromSharedPreference(
						context, "user_mobile"));
				return rigesterParams;
			}

		};

		// Adding request to request queue

		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}

	// Handles notifications of all types
	public static void notifier(Context context, String m) {

		// Only the first object of the pushed array is read. A missing key or parse error anywhere
		// throws into the outer catch, which drops the rest of that branch. Steps already done,
		// such as a database write, are kept.
		JSONArray jArray;
		try {
			jArray = new JSONArray(m);
			if (jArray.length() != 0) {
				String tmpStr = String.valueOf(new Date().getTime());
				// The id is the last five digits of the current millisecond time, read as an int
				// from 0 to 99999. A time ending in 00042 gives 42. Two pushes exactly 100000 ms
				// apart get the same id and share one notification slot.
				int notificationId = Integer.valueOf(tmpStr.substring(tmpStr
						.length() - 5));
				JSONObject json_data = jArray.getJSONObject(0);
				String type = json_data.getString("type");

				if (type.equals("Tracking Request")) {
					// Stores the incoming request as pending on the tracked_by side, then notifies
					// and broadcasts so open screens reload the list.
					TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(
							context);
					db.addTrackingRequests(new TrackingRequests(json_data
							.getString("userid"), json_data
							.getString("contact"),
							json_data.getString("name"), "pending",
							"tracked_by"));
					Intent resultIntent = new Intent(context,
							TrackingRequestsStatusScreen.class);
					resultIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Notify(context,
							context.getResources().getString(R.string.app_name),
							json_data.getString("name") + "("
									+ json_data.getString("contact")
									+ ") wants to track you...!", resultIntent,
							notificationId);
					Intent intentu = new Intent("com.im.geepeeyes.locationupdate");
					context.sendBroadcast(intentu);
				} else if (type.equals("Tracking status")) {
					TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(
							context);
					// Only userid and status carry data here. The row is then read back to get the
					// name and mobile shown in the notification.
					db.updateStatus(new TrackingRequests(json_data
							.getString("userid"), "", "", json_data
							.getString("status"), ""));
					TrackingRequests requests = db
							.getRequestsStatus(json_data.getString("userid"));
					// With no local row for that userid, neither the syncs nor the notification
					// happen. With one, both tracking lists are refreshed from the server.
					if (requests != null) {
						syncTracking(context);
						syncTrackingConfiguration(context);
						Intent resultIntent = new Intent(context,
								TrackScreen.class);
						resultIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Notify(context,
								context.getResources().getString(
										R.string.app_name),
								requests.getUser_name() + "("
										+ requests.getUser_mobile() + ") "
										+ json_data.getString("status")
										+ " Your Request", resultIntent,
								notificationId);
					}

				} else if (type.equals("Configure Schedule")) {
					ConfigureSqliteHandler db = new ConfigureSqliteHandler(
							context);
					// Deleting before adding keeps one schedule row per pid, so a repeated push
					// replaces the old schedule instead of stacking a second one.
					db.deleteConfiguration(json_data.getString("pid"));
					db.addChildConfiguration(new Scheduler(json_data
							.getString("pid"),
							getValueFromSharedPreference(context, "user_id"),
							json_data.getString("startat"), json_data
									.getString("stopat"), json_data
									.getString("frequency"), json_data
									.getString("sun"), json_data
									.getString("mon"), json_data
									.getString("tue"), json_data
									.getString("wed"), json_data
									.getString("thu"), json_data
									.getString("fri"), json_data
									.getString("sat"),
							"tracked_by"));
					// Re-arms the alarm so the new start time and frequency take effect at once.
					setUpAlarm(context);
				} else if (type.equals("Location Update")) {

					// A location from a cid means its GPS is working again, so that cid's GPS-off
					// marker is cleared before the fix is stored.
					if (gpsStatus != null
							&& gpsStatus.contains(json_data.getString("cid"))) {
						gpsStatus.remove(json_data.getString("cid"));
					} else {
						try{
							gpsStatus.remove(json_data.getString("cid"));

						} catch (Exception e) {
						}
					}

				
					 LocationSqliteHandler db= new LocationSqliteHandler(context); 
					  // Saved with source "tracking" and an empty sixth field. The broadcast that
					  // follows lets listening screens redraw from the database.
					  Location location = new Location(
					  json_data.getString("cid"), json_data
					  .getString("lat"),json_data .getString("lng"),
					  json_data.getString("battery_percentage"), json_data
					  .getString("time"),"", "tracking", json_data
							  .getString("speed"));
					  
					  db.addLocation(location); 
				
					
					 Intent intentu = new Intent("com.im.geepeeyes.locationupdate");
					 context.sendBroadcast(intentu);
				} else if (type.equals("Instant Message")) {

					Intent resultIntent = new Intent(context, TrackScreen.class);
					resultIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Notify(context, json_data.getString("username")
							+ " : Instant Message",
							json_data.getString("msg"), resultIntent,
							notificationId);
				} else if (type.equals("On Demand Location Request")) {

					
					LocationSetup locationSetup = LocationSetup
							.getInstance(context);
					// The request is served only while LocationSetup reports a connection;
					// otherwise the push is dropped with no reply and no notification.
					if (locationSetup.isConnected) {
						OnDemandLocationFlag = true;
						locationSetup.startOnDemandLocationUpdates(
								json_data.getString("pid"),
								json_data.getString("pcontact"),
								json_data.getString("pname"),
								json_data.getString("cid"),
								json_data.getString("ccontact"),
								json_data.getString("cname"));
					}

				} else if (type.equals("On Demand Location Response")) {
					// Every field the map screen shows travels as an intent extra, so opening the
					// notification needs no database lookup.
					Intent resultIntent = new Intent(context,
							OnDemandLocationMapScreen.class);
					resultIntent.putExtra("lat", json_data.getString("lat"));
					resultIntent.putExtra("lng", json_data.getString("lng"));
					resultIntent.putExtra("battery",
							json_data.getString("battery"));
					resultIntent.putExtra("time", json_data.getString("time"));
					resultIntent.putExtra("cname", json_data.getString("cname"));
					resultIntent.putExtra("cid", json_data.getString("cid"));
					resultIntent.putExtra("ccontact",
							json_data.getString("ccontact"));
					resultIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Notify(context, "On Demand Location",
							json_data.getString("cname") + "\n"
									+ json_data.getString("ccontact"),
							resultIntent, notificationId);
				}

				else if (type.equals("Cancel Tracking")) {

					// The tracked_by lists are re-fetched from the server rather than edited
					// locally, so the local rows match whatever the server holds after the cancel.
					syncTrackBy(context);
					syncTrackByConfiguration(context);
					Intent resultIntent = new Intent(context, TrackScreen.class);
					resultIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Notify(context,
							context.getResources().getString(R.string.app_name),
							json_data.getString("pname") + "("
									+ json_data.getString("pcontact")
									+ ") stopped tracking you...!",
							resultIntent, notificationId);
					Intent intentu = new Intent("com.im.geepeeyes.locationupdate");
					context.sendBroadcast(intentu);
				} else if (type.equals("Revoke Tracking")) {

					syncTracking(context);
					syncTrackingConfiguration(context);

					// "ND" means the list was never stored. Later entries are joined with ":",
					// giving for example "Ann - 111:Bob - 222" after two revokes.
					if (getValueFromSharedPreference(context, "revoked_list")
							.equals("ND")) {
						SetValueInSharedPreference(context, "revoked_list",
								json_data.getString("cname") + " - "
										+ json_data.getString("ccontact"));
					} else {
						String value = getValueFromSharedPreference(context,
								"revoked_list")
								+ ":"
								+ json_data.getString("cname")
								+ " - "
								+ json_data.getString("ccontact");
						SetValueInSharedPreference(context, "revoked_list",
								value);
					}

					Intent resultIntent = new Intent(context, TrackScreen.class);
					resultIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Notify(context,
							context.getResources().getString(R.string.app_name),
							json_data.getString("cname") + "("
									+ json_data.getString("ccontact")
									+ ") revoked tracking...!", resultIntent,
							notificationId);
					Intent intentu = new Intent("com.im.geepeeyes.locationupdate");
					context.sendBroadcast(intentu);
				} else if (type.equals("GPS Off")) {
					// Adding only when absent keeps each cid at most once, so the one removal on a
					// later Location Update clears it.
					if (gpsStatus != null
							&& !gpsStatus.contains(json_data.getString("cid"))) {
						gpsStatus.add(json_data.getString("cid"));
					}

					Intent intentu = new Intent("com.im.geepeeyes.locationupdate");
					context.sendBroadcast(intentu);

				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Builds an auto-cancelling notification with expanded text, the default notification sound,
	 * vibration and lights, and opens resultIntent when tapped.
	 */
	private static void Notify(Context context, String title, String message,
			Intent resultIntent, int notificationId) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		mBuilder.setAutoCancel(true);
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		mBuilder.setSound(alarmSound);
		// The pattern starts vibrating at once: 500 ms on, 250 ms off, then 500 ms on.
		mBuilder.setVibrate(new long[] { 0, 500, 250, 500 });
		// An ARGB red light, 3000 ms on and 3000 ms off.
		mBuilder.setLights(0xffff0000, 3000, 3000);

		Bundle bundle = new Bundle();
		bundle.putInt("NotificationId", notificationId);

		// The same id is carried in the intent under NotificationId; it is the value
		// cancelNotification takes.
		resultIntent.putExtras(bundle);

		// Using notificationId as the request code gives each notification its own PendingIntent.
		// FLAG_UPDATE_CURRENT makes a reused id overwrite the older extras instead of keeping
		// them.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				notificationId, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, mBuilder.build());
	}

	// Cancels a notification
	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(notificationId);
	}

	// Broadcasts a message to be displayed in the application.
	public static void sendBroadCast(Context context, String message,
			int notificationId) {
		// The action is PACKAGE_NAME plus ".DISPLAY_MESSAGE". Receivers read the text and id
		// through EXTRA_MESSAGE and EXTRA_NOTIFICATION_ID.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
		context.sendBroadcast(intent);
	}

	public static String getMake() {
		return capitalize(Build.MANUFACTURER);
	}

	public static String getModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The startsWith check is case-sensitive. A model that repeats the manufacturer is
		// capitalised; any other model string is returned unchanged.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return model;
		}
	}

	/**
	 * Upper-cases the first letter after each whitespace run and leaves every other character as
	 * it is. Non-letters do not reset the flag: "lg 2x" becomes "Lg 2X", because '2' is copied and
	 * the pending capital falls on 'x'. Empty or null input is returned as is.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}
	
	// Method to get mac Address of android device
	
	public static String getMacAddress(Context context){
		// When Wi-Fi is off it is switched on first and the connection info is read straight away,
		// so calling this can change the device's Wi-Fi state.
		WifiManager wimanager = (WifiManager) context.getSystemService(
				context.WIFI_SERVICE);
		String macAddress;
		if(wimanager.isWifiEnabled()){
			WifiInfo wInfo = wimanager.getConnectionInfo();
		    macAddress = wInfo.getMacAddress();
		} else{
			wimanager.setWifiEnabled(true);
			WifiInfo wInfo = wimanager.getConnectionInfo();
		    macAddress = wInfo.getMacAddress();
		}
		return macAddress;	
	}
	
	// Method to get android version
	
	public static String getAndroidVersion() {
		String release = Build.VERSION.RELEASE;
	    int sdkVersion = Build.VERSION.SDK_INT;
	    // Returns text of the form "Android SDK: <SDK_INT> (<RELEASE>)".
	    return "Android SDK: " + sdkVersion + " (" + release +")";
	}

	// Sets up periodic schedules

	public static void setUpAlarm(Context context) {

		try {
			Intent i = new Intent(context, OnAlarmReceiver.class);
			// Request code 0 and flags 0 on the same explicit intent give a matching PendingIntent
			// on every call, which is what lets cancel below remove the alarm set last time.
			PendingIntent pintent = PendingIntent.getBroadcast(context, 0, i, 0);
			if (alarm == null) {
				alarm = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
			}
			// Cancelling comes before the lookup, so when no configuration is stored, or anything
			// below throws, no alarm stays set.
			alarm.cancel(pintent);

			ConfigureSqliteHandler db = new ConfigureSqliteHandler(context);
			Scheduler scheduler = db.getConfigurationByType();
			if (scheduler != null) {
				int min;
				// Times are parsed in "h:mm a" form, such as "9:05 AM". Only minute and second
				// fields are used below; hours are never compared.
				SimpleDateFormat format = new SimpleDateFormat("h:mm a");
				Date start = format.parse(scheduler.getStartAt());
				Date now = format.parse(format.format(Calendar.getInstance()
						.getTime()));
				// Both branches give the absolute difference of the minute fields.
				if ((start.getMinutes() - now.getMinutes()) > 0) {
					min = (start.getMinutes() - now.getMinutes());
				} else {
					min = Math.abs(start.getMinutes() - now.getMinutes());
				}

				// Seconds until the next slot of the configured frequency
				min = 60 * ((Integer.parseInt(scheduler.getFrequency()) - (min % Integer
						.parseInt(scheduler.getFrequency())))) - now.getSeconds();
				// Worked example: start "9:00 AM", now 10:17:20, frequency "15". The minute
				// difference is 17, 17 % 15 = 2, 60 * (15 - 2) = 780, minus 20 s gives 760, so the
				// first alarm fires in 760 s and repeats every 900000 ms. A frequency of "0"
				// throws on %, leaving the alarm cancelled.
				alarm.setRepeating(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + (min * 1000),
						Integer.parseInt(scheduler.getFrequency()) * 60 * 1000,
						pintent);

			}
		} catch (Exception e) {
		}

	}

	// show Progress Dialog
	public static void progressDialog(Context contex, String type) {

		// pd holds only the most recently shown dialog, and "hide" dismisses that one and lets it
		// go. Any other type does nothing.
		if (type.equals("show")) {
			pd = new TransparentProgressDialog(contex,
					R.drawable.ic_action_refresh);
			pd.show();
		} else if (type.equals("hide") && pd != null) {
			pd.dismiss();
			pd = null;
		}

	}

	// Update tracking request local db from server on new updates
	
	public static void syncTracking(final Context context) {

		// Fetches the requests this user has sent (pid = user_id) and rebuilds the local
		// "tracking" rows from the returned array.
		StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONArray json_arr = new JSONArray(response);
							TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(
									context);
							// All tracking rows are removed before the loop. If an element then
							// fails to parse, the rows inserted so far stay and the broadcast is
							// skipped.
							db.deleteAllRequest("tracking");

							for (int i = 0; i < json_arr.length(); i++) {

								JSONObject json_data = json_arr.getJSONObject(i);
								db.addTrackingRequests(new TrackingRequests(
										json_data.getString("cid"), json_data
												.getString("contact"),
										json_data.getString("first_name") + " "
												+ json_data
														.getString("last_name"),
										json_data.getString("status"),
										"tracking"));

							}
							// Sent only after the whole list is stored, so listeners reload
							// complete data.
							Intent intentu = new Intent("com.im.geepeeyes.locationupdate");
							context.sendBroadcast(intentu);
						} catch (JSONException e) {
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> rigesterParams = new HashMap<String, String>();
				rigesterParams.put("action", "synctrackingrequest");
				rigesterParams.put("pid", getValueFromSharedPreference(context,
						"user_id"));
				return rigesterParams;
			}

		};

		// Adding request to request queue

		AppController.getInstance().addToRequestQueue(jsonObjReq);

	}

	// Update tracking Configuration local db from server on new updates
	
	public static void syncTrackingConfiguration(final Context context) {

		// Fetches schedules this user set for the people they track and stores each one as
		// Scheduler(user_id, cid, ...) of kind "tracking".
		StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONArray json_arr = new JSONArray(response);
							ConfigureSqliteHandler db = new ConfigureSqliteHandler(
									context);
							// The old rows are wiped before the new ones are inserted, so an empty
							// array leaves none. A network error skips this and keeps them.
							db.deleteParentConfiguration();
							for (int i = 0; i < json_arr.length(); i++) {

								JSONObject json_data = json_arr.getJSONObject(i);
								db.addConfiguration(new Scheduler(
										getValueFromSharedPreference(context,
												"user_id"), json_data
												.getString("cid"), json_data
												.getString("startat"),
										json_data.getString("stopat"),
										json_data.getString("frequency"),
										json_data.getString("sun"), json_data
												.getString("mon"), json_data
												.getString("tue"), json_data
												.getString("wed"), json_data
												.getString("thu"), json_data
												.getString("fri"), json_data
												.getString("sat"),
										"tracking"));

							}

						} catch (JSONException e) {
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> rigesterParams = new HashMap<String, String>();
				rigesterParams.put("action", "synctrackingconfiguration");
				rigesterParams.put("pid", getValueFromSharedPreference(context,
						"user_id"));
				return rigesterParams;
			}

		};

		// Adding request to request queue

		AppController.getInstance().addToRequestQueue(jsonObjReq);

	}

	// Update TrackBy local db from server on new updates
	
	public static void syncTrackBy(final Context context) {

		// The mirror of syncTracking for requests received: it sends cid = user_id and rebuilds
		// the "tracked_by" rows keyed by each sender's pid.
		StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONArray json_arr = new JSONArray(response);
							TrackingRequestsStatusSqliteHandler db = new TrackingRequestsStatusSqliteHandler(
									context);
							// Only tracked_by rows are cleared here, leaving the tracking side
							// from syncTracking untouched.
							db.deleteAllRequest("tracked_by");
							for (int i = 0; i < json_arr.length(); i++) {

								JSONObject json_data = json_arr.getJSONObject(i);
								db.addTrackingRequests(new TrackingRequests(
										json_data.getString("pid"), json_data
												.getString("contact"),
										json_data.getString("first_name") + " "
												+ json_data
														.getString("last_name"),
										json_data.getString("status"),
										"tracked_by"));

							}
							Intent intentu = new Intent("com.im.geepeeyes.locationupdate");
							context.sendBroadcast(intentu);
						} catch (JSONException e) {
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> rigesterParams = new HashMap<String, String>();
				rigesterParams.put("action", "synctrackbyrequest");
				rigesterParams.put("cid", getValueFromSharedPreference(context,
						"user_id"));
				return rigesterParams;
			}

		};

		// Adding request to request queue

		AppController.getInstance().addToRequestQueue(jsonObjReq);

	}

	// Update TrackBy Configuration local db from server on new updates
	
	public static void syncTrackByConfiguration(final Context context) {

		// Fetches schedules others set on this user, stored as Scheduler(pid, user_id, ...) of
		// kind "tracked_by", then re-arms the alarm.
		StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONArray json_arr = new JSONArray(response);
							ConfigureSqliteHandler db = new ConfigureSqliteHandler(
									context);
							// The old rows are wiped before the new ones are inserted, so an empty
							// reply leaves no tracked_by schedule.
							db.deleteChildConfiguration();
							for (int i = 0; i < json_arr.length(); i++) {

								JSONObject json_data = json_arr.getJSONObject(i);
								db.addChildConfiguration(new Scheduler(json_data
										.getString("pid"),
										getValueFromSharedPreference(context,
												"user_id"), json_data
												.getString("startat"),
										json_data.getString("stopat"),
										json_data.getString("frequency"),
										json_data.getString("sun"), json_data
												.getString("mon"), json_data
												.getString("tue"), json_data
												.getString("wed"), json_data
												.getString("thu"), json_data
												.getString("fri"), json_data
												.getString("sat"),
										"tracked_by"));

							}
							// Runs only after every row is stored. setUpAlarm then reads the new
							// configuration, so a parse failure midway leaves the alarm as it was.
							setUpAlarm(context);
						} catch (JSONException e) {
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> rigesterParams = new HashMap<String, String>();
				rigesterParams.put("action", "synctrackedbyconfiguration");
				rigesterParams.put("cid", getValueFromSharedPreference(context,
						"user_id"));
				return rigesterParams;
			}

		};

		// Adding request to request queue

		AppController.getInstance().addToRequestQueue(jsonObjReq);

	}

	// Compute  Distance between two lat lng
	
	public static double distancebetweenLatLng(double initialLat,double initialLong,double finalLat,double finalLong){

		// Haversine distance on a sphere of mean Earth radius, with the result in kilometres.
		int R = 6371; // km

		double dLat = toRadians(finalLat - initialLat);

		double dLon = toRadians(finalLong - initialLong);

		double lat1 = toRadians(initialLat);

		double lat2 = toRadians(finalLat);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2)

		* Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);

		// Worked example: one degree of latitude along a meridian gives a of about 7.615e-5 and c
		// of about 0.017453, so the result is about 111.19 km.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		return R * c;

	}

	public static double toRadians(double deg) {
		return deg * (Math.PI / 180);
	}
	
	// Gives difference between two dates in seconds
	
	public static double getSeconds(String dateStart, String dateStop) {

		// Custom date format
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Both strings must be in "yyyy-MM-dd HH:mm:ss" form. A parse failure on either leaves the
		// result at 0.0.
		Date d1 = null;
		Date d2 = null;
		double seconds = 0.0;

		try {
			d1 = format.parse(dateStart);
			d2 = format.parse(dateStop);

			// in milliseconds
			long diff = d2.getTime() - d1.getTime();

			// Dividing by 1000.0 keeps fractions of a second. A stop 90 s after the start gives
			// 90.0, and a stop before the start gives a negative value.
			seconds = diff / 1000.0;

		} catch (Exception e) {
		}

		return seconds;

	}

}
