package com.dornetix.bharatshopee;

import android.support.v4.app.Fragment;

/**
 * The navigation drawer. The screens implement its callbacks.
 */
public class NavigationDrawerFragment extends Fragment {

	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}
}
