/*
 * Screen whose view is the static site_terms_frame layout, with no fields, no data loading and no
 * back-press handling of its own.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadedex.ufa.R;

public class AthleteFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates its layout and wires nothing else.
		return inflater.inflate(R.layout.site_terms_frame, container, false);
	}

}
