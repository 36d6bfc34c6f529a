/*
 * Signs the user in to Twitter with OAuth and saves the access token and secret through
 * preferenceService. onCreate first checks the connection. With no stored keys it calls getAuth,
 * which gets a request token and loads Twitter's authorize page in the WebView. With stored keys
 * it runs TwitterCheckLoginJob, whose answer arrives in TwitterLoginActivityCallback. When the
 * WebView reaches the callback URL, onPageFinished reads oauth_token and oauth_verifier from it
 * and finishLogin trades them for the access token.
 */
package com.garsazo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garsazo.R;
import com.garsazo.domain.twitter.TwitterFriends;
import com.garsazo.interfaces.TwitterCallback;
import com.garsazo.service.HttpService;
import com.garsazo.ui.jobs.TwitterCheckLoginJob;
import com.garsazo.util.QueryStringParser;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class TwitterLoginActivity extends BaseActivity {
	
	/**
	 * Static, so the request token and secret set on it in getAuth are still there when
	 * finishLogin runs the exchange on the same object.
	 */
	private static OAuthConsumer consumer=new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
	private static OAuthProvider provider=new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token","https://api.twitter.com/oauth/access_token","https://api.twitter.com/oauth/authorize");
		
    private String ACCESS_KEY;
    private String ACCESS_SECRET;
	
	// shows the Twitter authorization page
	private WebView webView = null;
	
	// the onCreate method for the activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitterlogin);
		
		webView = (WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		/* 
		 * we create a WebChromeClient
		 * this allows us setProgress(int), and also make Javascript alerts work.
		 */
		webView.setWebChromeClient(new WebChromeClient() {
			   public void onProgressChanged(WebView view, int progress) {
				   super.onProgressChanged(view, progress);
	                   // WebView reports 0 to 100, while Activity.setProgress takes 0 to 10000, so
	                   // a page at 50 becomes 5000.
	                   TwitterLoginActivity.this.setProgress(progress * 100); // notice, we use Activity.setProgress
			   }
		});
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The callback URL uses a custom scheme, so the WebView is hidden as soon as that
				// address starts loading and never shows it.
				if (url.startsWith("OauthTwitter://garsazo")) {
					view.setVisibility(View.GONE);
				}
			}
			public void onPageFinished(WebView view, String url) {
				if (url.startsWith("OauthTwitter://garsazo")) {
					String oauthVerifier = extractParamFromUrl(url, "oauth_verifier");
					String oauthToken = extractParamFromUrl(url, "oauth_token");
					finishLogin(oauthVerifier, oauthToken);
				}
			}
		});
		// Offline, the activity closes at once with result 0, which is RESULT_CANCELED, after
		// showing both the not-connected and the login-failed toasts.
		if(!HttpService.checkInternetConnection(this)) {
			Toast.makeText(this, getString(R.string.not_connected_error), Toast.LENGTH_LONG).show();
    		Intent data = new Intent();
		    setResult(0, data);
			Toast.makeText(this, getString(R.string.failedtwitterlogin), Toast.LENGTH_SHORT).show();
			this.finish();   
			setDropTransition();   		
		} else if (preferenceService.getTwitterAccessKey()==null || preferenceService.getTwitterSecretKey()==null) {
			getAuth();
		} else {
			(new TwitterCheckLoginJob(this, preferenceService, new TwitterLoginActivityCallback(this))).execute();
		}
	}
	
	/**
	 * Only the token is replaced before the call, so the request-token secret from getAuth is
	 * kept. After retrieveAccessToken the consumer holds the access token and secret. They are
	 * saved only when both are non-null, yet RESULT_OK is returned either way. Any exception ends
	 * with result 0 and a failure toast.
	 */
	private void finishLogin(String oauthVerifier, String oauthToken) {
		
	    try
	    {
	        consumer.setTokenWithSecret(oauthToken, consumer.getTokenSecret());
    		provider.retrieveAccessToken(consumer, oauthVerifier);
            ACCESS_KEY = consumer.getToken();
            ACCESS_SECRET = consumer.getTokenSecret();
            if (ACCESS_KEY != null && ACCESS_SECRET != null ) {
                preferenceService.setTwitterAccessKey(ACCESS_KEY);
                preferenceService.setTwitterSecretKey(ACCESS_SECRET);
                preferenceService.commit();
            }
		    Intent data = new Intent();
		    setResult(RESULT_OK, data);
		    this.finish();
		    setDropTransition();   
        } catch (Exception e) {
    		Intent data = new Intent();
		    setResult(0, data);
			Toast.makeText(this, getString(R.string.failedtwitterlogin), Toast.LENGTH_SHORT).show();
			this.finish(); 
			setDropTransition();   
        }
	}
	
	/**
	 * Passes the callback URL with the request-token call and gets back the authorize page address
	 * to load. On an exception the trace is printed and the WebView is left as it was.
	 */
	protected void getAuth() {
        try {
        	String authUrl = provider.retrieveRequestToken(consumer, "OauthTwitter://garsazo");
        	webView.setVisibility(View.VISIBLE);
        	webView.loadUrl(authUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	private String extractParamFromUrl(String url, String param) {
        String tokenizer = url.substring(url.indexOf("?",0) + 1, url.length());
        QueryStringParser qs = new QueryStringParser(tokenizer);
        return qs.getQueryParamValue(param);
    }
	
	/**
	 * Only twitterLoginCallback acts; the other TwitterCallback methods are empty.
	 */
	private class TwitterLoginActivityCallback implements TwitterCallback {
		
		private TwitterLoginActivity activity;
		
		private TwitterLoginActivityCallback(TwitterLoginActivity activity) {
			this.activity = activity; 
		}
		
		@Override
		public void sendTweetCallback(Boolean result) {	}
		
		@Override
		public void TwitterFriendsProgress(TwitterFriends twitterFriends) { }
		
		@Override
		public void TwitterFriendsCallback(Boolean result, TwitterFriends friends) { }
		
		@Override
		public void twitterLoginCallback(Boolean result) {
			if (result) {
				// if we logged in to Twitter, we can close this Activity.
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish(); 
				setDropTransition();
			} else {
				// The stored keys were rejected. With a connection the user is sent through
				// authorization again; without one a toast shows and the activity stays open.
				if (HttpService.checkInternetConnection(activity)) {
					// We need to authorize this app for the specific user
					getAuth();
				} else {
					Toast.makeText(activity, getString(R.string.not_connected_error), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
