/*
 * Sends string GET or POST requests through Volley and reports each outcome to an IAsyncResponse
 * callback. A caller builds an instance with a Context and optional alternating key/value strings,
 * then calls postRequest or getRequest. Both set a 20-second timeout with no retries and queue the
 * request through MySingleton. Success passes the raw body with isError false; failure maps the
 * Volley error type to a fixed code string with isError true. The outcome is also written to
 * fields, one of them static and so shared by every instance.
 */
package com.melnero.qiblafinder.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class VolleyApiCaller {

    /**
     * Static, so a response arriving for any instance overwrites it; the listeners read it back
     * when calling the delegate, and postRequest returns it.
     */
    static String result;
    /**
     * Set by the listeners just before the delegate is called, matching the isError argument it
     * receives.
     */
    boolean isError;

    RequestQueue queue;

    /**
     * Used only to reach the request queue through MySingleton.
     */
    private Context context;
    //Declaring string parameters
    private String[] paramsArray;


    //Declaring Log String
    String TAG = "ApiResponce";

    //constructor with key/value pairs for POST parameters
    public VolleyApiCaller(Context context, String... params) {
        this.context = context;
        // Stored as given; postRequest reads it in pairs, so an odd count makes the read of
        // paramsArray[i + 1] for the last key throw ArrayIndexOutOfBoundsException.
        this.paramsArray = params;
    }

    /**
     * paramsArray stays null here, so postRequest sends no form parameters.
     */
    public VolleyApiCaller(Context context) {
        this.context = context;
    }


    //******************post request of VolleyApiCaller for Volley
    public String postRequest(String urlString, final IAsyncResponse delegate) {

        // Built before the request exists so the anonymous getParams override can return it when
        // Volley encodes the POST body. Example: ("lat", "24.8", "lng", "67.0") gives {lat=24.8,
        // lng=67.0}; a repeated key keeps its last value.
        final Map<String, String> params = new HashMap<>();

        if (paramsArray != null) {
            for (int i = 0; i < paramsArray.length; i += 2) {
                params.put(paramsArray[i], paramsArray[i + 1]);
            }
        }

        //Starting Web request
        StringRequest sr = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
            //For positive response
            @Override
            public void onResponse(String response) {
                result = response;
                isError = false;

                if (delegate != null) {
                    delegate.onCallComplete(result, isError);
                }
            }
        }, new Response.ErrorListener() {
            //Facing error
            @Override
            public void onErrorResponse(VolleyError error) {
                isError = true;

                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // before NetworkError or it would be reported as NETWORK_ERROR. Unlisted error
                // types end as SOMETHING_WRONG without a log line.
                if (error instanceof TimeoutError) {
                    result = "TIME_OUT_ERROR";
                    Log.e(TAG, "TIME_OUT_ERROR");
                } else if (error instanceof NoConnectionError) {
                    result = "NO_CONNECTION_ERROR";
                    Log.e(TAG, "NO_CONNECTION_ERROR");
                } else if (error instanceof AuthFailureError) {
                    result = "AUTH_FAILURE_ERROR";
                    Log.e(TAG, "AUTH_FAILURE_ERROR");
                } else if (error instanceof ServerError) {
                    result = "SERVER_ERROR";
                    Log.e(TAG, "SERVER_ERROR");
                } else if (error instanceof NetworkError) {
                    result = "NETWORK_ERROR";
                    Log.e(TAG, "NETWORK_ERROR");
                } else if (error instanceof ParseError) {
                    result = "PARSE_ERROR";
                    Log.e(TAG, "PARSE_ERROR");
                } else {
                    result = "SOMETHING_WRONG";
                }

                // The delegate is optional; with null the outcome only lands in the fields.
                if (delegate != null) {
                    delegate.onCallComplete(result, isError);
                }
            }
        }) {
            //adding parameter to request
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This local map shadows the outer params, so the form fields are not sent as
                // headers and no extra headers are added.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        //setting retry policy and queuing request
        sr.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A timeout of 20000 ms with 0 retries means a slow server yields one TIME_OUT_ERROR
        // callback after about 20 seconds rather than repeated attempts.
        MySingleton.getmInstance(context).addToRequestQue(sr);

        // Volley delivers the response later, so this returns whatever result held when the call
        // was made (null before any response, or an earlier call's value); the new outcome arrives
        // only through delegate.
        return result;
    }


    //*******************get request of VolleyApiCaller for Volley
    public void getRequest(String urlString, final IAsyncResponse delegate) {

        //Starting Web request
        StringRequest sr = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
            //For positive response
            @Override
            public void onResponse(String response) {
                result = response;
                isError = false;

                if (delegate != null) {
                    delegate.onCallComplete(result, isError);
                }
            }
        }, new Response.ErrorListener() {
            //Facing error
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same mapping as in postRequest; a change to the code strings must be made in
                // both listeners so callers see the same codes.
                isError = true;
                if (error instanceof TimeoutError) {
                    result = "TIME_OUT_ERROR";
                    Log.e(TAG, "TIME_OUT_ERROR");
                } else if (error instanceof NoConnectionError) {
                    result = "NO_CONNECTION_ERROR";
                    Log.e(TAG, "NO_CONNECTION_ERROR");
                } else if (error instanceof AuthFailureError) {
                    result = "AUTH_FAILURE_ERROR";
                    Log.e(TAG, "AUTH_FAILURE_ERROR");
                } else if (error instanceof ServerError) {
                    result = "SERVER_ERROR";
                    Log.e(TAG, "SERVER_ERROR");
                } else if (error instanceof NetworkError) {
                    result = "NETWORK_ERROR";
                    Log.e(TAG, "NETWORK_ERROR");
                } else if (error instanceof ParseError) {
                    result = "PARSE_ERROR";
                    Log.e(TAG, "PARSE_ERROR");
                } else {
                    result = "SOMETHING_WRONG";
                }

                if (delegate != null) {
                    delegate.onCallComplete(result, isError);
                }
            }
        });

        //setting retry policy and queuing request
        sr.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // GET sends no form parameters, so paramsArray is ignored here; any query values must
        // already be in urlString.
        MySingleton.getmInstance(context).addToRequestQue(sr);
    }

}
