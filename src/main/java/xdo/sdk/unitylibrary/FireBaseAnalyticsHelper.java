/*
 * Lazily created singleton that sends events and user properties to Firebase Analytics. Initialize
 * must run first, because mFirebaseAnalytics is assigned only in init.
 */
package xdo.sdk.unitylibrary;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

public class FireBaseAnalyticsHelper extends SDKHelper {
	public static FireBaseAnalyticsHelper m_instance;
	private FirebaseAnalytics mFirebaseAnalytics;
	private static final String CONSTANT_MAC = "mac";

	public static FireBaseAnalyticsHelper getInstance() {
		if( m_instance == null ) {
			m_instance = new FireBaseAnalyticsHelper();
		}
		return m_instance;
	}

	public static void Initialize(Activity activity, UnityPlayer uPlayer) {
		getInstance().init(activity,uPlayer);
	}

	@Override
	protected void init(Activity activity, UnityPlayer uPlayer) {
		super.init(activity,uPlayer);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}

	/**
	 * array alternates key and value. For example, ["level","3","value","1.5"] gives a string
	 * level "3" and a double value 1.5. Always returns 1.
	 */
	public int FIRTrack(String eventName, String[] array, String mac){

		Bundle params = new Bundle();
		// An array with a single element is skipped entirely.
		if (array.length > 1){
			for (int i=0 ; i<array.length ; i+=2){

				String k = array[i];
				String v = array[i+1];

				setFBBundle(params, k, v);

			}
		}
		// mac is written last, so it replaces any "mac" pair supplied in array.
		setFBBundle(params, CONSTANT_MAC, mac);
		mFirebaseAnalytics.logEvent(eventName, params);
		return 1;
	}

	private void setFBBundle(Bundle params,
							 String k,
							 String v
	) {
		double doubleValue;
		//当Key为value，lifetimeRevenue则为整数或浮点数类型
		if("value".equals(k) || "lifetimeRevenue".equals(k)){
			try {
				// 尝试将字符串转换为double类型
				doubleValue = Double.parseDouble(v);
				// 将转换后的double值放入Bundle对象中
				params.putDouble(k, doubleValue);
			} catch (NumberFormatException e) {
				// 如果转换失败，则保持字符串类型
				params.putString(k, v);
			}
		}
		else{
			params.putString(k,v);
		}
	}
	
	/**
	 * Always returns 0 after forwarding the property.
	 */
	public int setUserProperty(String name, String value){
		mFirebaseAnalytics.setUserProperty(name, value);
		return 0;
	}
}
