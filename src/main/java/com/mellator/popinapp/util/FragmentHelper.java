/*
 * Wraps support-library fragment transactions and sets a fragment's toolbar up as the activity's
 * action bar. Each add or replace stores the extras as the fragment's arguments, tags the fragment
 * with its simple class name and commits. The add methods also push a back-stack entry under that
 * name, which popAllFragment can later pop to.
 */
package com.mellator.popinapp.util;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.mellator.popinapp.R;

public class FragmentHelper {
	/**
	 * Shared by every method and overwritten on each call; it holds only the transaction being
	 * built within the current method.
	 */
	private static android.support.v4.app.FragmentTransaction fragmentTransaction;

	public static void addFragment(@NonNull android.support.v4.app.Fragment fragment,
	                                 @NonNull android.support.v4.app.FragmentManager fragmentManager,
	                                 @IdRes @NonNull int layoutId, @Nullable Bundle extras) {
		fragment.setArguments(extras);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(layoutId, fragment, fragment.getClass().getSimpleName());
		fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
		fragmentTransaction.commit();
	}

	public static void addFragment(@NonNull android.support.v4.app.Fragment fragment,
	                                 @NonNull android.support.v4.app.FragmentManager fragmentManager,
	                                 @IdRes @NonNull int layoutId, @Nullable Bundle extras,
	                                 View sharedView, String sharedTransitionName) {
		fragment.setArguments(extras);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(layoutId, fragment, fragment.getClass().getSimpleName());
		// Links sharedView to sharedTransitionName so that a shared-element transition can run as
		// the fragment is added.
		fragmentTransaction.addSharedElement(sharedView, sharedTransitionName);
		fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
		fragmentTransaction.commit();
	}

	public static void replaceFragment(@NonNull android.support.v4.app.Fragment fragment,
	                                   @NonNull android.support.v4.app.FragmentManager fragmentManager,
	                                   @IdRes int layoutId, @Nullable Bundle extras) {
		fragment.setArguments(extras);
		fragmentTransaction = fragmentManager.beginTransaction();
		// A replace is not put on the back stack, so Back does not bring back the fragment it
		// replaced in this container.
		fragmentTransaction.replace(layoutId, fragment,fragment.getClass().getSimpleName());
		fragmentTransaction.commit();
	}

	public static void popAllFragment(android.support.v4.app.FragmentManager fragmentManager) {
		// A null name with the inclusive flag pops every entry on the back stack.
		fragmentManager.popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public static void popAllFragment(String fragment, android.support.v4.app.FragmentManager fragmentManager) {
		// With a name, popping goes down to and includes the newest entry with that tag, such as a
		// fragment's simple class name used by addFragment.
		fragmentManager.popBackStack(fragment, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public static void setToolBar(android.support.v4.app.Fragment fragment, String title, boolean isBack) {
		// The fragment's view must already exist, because the toolbar is looked up inside it.
		android.support.v7.widget.Toolbar toolbar = fragment.getView().findViewById(R.id.toolbar);
		((TextView)toolbar.findViewById(R.id.txt_toolbar_title)).setText(title);
		((android.support.v7.app.AppCompatActivity)fragment.getActivity()).setSupportActionBar(toolbar);
		// Clearing the activity title leaves only the custom txt_toolbar_title text visible on the
		// toolbar.
		fragment.getActivity().setTitle("");
		if (isBack) {
			((android.support.v7.app.AppCompatActivity) fragment.getActivity()).getSupportActionBar()
					.setDisplayHomeAsUpEnabled(true);
			fragment.setHasOptionsMenu(true);
		} else {
			// Without back navigation the navigation icon is removed, so the toolbar shows no up
			// arrow.
			toolbar.setNavigationIcon(null);
		}
	}
}
