/*
 * Keeps one process-wide list of activities, reachable only after createInstance has run;
 * getInstance returns null before that, and each further createInstance replaces the list with an
 * empty one. Activities are added at most once by identity and removed one at a time. finishAll
 * asks each listed activity to finish, newest first, and leaves the list as it is.
 */
package com.cysaza.qditorproluno.ui;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {
	private ArrayList activities;
	private static ActivityStack instance;

	private ActivityStack() {
		activities = new ArrayList();
	}

	public static void createInstance() {
		instance = new ActivityStack();
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public Activity getActivity(int index) {
		return (Activity) activities.get(index);
	}

	public void addActivity(Activity activity) {
		if (!containsActivity(activity))
			activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = (Activity) activities.get(i);
			a.finish();
		}
	}

	/**
	 * Matches by reference, so a different activity object that compares equal still counts as
	 * absent.
	 */
	public boolean containsActivity(Activity activity) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activity == activities.get(i)) {
				return true;
			}
		}
		return false;
	}

	public int size() {
		return activities.size();
	}
}
