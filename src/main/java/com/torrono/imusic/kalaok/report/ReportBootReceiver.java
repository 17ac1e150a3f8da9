package com.torrono.imusic.kalaok.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReportBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent bootIntent = new Intent(context, ReportService.class);

        // The action is ReportService's full class name, as its intent-filter declares.
        bootIntent.setAction(ReportService.class.getName());

        context.startService(bootIntent);

        return;

    }
}
