/*
 * Keeps the state the screens share while the process runs, reached through getInstance: the login
 * result and its cookie, the current member, the last stories and the map settings. Each value is
 * a plain field set and read through its accessors, so everything is lost when the process ends.
 */
package com.garsazo;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.garsazo.domain.Member;
import com.garsazo.domain.Story;
import com.garsazo.domain.result.AuthResult;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * The application: holds the state the screens share while the app runs (the login and its session
 * cookie, the current member, the stories found last, and the map's category, box and flags).
 */
public class App extends Application {

	/**
	 * Android creates the Application object when the process starts, and the constructor stores
	 * it here; until then getInstance returns null.
	 */
	private static App instance = null;

	private AuthResult auth = null;
	private Cookie authCookie = null;
	private Member currentMember = null;
	private List<Story> stories = null;
	private int category = 0;
	/**
	 * Stays null until a screen sets it.
	 */
	private double[] boundingBox = null;
	private boolean gotoMyLocation = false;
	private boolean redrawMapPins = false;

	public App() {
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}

	public boolean isDebug() {
		// Reads FLAG_DEBUGGABLE from the flags of the installed application's info.
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public AuthResult getAuth() {
		return auth;
	}

	public void setAuth(AuthResult auth) {
		this.auth = auth;
	}

	public Cookie getAuthCookie() {
		return authCookie;
	}

	public void setAuthCookie(Cookie authCookie) {
		this.authCookie = authCookie;
	}

	public Member getCurrentMember() {
		return currentMember;
	}

	public void setCurrentMember(Member currentMember) {
		this.currentMember = currentMember;
	}

	public List<Story> getStories() {
		return stories;
	}

	public void setStories(List<Story> stories) {
		this.stories = stories;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public double[] getBoundingBox() {
		return boundingBox;
	}

	public void setBoundingBox(double[] boundingBox) {
		this.boundingBox = boundingBox;
	}

	public boolean isGotoMyLocation() {
		return gotoMyLocation;
	}

	public void setGotoMyLocation(boolean gotoMyLocation) {
		this.gotoMyLocation = gotoMyLocation;
	}

	public boolean isRedrawMapPins() {
		return redrawMapPins;
	}

	public void setRedrawMapPins(boolean redrawMapPins) {
		this.redrawMapPins = redrawMapPins;
	}
}
