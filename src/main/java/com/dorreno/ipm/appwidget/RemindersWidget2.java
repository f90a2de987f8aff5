/*
 * Same reminder provider as RemindersWidget but for the reminders_widget2 layout. Being a separate
 * class gives it its own ComponentName, so updateAll reaches only widgets of this kind.
 */
package com.dorreno.ipm.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.android.IPM.R;

/**
 * Reminders Widget, second layout
 *
 */
public class RemindersWidget2 extends AppWidgetProvider {

	private static ReminderWidgetViews builder;

	static {
		builder = new ReminderWidgetViews(R.layout.reminders_widget2);
	}

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		builder.updateWidget(context, appWidgetManager, appWidgetId);
	}

	/**
	 * update all reminder widgets of this kind
     */
	public static void updateAll(Context context) {
		builder.updateAll(context, RemindersWidget2.class);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each id is built and pushed separately, and each one also starts a reminder data refresh
		// in ReminderWidgetViews.updateWidget.
		for (int appWidgetId : appWidgetIds)
			updateWidget(context, appWidgetManager, appWidgetId);
	}

	@Override
	public void onEnabled(Context context) {}

	@Override
	public void onDisabled(Context context) {}


}
