package com.evtanix.optimize;

import android.content.Context;

/**
 * The signed-in account. Sign-in is a service outside this part of the app: the current account is
 * the setting current_account.
 */
public class UserAccountManager {

    private static UserAccountManager instance;

    private final ConfigStore settings;

    private UserAccountManager(Context context) {
        settings = new ConfigStore(context);
    }

    public static synchronized UserAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserAccountManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The signed-in account, or null when none is. */
    public UserAccount getCurrentAccount() {
        String id = settings.getString("current_account");
        if (id == null || id.trim().length() == 0) {
            return null;
        }
        return new UserAccount(id.trim());
    }
}
