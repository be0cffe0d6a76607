package com.dalbenia.sreevidyanikethan.adapter;

/**
 * Only the type of an unused field in NavigationActivity; nothing creates it.
 */
public class AccountsAdapter {
}
