/*
 * Receives broadcasts from the JPush SDK and branches on the intent action. Only a custom-message
 * broadcast leads to work: its message text is read from the extras and handed to onMessage.
 */
package com.torrono.imusic.kalaok.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收JPush返回的相关消息
 */
public class JPushReceiver extends BroadcastReceiver {

    public static boolean RECEIVED = false;

    public JPushReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // The registration, unregistration, notification-received and notification-opened actions
        // each match a branch but take no action.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Assumes the intent carries extras, because getExtras returns null when it has none.
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            onMessage(context, message);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        }
    }

    private void onMessage(Context con, String message) {
    }


}
