package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AthleteFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates a layout by raw resource id and wires nothing else.
		View v = inflater.inflate(2130903139, container, false);

		return v;
	}

}
