/*
 * Sends a JSON object as the body of an asynchronous HTTP POST to the SMS endpoint, with fixed
 * client-service and auth headers. The request method returns at once, and results arrive later
 * through the anonymous JsonHttpResponseHandler. Its success callback ignores the response body.
 * Its failure callback logs the error body and shows a connection toast only when the status code
 * is 0.
 */
package com.dalnelor.task;

import android.app.Activity;

import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class SendSmsTask {

    public void request(Activity activity, JSONObject jsonObject) {

        PrintLog.d("--->" + jsonObject);
        AsyncHttpClient client = new AsyncHttpClient();

        try {
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "AUTH_KEY_PLACEHOLDER");
            client.addHeader("Content-Type", "application/json");

            // The StringEntity constructor is what can throw UnsupportedEncodingException; if it
            // does, no request is sent and only the stack trace is printed.
            StringEntity entity = new StringEntity(jsonObject.toString());
            // The JSON content type is set both as a client header and on the entity, and is also
            // passed to post, so the body is labelled as JSON whichever one the client uses.
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            PrintLog.d("--->https://backend.example/ultrakool/api/index.php/main/send_sms_post");
            client.post(activity, "https://backend.example/ultrakool/api/index.php/main/send_sms_post", entity,
                    "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    PrintLog.d("--->" + errorResponse);
                    // A status of 0 means no HTTP status was received, so only connection-level
                    // failures reach the user; server error responses are logged and nothing more.
                    if (statusCode == 0) {
                        Toast.show("Internet Connection Error....");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
