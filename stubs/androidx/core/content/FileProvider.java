// Stand-in for AndroidX Core (androidx.core), which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

/**
 * Gives content:// URIs for files, for an authority the app's manifest declares. The provider
 * itself serves nothing.
 */
public class FileProvider extends ContentProvider {

    /**
     * Returns content://authority/path, the file's absolute path encoded. Throws
     * IllegalArgumentException when no provider with that authority is declared.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        if (!isDeclared(context, authority)) {
            throw new IllegalArgumentException("No provider declared for authority " + authority);
        }
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .encodedPath(Uri.encode(file.getAbsolutePath(), "/"))
                .build();
    }

    private static boolean isDeclared(Context context, String authority) {
        if (authority == null || authority.isEmpty()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm.resolveContentProvider(authority, 0) != null) {
            return true;
        }
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider.authority != null
                            && Arrays.asList(provider.authority.split(";")).contains(authority)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
