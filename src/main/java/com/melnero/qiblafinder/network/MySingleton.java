/*
 * Creates one started Volley RequestQueue on first use and hands it out for every later request,
 * so all requests share one cache and one set of worker threads.
 */
package com.melnero.qiblafinder.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * One Volley request queue for the whole app.
 */
public class MySingleton {

    private static MySingleton mInstance;
    private RequestQueue requestQueue;

    private MySingleton(Context context) {
        // Built from the application context, so the singleton holds no activity; responses are
        // cached in the app's cache directory.
        requestQueue = new RequestQueue(new DiskBasedCache(context.getApplicationContext().getCacheDir()),
                new BasicNetwork(new HurlStack()));
        // Started here, so requests added later begin at once.
        requestQueue.start();
    }

    public static synchronized MySingleton getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
