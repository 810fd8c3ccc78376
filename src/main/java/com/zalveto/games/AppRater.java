/*
 * Counts app launches in a private preferences file and, once the launch and day thresholds are
 * met, shows a dialog asking the user to rate the app. app_launched updates the count and
 * first-launch time through one editor, may call showRateDialog, then commits. The dialog's rate
 * button reuses that editor to set the flag that ends all later prompts. showRateDialog formats
 * with the title that app_launched caches, so app_launched must run first.
 */
package com.zalveto.games;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveto.games.spiteandmalice.R;
import com.zalveto.games.spiteandmalice.SpiteAndMaliceGameActivity;

public class AppRater {

    private final static int DAYS_UNTIL_PROMPT = 0;
    private final static int LAUNCHES_UNTIL_PROMPT = 5;
    private static String APP_TITLE;

    public static void app_launched(Context mContext) {
        APP_TITLE = mContext.getString(R.string.app_name);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + "apprater", 0);
        if (prefs.getBoolean("dontshowagain", false)) {
            return ;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // With DAYS_UNTIL_PROMPT at 0 no delay is added, so from the fifth launch on the
            // dialog shows on each launch.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // Runs once the dialog is shown, not once it closes, so the new count is saved whichever
        // button is pressed later.
        editor.commit();
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle(String.format(mContext.getString(R.string.rate_app), APP_TITLE));

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText(String.format(mContext.getString(R.string.rate_app_description), APP_TITLE));
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b = new Button(mContext);
        b.setText(mContext.getString(R.string.rate));
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                SpiteAndMaliceGameActivity.openApp(mContext);
                dialog.dismiss();
            }
        });
        ll.addView(b);

        b = new Button(mContext);
        b.setText(mContext.getString(R.string.remind_me_later));
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets no flag, so the next launch prompts again because the count stays at or
                // above the limit.
                dialog.dismiss();
            }
        });
        ll.addView(b);

        dialog.setContentView(ll);
        dialog.show();
    }
}
