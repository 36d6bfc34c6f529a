/*
 * Stores app settings, social credentials and a draft story in one private SharedPreferences file.
 * Reads go straight to that file, and writes go through a single Editor that is created on first
 * use. Setters only stage values on that shared Editor, so nothing reaches storage until commit()
 * runs. removePassword, setPostFacebook, setPostTwitter and the two remove*Credentials methods
 * call commit() themselves, which also writes any other values already staged. String credentials
 * pass through EncryptService.encrypt on the way in; on the way out they are Base64-decoded and
 * then passed to EncryptService.decrypt, and an absent key yields null.
 */
package com.garsazo.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Simple Preference services that handle various preferences
 */
public class PreferenceService {

    /**
     * Every getter reads from this object, so values staged on the editor but not yet committed
     * are not visible to getters until commit() runs.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * Created by getEditor on first use and then kept for the object's lifetime, so all setters
     * add to one pending batch.
     */
    private SharedPreferences.Editor editor = null;

    public PreferenceService(Context context) {
        // The file name is fixed, so every PreferenceService instance reads and writes the same
        // store, although each instance keeps its own editor.
        this.sharedPreferences = context.getSharedPreferences("Garsazo_Preferences", Context.MODE_PRIVATE);
    }

    public String getDraftStory() {
        // Returns an empty string, not null, when no draft has been saved.
        return sharedPreferences.getString("draft_story", "");
    }

    public void setDraftStory(String story) {
        getEditor().putString("draft_story", story);
    }

    public boolean getInitMapLocation() {
        // Defaults to true when the key has never been written.
        return sharedPreferences.getBoolean("init_map_location", true);
    }

    public void setInitMapLocation(boolean val) {
        getEditor().putBoolean("init_map_location", val);
    }

    public boolean getShowFacebookDialog() {
        // Defaults to true, and both remove*Credentials methods delete this key, so after either
        // of them this returns true again.
        return sharedPreferences.getBoolean("fb_show_dialog", true);
    }

    public void setShowFacebookDialog(boolean val) {
        getEditor().putBoolean("fb_show_dialog", val);
    }

    public String getUsername() {
        // Stays null when the key is absent, so missing data gives null and is never passed to
        // decryption.
        String decrypted = null;
        if (sharedPreferences.getString("username", null) != null) {
            // The stored text is expected to be Base64; it is decoded to bytes before
            // EncryptService.decrypt sees it.
            decrypted = EncryptService.decrypt(Base64.decode(sharedPreferences.getString("username", null), Base64.DEFAULT));
        }
        return decrypted;
    }

    public void setUsername(String username) {
        // Only staged on the shared editor; a later commit() is needed to persist it.
        getEditor().putString("username", EncryptService.encrypt(username));

    }
    public String getPassword() {
        String decrypted = null;
        if (sharedPreferences.getString("password", null) != null) {
            decrypted = EncryptService.decrypt(Base64.decode(sharedPreferences.getString("password", null), Base64.DEFAULT));
        }
        return decrypted;
    }

    public void setPassword(String password) {
        getEditor().putString("password", EncryptService.encrypt(password));
    }

    public String getGuestName() {

        String decrypted = null;
        if (sharedPreferences.getString("guest_name", null) != null) {
            decrypted = EncryptService.decrypt(Base64.decode(sharedPreferences.getString("guest_name", null), Base64.DEFAULT));
        }
        return decrypted;
    }

    public String getGuestEmail() {
        String decrypted = null;
        if (sharedPreferences.getString("guest_email", null) != null) {
            decrypted = EncryptService.decrypt(Base64.decode(sharedPreferences.getString("guest_email", null), Base64.DEFAULT));
        }
        return decrypted;
    }

    public void setGuestName(String name) {

        getEditor().putString("guest_name", EncryptService.encrypt(name));
    }

    public void setGuestEmail(String email) {

        getEditor().putString("guest_email", EncryptService.encrypt(email));
    }


    public void removePassword() {
        // Commits at once, which also writes any other values already staged on the shared editor
        // by earlier setters.
        getEditor().remove("password");
        commit();
    }

    public String getFacebookPostAccessToken() {
        String decrypted = null;
        if (sharedPreferences.getString("fb_post_access_token", null) != null) {
            decrypted = EncryptService.decrypt(Base64.decode(sharedPreferences.getString("fb_post_access_token", null), Base64.DEFAULT));
        }
        return decrypted;
    }

    public long getFacebookPostAccessExpires() {
        // Returns 0 when no expiry has been stored, including after removeFacebookCredentials or
        // removeSocialCredentials.
        return sharedPreferences.getLong("fb_post_access_expires", 0);
    }

    public void setFacebookPostAccessToken(String accessToken) {
        getEditor().putString("fb_post_access_token", EncryptService.encrypt(accessToken));
    }

    public void setFacebookPostAccessExpires(long expires) {
        getEditor().putLong("fb_post_access_expires", expires);
    }

    public String getFacebookFriendsAccessToken() {
        String decrypted = null;
        if (sharedPreferences.getString("fb_friends_access_token", null) != null) {
            decrypted = EncryptService.decrypt(Base64.decode(sharedPreferences.getString("fb_friends_access_token", null), Base64.DEFAULT));
        }
        return decrypted;
    }

    public long getFacebookFriendsAccessExpires() {
        return sharedPreferences.getLong("fb_friends_access_expires", 0);
    }

    public void setFacebookFriendsAccessToken(String accessToken) {
        getEditor().putString("fb_friends_access_token", EncryptService.encrypt(accessToken));
    }

    public void setFacebookFriendsAccessExpires(long expires) {
        getEditor().putLong("fb_friends_access_expires", expires);
    }

    public Boolean isPostFacebook() {
        // Reads the key twitter_facebook, defaulting to false; neither remove method deletes this
        // key.
        return sharedPreferences.getBoolean("twitter_facebook", false);
    }

    public void setPostFacebook(Boolean b) {
        getEditor().putBoolean("twitter_facebook", b);
        // Unlike the plain setters, this commits immediately, flushing every staged change along
        // with it.
        commit();

    }

    public String getTwitterAccessKey() {
        String decrypted = null;
        if (sharedPreferences.getString("twitter_key", null) != null) {
            decrypted = EncryptService.decrypt(Base64.decode(sharedPreferences.getString("twitter_key", null), Base64.DEFAULT));
        }
        return decrypted;
    }

    public void setTwitterAccessKey(String token) {
        getEditor().putString("twitter_key", EncryptService.encrypt(token));
    }

    public String getTwitterSecretKey() {
        String decrypted = null;
        if (sharedPreferences.getString("twitter_secret", null) != null) {
            decrypted = EncryptService.decrypt(Base64.decode(sharedPreferences.getString("twitter_secret", null), Base64.DEFAULT));
        }
        return decrypted;
    }

    public void setTwitterSecretKey(String token) {
        getEditor().putString("twitter_secret", EncryptService.encrypt(token));
    }

    public Boolean isTwitterLoggedIn() {
        return sharedPreferences.getBoolean("twitter_loggedin", false);
    }

    public void setTwitterLoggedIn(Boolean b) {
        getEditor().putBoolean("twitter_loggedin", b);
    }

    public Boolean isPostTwitter() {
        return sharedPreferences.getBoolean("twitter_post", false);
    }

    public void setPostTwitter(Boolean b) {
        getEditor().putBoolean("twitter_post", b);
        commit();

    }

    public void commit() {
        // Writes the whole pending batch synchronously; the cached editor is kept afterward and
        // reused by later setters.
        getEditor().commit();
    }

    private SharedPreferences.Editor getEditor() {

        // Only the first call creates the editor; every later call returns that same instance,
        // which keeps all staged changes in one batch.
        if (editor == null) {
            editor = sharedPreferences.edit();
        }
        return editor;
    }

    public void removeFacebookCredentials() {
        // This local variable shadows the field but refers to the same cached editor, so these
        // removals join any values already staged.
        SharedPreferences.Editor editor = getEditor();
        editor.remove("fb_friends_access_expires");
        editor.remove("fb_friends_access_token");
        editor.remove("fb_post_access_expires");
        editor.remove("fb_post_access_token");
        // After this removal, getShowFacebookDialog falls back to its default of true.
        editor.remove("fb_show_dialog");
        commit();
    }

    public void removeSocialCredentials() {
        SharedPreferences.Editor editor = getEditor();
        editor.remove("fb_friends_access_expires");
        editor.remove("fb_friends_access_token");
        editor.remove("fb_post_access_expires");
        editor.remove("fb_post_access_token");
        editor.remove("fb_show_dialog");
        // Clears the Twitter keys and login flag but leaves twitter_post and twitter_facebook, so
        // the posting flags survive this call.
        editor.remove("twitter_key");
        editor.remove("twitter_loggedin");
        editor.remove("twitter_secret");
        commit();
    }
}
