/*
 * A Robolectric shadow of AppWidgetManager that copies each RemoteViews it is given and applies
 * the copy later, in a task posted to the main looper. The placed widgets are looked up only when
 * that task runs. Both update paths read the parent shadow's private widgetInfos map by reflection
 * and end in the parent's updateAppWidget. The parent's stored views therefore stay the one record
 * of what each widget shows, which getViewFor and the partial merge both read.
 */
package com.oblavio.weatherwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * The home screen's part of widget updates that Robolectric's AppWidgetManager shadow leaves out:
 * an update by provider reaches every placed widget of that provider, an update for an id that no
 * placed widget has is dropped (as the system's widget service does), a partial update is merged
 * into the views a widget was last sent and dropped for a widget that was sent none (as the service
 * does too), and updates are applied on the main thread, as a host applies them on its own. Named
 * in robolectric.properties, so every test runs in the one sandbox.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// The provider's ids are resolved at call time, so a widget placed after this call is not
		// updated.
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	@Implementation
	@Override
	protected void updateAppWidget(final int appWidgetId, RemoteViews views) {
		// The copy is taken at call time, so later changes the caller makes to views do not alter
		// what the posted task applies.
		final RemoteViews sent = new RemoteViews(views);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Looked up inside the task, so a widget removed between the call and the task is
				// skipped.
				Map<Integer, ?> placed = ReflectionHelpers.getField(WidgetHostShadow.this, "widgetInfos");
				if (placed.containsKey(appWidgetId)) {
					WidgetHostShadow.super.updateAppWidget(appWidgetId, sent);
				}
			}
		});
	}

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		for (final int appWidgetId : appWidgetIds) {
			// One copy per id, so no two posted tasks share a RemoteViews object.
			final RemoteViews sent = new RemoteViews(views);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Map<Integer, ?> placed = ReflectionHelpers.getField(WidgetHostShadow.this, "widgetInfos");
					RemoteViews last = placed.containsKey(appWidgetId)
							? ReflectionHelpers.<RemoteViews>getField(placed.get(appWidgetId), "lastRemoteViews") : null;
					if (last != null) {
						// mergeRemoteViews is a hidden platform method, so it is called by
						// reflection. It changes last in place, and handing that same object to
						// the parent makes it the widget's new stored views.
						ReflectionHelpers.callInstanceMethod(last, "mergeRemoteViews", ClassParameter.from(RemoteViews.class, sent));
						WidgetHostShadow.super.updateAppWidget(appWidgetId, last);
					}
				}
			});
		}
	}
}
