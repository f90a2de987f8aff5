/*
 * Builds the RemoteViews for a reminder widget layout and pushes them to the widget manager.
 * buildViews fills four sections in turn from the shared RemindDataManager. Each section either
 * shows a count and level or hides them, and each opens MainTabActivity with its own extra.from
 * value when tapped. The layout given to the constructor must contain every view id the four bind
 * methods use. updateAll replaces every instance of one provider class, while updateWidget updates
 * one instance and then asks the common service to refresh the reminder data.
 */
package com.dorreno.ipm.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.android.IPM.R;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.reminder.RemindDataManager;

/**
 * utility for reminder widgets
 *
 */
public class ReminderWidgetViews {

	/**
	 * Layout inflated on each build; set once per instance.
	 */
	private int layoutId;

	public ReminderWidgetViews(int layoutId) {
		this.layoutId = layoutId;
	}

	private void bindDaily(Context context, RemoteViews view, RemindDataManager remindData) {
		// With no persons the number is removed (GONE), while the level keeps its space
		// (INVISIBLE).
		if (remindData.getPersonCount() <= 0) {
			view.setViewVisibility(R.id.sub_num_daily, View.GONE);
			view.setViewVisibility(R.id.sub_level_daily, View.INVISIBLE);
		} else {
			view.setViewVisibility(R.id.sub_num_daily, View.VISIBLE);
			view.setViewVisibility(R.id.sub_level_daily, View.VISIBLE);

			// Counts above 99 show an ellipsis: 150 shows "…" and 42 shows "42".
			view.setTextViewText(R.id.sub_num_daily, remindData.getPersonCount() > 99 ? "…" : "" + remindData.getPersonCount());
			view.setTextViewText(R.id.sub_level_daily, "" + remindData.getPersonLevel());
		}

		Intent i_action = new Intent(context, MainTabActivity.class);
		i_action.putExtra("extra.from", 8);
		// Each section uses its own request code (200 to 203). PendingIntents that differ only in
		// extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite one section's
		// extra.from with another's.
		PendingIntent pi = PendingIntent.getActivity(context, 200, i_action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.layout_daily, pi);
	}

	private void bindAffair(Context context, RemoteViews view, RemindDataManager remindData) {
		if (remindData.getAffairCount() <= 0) {
			view.setViewVisibility(R.id.sub_num_affair, View.GONE);
			view.setViewVisibility(R.id.sub_level_affair, View.INVISIBLE);
		} else {
			view.setViewVisibility(R.id.sub_num_affair, View.VISIBLE);
			view.setViewVisibility(R.id.sub_level_affair, View.VISIBLE);

			view.setTextViewText(R.id.sub_num_affair, remindData.getAffairCount() > 99 ? "…" : "" + remindData.getAffairCount());
			view.setTextViewText(R.id.sub_level_affair, "" + remindData.getAffairLevel());
		}

		Intent i_action = new Intent(context, MainTabActivity.class);
		i_action.putExtra("extra.from", 9);
		PendingIntent pi = PendingIntent.getActivity(context, 201, i_action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.layout_affair, pi);
	}

	private void bindBirthday(Context context, RemoteViews view, RemindDataManager remindData) {
		if (remindData.getBirthdayCount() <= 0) {
			view.setViewVisibility(R.id.sub_num_birthday, View.GONE);
			view.setViewVisibility(R.id.sub_level_birthday, View.INVISIBLE);
		} else {
			view.setViewVisibility(R.id.sub_num_birthday, View.VISIBLE);
			view.setViewVisibility(R.id.sub_level_birthday, View.VISIBLE);

			view.setTextViewText(R.id.sub_num_birthday, remindData.getBirthdayCount() > 99 ? "…" : "" + remindData.getBirthdayCount());
			view.setTextViewText(R.id.sub_level_birthday, "" + remindData.getBirthdayLevel());
		}

		Intent i_action = new Intent(context, MainTabActivity.class);
		i_action.putExtra("extra.from", 11);
		PendingIntent pi = PendingIntent.getActivity(context, 202, i_action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.layout_birthday, pi);
	}

	private void bindMemorialDay(Context context, RemoteViews view, RemindDataManager remindData) {
		if (remindData.getMemorialdayCount() <= 0) {
			view.setViewVisibility(R.id.sub_num_memorialday, View.GONE);
			view.setViewVisibility(R.id.sub_level_memorialday, View.INVISIBLE);
		} else {
			view.setViewVisibility(R.id.sub_num_memorialday, View.VISIBLE);
			view.setViewVisibility(R.id.sub_level_memorialday, View.VISIBLE);

			view.setTextViewText(R.id.sub_num_memorialday, remindData.getMemorialdayCount() > 99 ? "…" : "" + remindData.getMemorialdayCount());
			view.setTextViewText(R.id.sub_level_memorialday, "" + remindData.getMemorialdayLevel());
		}

		Intent i_action = new Intent(context, MainTabActivity.class);
		i_action.putExtra("extra.from", 10);
		PendingIntent pi = PendingIntent.getActivity(context, 203, i_action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.layout_memorialday, pi);
	}

	public RemoteViews buildViews(Context context) {
		RemoteViews view = new RemoteViews(context.getPackageName(), layoutId);

		// All four sections read from this same singleton.
		RemindDataManager remindData = RemindDataManager.getInstance();
		bindDaily(context, view, remindData);
		bindAffair(context, view, remindData);
		bindBirthday(context, view, remindData);
		bindMemorialDay(context, view, remindData);

		return view;
	}

	public void updateAll(Context context, Class clazz) {
		// Identifies the provider class, so every placed widget of that class gets the same views.
		ComponentName thisWidget = new ComponentName(context, clazz);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

		appWidgetManager.updateAppWidget(thisWidget, buildViews(context));
	}

	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));

		// Runs after the views are set, so the views just pushed reflect the data held before this
		// refresh.
		LNApplication.startCommonService("ACTION_REFRESH_REMIND_DATA");
	}
}
