/*
 * Widget provider whose buttons open MainTabActivity, each with its own extra.from value; the
 * views hold no changing data, so every update rebuilds the same views.
 */
package com.dorreno.ipm.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.android.IPM.R;
import com.dorreno.ipm.activity.MainTabActivity;

/**
 * Shortcuts to tools such as calendar/shop/card scan/send/note
 *
 */
public class ToolsWidget extends AppWidgetProvider {

	/**
	 * buttonIds and buttonExtras are matched by index, so both must keep the same length and
	 * order; a shorter buttonExtras would throw ArrayIndexOutOfBoundsException in buildViews.
	 */
	private static int[] buttonIds = new int[] {R.id.calendar, R.id.shop, R.id.cardscan, R.id.send, R.id.note};
	private static int[] buttonExtras = new int[] {12, 13, 14, 15, 16};

	private static RemoteViews buildViews(Context context) {
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.tools_widget);

		for (int i = 0, len = buttonIds.length; i < len; i++) {
			Intent i_action = new Intent(context, MainTabActivity.class);
			i_action.putExtra("extra.from", buttonExtras[i]);

			// Request codes 100 to 104 keep each button's PendingIntent distinct, since the
			// intents differ only in extras.
			PendingIntent pi = PendingIntent.getActivity(context, 100 + i, i_action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			view.setOnClickPendingIntent(buttonIds[i], pi);
		}

		return view;
	}

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds)
			updateWidget(context, appWidgetManager, appWidgetId);
	}

	@Override
	public void onEnabled(Context context) {}

	@Override
	public void onDisabled(Context context) {}


}
