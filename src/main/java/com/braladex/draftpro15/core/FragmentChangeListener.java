package com.braladex.draftpro15.core;

import android.support.v4.app.Fragment;

/**
 * Implemented by the host activity that switches the fragment shown in its container.
 */
public interface FragmentChangeListener {
	public void replaceFragment(Fragment fragment);
}
