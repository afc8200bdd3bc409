/*
 * Serves one read-only row to other apps. A query whose URI matches authority "<package>.uap" and
 * path "ua" returns a one-column cursor holding a stored preference string encrypted with AesUtil.
 * The caller must put its own package name first in the projection, and that package's signatures
 * must contain the one UnionClient maps to it. An unmatched URI or any failed check gives a null
 * cursor, and the write methods change nothing.
 */
package com.dalrevex.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalrevex.client.UnionClient;
import com.zendevan.util.AesUtil;
import com.zendevan.util.PrefsUtil;
import com.zendevan.sdk.util.SignatureUtil;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 联合登录的 provider
 */
public class UnionP extends ContentProvider {
    /**
     * Built from the runtime package name, so the authority follows whichever app hosts the
     * provider; 1 is the only match code and anything else is NO_MATCH.
     */
    private UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getContext().getPackageName() + ".uap", "ua", 1);
        return uriMatcher;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here; query rebuilds the matcher on every call.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        UriMatcher uriMatcher = buildUriMatcher();
        int match = uriMatcher.match(uri);
        Cursor cursor = null;
        switch (match) {
            case 1:
                boolean allow = false;
                // The projection carries the caller's package name rather than column names, so a
                // null or empty projection is refused.
                if ((projection != null) && (projection.length > 0)) {
                    String pkg = projection[0];
                    // Below KitKat the whole check is skipped and allow stays false, so older
                    // platforms always get a null cursor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String callingPkg = null;
                        try {
                            // A failure leaves callingPkg null, and the equality test below then
                            // fails for any non-null claimed package.
                            callingPkg = getCallingPackage();
                        } catch (Exception e) {
                        }
                        // The claimed name must equal the platform-reported caller; for example
                        // projection {"com.a"} sent by com.b is refused.
                        if (TextUtils.equals(pkg, callingPkg)) {
                            try {
                                if (!TextUtils.isEmpty(pkg)) {
                                    //比对对方 app信息
                                    HashSet<String> signSet = null;
                                    try {
                                        signSet = SignatureUtil.getSignatures(getContext(), pkg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (signSet != null) {
                                        HashMap<String, String> sign = UnionClient.getInstance().getSignatureMap();
                                        // The expected signature is looked up by the caller's
                                        // package name, and the caller passes when any of its own
                                        // signatures equals it.
                                        if (sign != null && signSet.contains(sign.get(pkg))) {
                                            allow = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (allow) {
                    String data = PrefsUtil.getStringSafe(getContext(), "union_sp_provider_data");
                    // Encrypted before it leaves the process; emptiness is tested on the encrypted
                    // result, and an empty one gives a null cursor.
                    data = AesUtil.encrypt(data);
                    if (!TextUtils.isEmpty(data)) {
                        // Single column "data" with room for exactly the one row added below.
                        cursor = new MatrixCursor(new String[]{"data"}, 1);
                        MatrixCursor.RowBuilder rowBuilder = ((MatrixCursor) cursor).newRow();
                        rowBuilder.add(data);
                    }
                }
                break;
            default:
                break;
        }
        // Null for an unmatched URI or a refused or empty result, so callers must handle null.
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "sss";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
