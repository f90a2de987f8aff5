/*
 * App widget provider that draws the reminders_widget layout through one shared
 * ReminderWidgetViews. onUpdate updates each requested widget id, and updateAll lets other parts
 * of the app refresh every placed instance.
 */
package com.dorreno.ipm.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.android.IPM.R;

/**
 * Reminder Widget
 *
 */
public class RemindersWidget extends AppWidgetProvider {

	/**
	 * Created in the static block so both static methods can use it.
	 */
	private static ReminderWidgetViews builder;

	static {
		builder = new ReminderWidgetViews(R.layout.reminders_widget);
	}

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		builder.updateWidget(context, appWidgetManager, appWidgetId);
	}

	/**
	 * update all reminder widgets in system
     */
	public static void updateAll(Context context) {
		builder.updateAll(context, RemindersWidget.class);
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
