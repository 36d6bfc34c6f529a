package com.garsazo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garsazo.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PreferenceServiceTest {

    @Test
    public void loginIsKeptEncryptedAcrossARestartUntilLogout() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceService beforeRestart = new PreferenceService(context);
        beforeRestart.setUsername("ann@example.org");
        beforeRestart.setPassword("secret 123");
        beforeRestart.commit();

        String stored = context.getSharedPreferences("Garsazo_Preferences", Context.MODE_PRIVATE).getString("password", null);
        assertFalse(stored.contains("secret"));

        PreferenceService afterRestart = new PreferenceService(context);
        assertEquals("ann@example.org", afterRestart.getUsername());
        assertEquals("secret 123", afterRestart.getPassword());

        AuthService.logout(context);
        assertNull(new PreferenceService(context).getPassword());
        assertEquals("ann@example.org", new PreferenceService(context).getUsername());
    }
}
