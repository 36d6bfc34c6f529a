// Stand-in for the old Facebook Android SDK class com.facebook.android.Facebook (served only as an aar whose
// own dependencies are not served). Facebook is a sign-in service and is not rebuilt: this stand-in has no
// login dialog and no single sign-on app. authorize asks the Graph host for an access token for the
// app and the permissions, and request sends Graph calls with that token over plain HTTP, so whatever
// answers for the Graph host on this machine serves both.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Facebook {

    private static final String GRAPH_URL = "http://graph.facebook.com/";

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /**
     * Asks the Graph host for a token (answer "access_token=...&expires=seconds") in the background, then
     * tells the listener on the UI thread.
     */
    public void authorize(Activity activity, final String[] permissions, final DialogListener listener) {
        new AsyncTask<Void, Void, Bundle>() {
            private String failure;

            @Override
            protected Bundle doInBackground(Void... none) {
                Bundle params = new Bundle();
                params.putString("client_id", appId);
                params.putString("scope", String.join(",", permissions));
                Bundle values = new Bundle();
                try {
                    String answer = send("oauth/access_token", params, "POST");
                    for (String pair : answer.split("&")) {
                        String[] keyValue = pair.split("=", 2);
                        if (keyValue.length == 2) {
                            values.putString(keyValue[0], keyValue[1]);
                        }
                    }
                } catch (IOException e) {
                    failure = e.toString();
                }
                return values;
            }

            @Override
            protected void onPostExecute(Bundle values) {
                if (failure != null) {
                    listener.onError(new DialogError(failure));
                } else if (values.getString("access_token") == null) {
                    listener.onFacebookError(new FacebookError("no access token"));
                } else {
                    accessToken = values.getString("access_token");
                    String expires = values.getString("expires", "0");
                    accessExpires = "0".equals(expires) ? 0 : System.currentTimeMillis() + Long.parseLong(expires) * 1000;
                    listener.onComplete(values);
                }
            }
        }.execute();
    }

    /** Nothing to finish: this stand-in signs in without a single sign-on activity. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** A Graph call with the session's token; the answer's body, also for an error status. */
    public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
        if (accessToken != null) {
            params.putString("access_token", accessToken);
        }
        return send(graphPath, params, httpMethod);
    }

    private static String send(String graphPath, Bundle params, String httpMethod) throws IOException {
        StringBuilder form = new StringBuilder();
        for (String key : params.keySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        boolean post = "POST".equals(httpMethod);
        HttpURLConnection connection = (HttpURLConnection) new URL(GRAPH_URL + graphPath + (post ? "" : "?" + form)).openConnection();
        try {
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
