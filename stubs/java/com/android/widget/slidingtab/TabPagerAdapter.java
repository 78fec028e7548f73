/*
 * Stand-in for the sliding-tab widgets (com.android.widget.slidingtab), which no package
 * registry serves. Own code, written from the app's callers; only the members the app calls.
 */
package com.android.widget.slidingtab;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of platform fragments for a ViewPager. Each fragment is added under the tag given to
 * addTab, so it can be found again with findFragmentByTag.
 */
public class TabPagerAdapter extends PagerAdapter {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final ArrayList<String> tags = new ArrayList<String>();
    private final ArrayList<Integer> titles = new ArrayList<Integer>();
    private final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
    private final ArrayList<Bundle> arguments = new ArrayList<Bundle>();
    private FragmentTransaction transaction;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void addTab(String tag, int titleRes, Class<?> fragmentClass, Bundle args) {
        tags.add(tag);
        titles.add(titleRes);
        classes.add(fragmentClass);
        arguments.add(args);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titles.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        String tag = tags.get(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = Fragment.instantiate(context, classes.get(position).getName(),
                    arguments.get(position));
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
