/*
 * Singleton whose init turns on Crashlytics collection. uploadCustomCrash attaches custom
 * key/value data to crash reports. The level, map, document and account methods do no work in this
 * class and return 0 when they return a value. Initialize creates the instance if needed and runs
 * init with the given activity and player.
 */
package xdo.sdk.unitylibrary;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class FirebaseHelper extends SDKHelper {
	private static final String KEY_TOKEN = "Token";
	private static final String KEY_MAP = "MapData";
	private static final String KEY_STARS = "Stars";
	private static final String TABLE_DATA = "Data";
	private static final String KEY_USERITEM = "UserItem";
	private static final String KEY_GAMEDATA = "GameData";
	
	public static FirebaseHelper m_instance;
	
	/**
	 * Created on the first call, and every later call returns that same object.
	 */
	public static FirebaseHelper getInstance() {
		if( m_instance == null ) {
			m_instance = new FirebaseHelper();
		}
		return m_instance;
	}
	
	public static void Initialize(Activity activity, UnityPlayer uPlayer) {
		getInstance().init(activity,uPlayer);
	}
	
	@Override
	protected void init(Activity activity, UnityPlayer uPlayer) {
		super.init(activity,uPlayer);

		// Collection is enabled on every init call, whatever setting the app had before.
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
	}

	
	public int updateLevelStars(String levelID, String stars) {
		return 0;
	}
	
	public int unLockLevel(String chapterID, String levelIndex, String stars) {
		return 0;
	}
	
	public int unLockMap(String mapData, String stars) {
		return 0;
	}
	
	public void snapshotListener(String uid) { }
	
	public void syncDataToLocal( Map<String, Object> data ) { }

	public int initDataToService(String key, String token, String mapObj)
	{
		return 0;
	}
	
	public void createUserDocument( String key ) { }
	
	public void createUserItemDocument(String key, String data) { }
	
	public void createGameDataDocument(String key, String data) { }
	
	public int updateUserItem(String key, String data) {
		return 0;
	}

	public int updateGameData(String key, String data) {
		return 0;
	}

	//自定义接收错误信息
	public int uploadCustomCrash(String key, String data){
		// Crashlytics keeps the last value set for a key and includes it in later crash reports.
		// The method returns 0 in every case.
		FirebaseCrashlytics.getInstance().setCustomKey(key, data);
		return 0;
	}
	
	public int bindAccount(String city, String sex, String email, String nikeName, String imageUrl){
		return 0;
	}
}
