package com.torrono.imusic.kalaok.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReportBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent bootIntent = new Intent();

        // The action is ReportService's full class name, so this only resolves if that name is
        // declared as an intent-filter action.
        bootIntent.setAction(ReportService.class.getName());

        context.startService(bootIntent);

        return;

    }
}
