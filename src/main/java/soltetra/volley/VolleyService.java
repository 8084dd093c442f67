/*
 * Wraps Volley to send JSON GET and POST requests and routes each reply or error to the IResult
 * given at construction, passing back the caller's requestType. Both methods rewrite the URL
 * through toApiHost, lazily create one static queue from the application context and expose it
 * through the public queue field. They also tag each request with requestType and set a 5-second
 * starting timeout before enqueueing it. Callers can cancel by tag through queue only after a
 * first request has been sent, because queue stays null until then.
 */
package soltetra.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class VolleyService
{
    IResult mResultCallback = null;
    Context mContext;
    public RequestQueue queue;
    /** One queue for the whole app, so its worker threads are started only once. */
    private static RequestQueue appQueue;
    public VolleyService(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    /**
     * The system property api.host (e.g. http://localhost:8123) sends every request to that scheme
     * and host instead; unset, the URL goes out as written.
     */
    private static String toApiHost(String url) {
        String host = System.getProperty("api.host");
        // The pattern matches the scheme and host up to the first slash after them, so the path
        // and query stay unchanged.
        return host == null ? url : url.replaceFirst("^https?://[^/]+", host);
    }

    public void postDataVolley(final String requestType, String url, JSONObject sendObj) {
        url = toApiHost(url);
        try {
            // Using the application context keeps the shared static queue from holding on to the
            // activity passed in as mContext.
            if (appQueue == null) appQueue = Volley.newRequestQueue(mContext.getApplicationContext());
            queue = appQueue;
            JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.POST, url,sendObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Volley delivers these callbacks on the main thread; when the callback is
                    // null, the reply is dropped.
                    if (mResultCallback != null)
                        mResultCallback.notifySuccess(requestType, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mResultCallback != null)
                        mResultCallback.notifyError(requestType, error);
                }
            });
            // Tagged with requestType, the tag that callers give queue.cancelAll.
            jsonObj.setTag(requestType);
            int socketTimeout = 5000;
            // POST allows 3 retries after the first try, and DefaultRetryPolicy adds the backoff
            // multiplier (1) times the current timeout on each retry, so the tries wait 5000,
            // 10000, 20000 and 40000 ms.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObj.setRetryPolicy(policy);
            queue.add(jsonObj);
        } catch(Exception e) {}
    }
    public void getDataVolley(final String requestType, String url)
    {
        url = toApiHost(url);
        try
        {
            if (appQueue == null) appQueue = Volley.newRequestQueue(mContext.getApplicationContext());
            queue = appQueue;
            JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(mResultCallback != null)
                    {
                        mResultCallback.notifySuccess(requestType,response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(mResultCallback != null)
                    {
                        mResultCallback.notifyError(requestType,error);
                    }
                }
            });
            // Tagged with requestType, the tag that callers give queue.cancelAll.
            jsonObj.setTag(requestType);
            int socketTimeout = 5000;
            // GET allows one retry, and its timeout doubles to 10000 ms, so a dead connection
            // reaches notifyError after about 15 seconds.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObj.setRetryPolicy(policy);
            queue.add(jsonObj);
        } catch(Exception e) {}
    }
}
