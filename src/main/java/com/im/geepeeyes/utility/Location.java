/*
 * Holds a log tag, an Android context and a Google API client as package-private fields, with no
 * methods.
 */
package com.im.geepeeyes.utility;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

public class Location {

String TAG="aa";
GoogleApiClient mGoogleApiClient;
Context mContext;

}
