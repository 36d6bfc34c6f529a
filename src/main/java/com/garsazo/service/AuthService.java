/*
 * Signs a user in against a remote service and keeps the resulting login state in the App
 * singleton. authenticate checks connectivity, then calls doAuthenticate, which sends the
 * credentials over HTTPS, captures the session cookie and returns the raw JSON body. The body is
 * parsed by JsonService. On success the credentials are saved to preferences and the current
 * member is loaded. tryLogin replays the saved credentials and reduces every failure to false,
 * while logout clears the stored password and social credentials and drops the in-memory auth and
 * cookie.
 */
package com.garsazo.service;

import android.content.Context;
import android.util.Log;

import com.garsazo.App;
import com.garsazo.domain.result.AuthResult;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class AuthService {
	
    private static final String AUTHENTICATE = "authenticate";
    /**
     * Joins a base address and a path with a slash, so the request targets the authenticate path
     * under the service root.
     */
    private static final String DEFAULT_URL = "%s/%s";
	
	/*
	 * Authenticates with the username/password provided.
	 */
	public static void authenticate(String username, String password, Context context) throws WebServiceException, JSONException, CommunicationException, NotConnectedException {
		// Checked before any request, so an offline device fails fast with NotConnectedException
		// instead of a network error.
		if(! HttpService.checkInternetConnection(context)) {
			throw new NotConnectedException();
		}
		// A null body means the request or the body read threw inside doAuthenticate, which is
		// reported as CommunicationException.
		String json = doAuthenticate(username, password);
		if(json == null) {
			throw new CommunicationException();
		}
		AuthResult auth = JsonService.parseAuthResults(json);
		if(auth.isSuccess()) {
			// Auth and credentials are stored before getMember runs, so if that call throws, the
			// login state and saved credentials remain set.
			App.getInstance().setAuth(auth);
			PreferenceService preferenceService = new PreferenceService(context);
			preferenceService.setUsername(username);
			preferenceService.setPassword(password);
			preferenceService.commit();
			
			App.getInstance().setCurrentMember(WebService.getMember(0, context));
		} else {
			// The server's own error text from the parsed result travels in the exception.
			throw new WebServiceException(auth.getError());
		}
	}
	
	private static String doAuthenticate(String username, String password) {
		DefaultHttpClient httpclient = new DefaultHttpClient();

        try {
            // Credentials are scoped to one host and port 443, so the client offers them only to
            // that server.
            httpclient.getCredentialsProvider().setCredentials(new AuthScope("services.newsapp.example", 443), new UsernamePasswordCredentials(username, password));

            HttpGet httpget = new HttpGet(String.format(DEFAULT_URL, "https://services.newsapp.example", AUTHENTICATE));
            HttpResponse response = httpclient.execute(httpget);
            
            CookieStore cookieStore = httpclient.getCookieStore();
            List<Cookie> cookies = cookieStore.getCookies();
            // If no cookie has this name, the previously stored cookie is left unchanged; if
            // several match, the last one wins.
            for(Cookie cookie: cookies) {
                if(cookie.getName().equals("garsazoSession")) {
                	App.getInstance().setAuthCookie(cookie);
                }
            }
            
            HttpEntity entity = response.getEntity();
            // The body is returned whatever the HTTP status, leaving success to the parsed success
            // flag.
            return EntityUtils.toString(entity);
        } catch (Exception e) {
        	if(App.getInstance().isDebug()) {
        		e.printStackTrace();
        	}
        } finally {
            // When httpclient instance is no longer needed,
            // shut down the connection manager to ensure
            // immediate deallocation of all system resources
            httpclient.getConnectionManager().shutdown();
        }
        
        return null;
	}
	
	public static boolean isLoggedIn() {
		// Requires both a stored result and its success flag, since logout clears the flag as well
		// as the reference.
		return (App.getInstance().getAuth() != null && App.getInstance().getAuth().isSuccess());
	}
	
	public static boolean tryLogin(Context context) {
		PreferenceService preferenceService = new PreferenceService(context);
		String username = preferenceService.getUsername();
		String password = preferenceService.getPassword();
		boolean success = false;
		// Without both saved values no request is made and the method returns false.
		if(username != null && password != null) {
			try {
				AuthService.authenticate(username, password, context);
				success = true;
			} catch (WebServiceException e) {
				if(App.getInstance().isDebug()) {
					Log.e("Garsazo", "Error while trying to log in: " + e.toString());
					e.printStackTrace();
				}
			} catch (JSONException e) {
				if(App.getInstance().isDebug()) {
					Log.e("Garsazo", "Error while trying to log in: " + e.toString());
					e.printStackTrace();
				}
			} catch (CommunicationException e) {
				if(App.getInstance().isDebug()) {
					e.printStackTrace();
				}
			} catch (NotConnectedException e) {
				if(App.getInstance().isDebug()) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	public static void logout(Context context) {
		PreferenceService preferenceService = new PreferenceService(context);
		// The saved username is kept, so only a new password is needed to sign in again.
		preferenceService.removePassword();
		preferenceService.removeSocialCredentials();
		if(App.getInstance().getAuth() != null) {
			// The flag is cleared on the object itself, so code still holding this AuthResult also
			// sees it as failed.
			App.getInstance().getAuth().setSuccess(false);
			App.getInstance().setAuth(null);
			App.getInstance().setAuthCookie(null);
		}
	}

}
