/*
 * Requests the backend config with a context and the CrossListener to tell; the tests pass the app
 * as both.
 */
package com.syvefen.events;

import android.content.Context;

import com.addin.cross.CrossListener;

public class RequestAwsEvent {

    public Context mContext;
    public CrossListener mListener;

    public RequestAwsEvent(Context context, CrossListener listener) {
        mContext = context;
        mListener = listener;
    }
}
