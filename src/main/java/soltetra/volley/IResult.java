/*
 * Callback contract that receives a request's JSON reply or Volley error, together with the
 * caller's request type.
 */
package soltetra.volley;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IResult
{
    void notifySuccess(String requestType, JSONObject response);
    void notifyError(String requestType, VolleyError error);
}
