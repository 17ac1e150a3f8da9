/*
 * Answers connectivity questions through ConnectivityManager and shows a blocking dialog when no
 * network is found. Each query method gets the service from the given Context and catches every
 * Throwable, falling back to false, -1 or null, so callers never see an exception. checkNetwork
 * ties the parts together: it asks hasNetworkConnected and, on false, calls showSetNetworkDialog,
 * which reuses one static dialog per Context. The dialog's only button dismisses it and exits the
 * application. The static fields mDialog and mDialogContext are shared by every caller of the show
 * and dismiss methods.
 */
package com.example.ottweb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import com.example.ottweb.R;
import com.example.ottweb.dialog.CustomDialog;

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * The one dialog instance shared by all callers; it is set to null after a dismiss so the next
     * show builds a new one.
     */
    private static Dialog mDialog = null;
    /**
     * The Context the cached dialog was built with, compared by reference to decide whether
     * mDialog can be reused.
     */
    private static Context mDialogContext = null;

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                Log.d(TAG, "is WIFI connected");
                // A connected Wi-Fi network is not enough: the result is the availability of the
                // active network, and a null active network throws inside the try and ends as
                // false.
                return connectivityManager.getActiveNetworkInfo().isAvailable();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMobileConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnected()) {
                Log.d(TAG, "is MOBILE connected");
                return connectivityManager.getActiveNetworkInfo().isAvailable();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void checkNetwork(final Context context) {
        if (!hasNetworkConnected(context)) {
            showSetNetworkDialog(context);
        }
    }

    public static boolean hasNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Called only for its log line naming the active type; its return value is
                // discarded.
                getConnectedTypeName(context);
                return connectivityManager.getActiveNetworkInfo().isAvailable();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getConnectedType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Unlike hasNetworkConnected, this tests isAvailable rather than isConnected, so an
            // available network that is still connecting reports its type here.
            if (networkInfo != null && networkInfo.isAvailable()) {
                Log.d(TAG, "connected type : " + networkInfo.getType());
                return networkInfo.getType();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // -1 means there is no available active network, or the lookup failed.
        return -1;
    }

    public static String getConnectedTypeName(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                Log.d(TAG, "connected type name : " + networkInfo.getTypeName());
                return networkInfo.getTypeName();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Dialog getSetNetworkDialog(final Context context) {
        // A dialog built for another screen can't show on this one.
        if (mDialog == null || mDialogContext != context) {
            mDialogContext = context;
            mDialog = new CustomDialog(
                    context,
                    context.getResources().getString(R.string.network_dialog_title),
                    context.getResources().getString(R.string.network_dialog_content),
                    context.getResources().getString(R.string.network_dialog_button_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissSetNetworkDialog(context);
                            // Exit follows the dismissal directly, so the dialog offers no way to
                            // continue without a network.
                            ApplicationManager.getInstance().exitApplication(context);
                        }
                    });
        }
        return mDialog;
    }

    public static void showSetNetworkDialog(final Context context) {
        mDialog = getSetNetworkDialog(context);
        // For a non-Activity Context or a finishing Activity, the dialog is built and cached but
        // never shown; a dialog that is already showing is not shown twice.
        if (!mDialog.isShowing() && context instanceof Activity && !((Activity) context).isFinishing())
            mDialog.show();
    }

    public static void dismissSetNetworkDialog(final Context context) {
        // Goes through getSetNetworkDialog, so with no cached dialog, or a different Context, a
        // fresh one is built only to find it is not showing, and nothing is dismissed.
        mDialog = getSetNetworkDialog(context);
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
