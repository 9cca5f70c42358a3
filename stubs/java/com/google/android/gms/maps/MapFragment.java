package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services' MapFragment (no Play services here): a fragment whose view
 * is a plain frame holding one GoogleMap stand-in; getMapAsync hands that map to the callback on
 * the main thread, at once when called there.
 */
public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		getMap().attach(view);
		return view;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		// The stand-in map is ready at once: on the main thread the callback runs now.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callback.onMapReady(getMap());
			return;
		}
		// Off the main thread this posts the callback; Play services refuses such a call with
		// IllegalStateException.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(getMap());
			}
		});
	}

	/** The one map of this fragment. */
	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
