/*
 * Adds one ad view as a child of this layout when it is inflated from XML. With checkLocation on,
 * the two-argument constructor checks the last known location and the manifest meta-data, and adds
 * the ad only if neither check sets shows; with it off, the ad is added straight away. The
 * one-argument constructor adds no ad.
 */
package com.dralevo.nh;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class ADS extends RelativeLayout {
	 private boolean checkLocation=false;
	private Context mContext;
	public ADS(Context context) {
		super(context);
	}
	public ADS(Context context, AttributeSet attrs) { 
		super(context, attrs);
		mContext=context;
		// Once set true, shows stays true, so any failing check, or any exception inside one,
		// blocks the ad.
		boolean shows=false;
		if(checkLocation){
			try{
				LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if(location==null){
					location = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if(location==null){
					location = locationManager
							.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
				}
				
				// If all three providers return null, this line throws and the catch sets shows,
				// which blocks the ad.
				double latitude=location.getLatitude();
				double longitude=location.getLongitude();
				// The bounds are exclusive: latitude 40 and longitude 116 set shows, while
				// latitude 42 does not.
				if(latitude>39&&latitude<42&&longitude>115&&longitude<118){
					shows=true;
				}
			} catch (Exception e) {
				shows=true;
			}
			try{
				ApplicationInfo appInfo = mContext.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
						// A missing key or the value nc blocks the ad; any other value leaves
						// shows unchanged.
						Object channel = appInfo.metaData.get("MY_CHANNE");
						if(channel==null){
							shows=true;
						}else{
							if("nc".equals(channel.toString())){
								shows=true;
							}
						}
			} catch (Exception e) {
				shows=true;
			}
			if(!shows){
				addView();
			}
		}else{
			addView();
		}
	}
	private void addView(){
		// Every listener callback is empty, so ad events have no effect here.
		AdView adView = new AdView(mContext);
		adView.setListener(new AdViewListener(){

			@Override
			public void onAdClick(JSONObject arg0) {
				
			}

			@Override
			public void onAdFailed(String arg0) {
				
			}

			@Override
			public void onAdReady(AdView arg0) {
				
			}

			@Override
			public void onAdShow(JSONObject arg0) {
				
			}

			@Override
			public void onAdSwitch() {
				
			}

			@Override
			public void onVideoClickAd() {
				
			}

			@Override
			public void onVideoClickClose() {
				
			}

			@Override
			public void onVideoClickReplay() {
				
			}

			@Override
			public void onVideoError() {
				
			}

			@Override
			public void onVideoFinish() {
				
			}

			@Override
			public void onVideoStart() {
				
			}
			
		});
		addView(adView);
	}
}
