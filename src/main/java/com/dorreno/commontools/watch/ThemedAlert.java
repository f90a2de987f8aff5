package com.dorreno.commontools.watch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.android.IPM.R;

/**
 * Asks the user to let the app run in the background, and opens the app's system settings for it.
 */
public class ThemedAlert {

    public static void show(final Activity activity, int theme, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity, theme)
                .setTitle(R.string.run_background_title)
                .setMessage(R.string.run_background_message)
                .setPositiveButton(R.string.run_background_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }
}
