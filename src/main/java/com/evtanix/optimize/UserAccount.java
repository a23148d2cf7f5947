package com.evtanix.optimize;

/**
 * A trading account; accountId is its fund account.
 */
public class UserAccount {

    public final String accountId;

    public UserAccount(String accountId) {
        this.accountId = accountId;
    }
}
