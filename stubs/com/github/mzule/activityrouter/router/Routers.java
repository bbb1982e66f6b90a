/* Stand-in for ActivityRouter (com.github.mzule.activityrouter:activityrouter, not served): opens
 * "uf://HOST/seg1/seg2?k=v&k2=v2" URLs. The route table is the app's manifest, read through the
 * PackageManager; the tree has no @Router annotations for the real library's processor.
 *
 * Manifest convention (one intent-filter per route; HOST is matched case-sensitively, so
 * "videoPlay" and "videoplay" are two routes):
 *
 *   <activity android:name="com.uf.publiclibrary.activity.GetUserCodeActivity">
 *       <intent-filter>
 *           <action android:name="android.intent.action.VIEW" />
 *           <category android:name="android.intent.category.DEFAULT" />
 *           <data android:scheme="uf" android:host="payVerifyCode" />
 *       </intent-filter>
 *       <!-- only for routes with path segments: -->
 *       <meta-data android:name="uf.path.payVerifyCode" android:value="userCodeType:int" />
 *   </activity>
 *
 * - Each query parameter becomes a String extra under its own name (decoded; "+" reads as a space).
 * - Path segments are named by the meta-data "uf.path.HOST" on the answering activity: its value
 *   lists one "name[:type]" per segment, in order, separated by "/", e.g. "userCodeType:int/code".
 *   type is string (default), int, long, float, double or boolean; the segment is put as an extra
 *   of that type (a segment that does not parse as that type is put as a String). Segments beyond
 *   the list, or any segment of a route without the meta-data, are not handed on.
 * - The intent carries ACTION_VIEW, the URL as its data and the answering activity as its
 *   component. When the context is no Activity (nor wraps one) it gets FLAG_ACTIVITY_NEW_TASK.
 * - A URL that no activity of the app answers: resolve returns null, open/openForResult return
 *   false and start nothing.
 */
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class Routers {

    /** Meta-data name prefix on an activity that names the path segments of route HOST. */
    public static final String PATH_META_PREFIX = "uf.path.";

    private static final String TAG = "Routers";

    public static boolean open(Context context, String url) {
        return open(context, parse(url));
    }

    public static boolean open(Context context, Uri uri) {
        Intent intent = resolve(context, uri);
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open " + uri, e);
            return false;
        }
    }

    public static boolean openForResult(Activity activity, String url, int requestCode) {
        return openForResult(activity, parse(url), requestCode);
    }

    public static boolean openForResult(Activity activity, Uri uri, int requestCode) {
        Intent intent = resolve(activity, uri);
        if (intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open " + uri, e);
            return false;
        }
    }

    public static Intent resolve(Context context, String url) {
        return resolve(context, parse(url));
    }

    public static Intent resolve(Context context, Uri uri) {
        if (context == null || uri == null || !uri.isHierarchical() || uri.getHost() == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        ActivityInfo target = null;
        if (found != null) {
            for (ResolveInfo info : found) {
                if (info.activityInfo != null && hostMatchesExactly(info.filter, uri.getHost())) {
                    target = info.activityInfo;
                    break;
                }
            }
        }
        if (target == null) {
            Log.w(TAG, "no activity answers " + uri);
            return null;
        }
        ComponentName component = new ComponentName(target.packageName, target.name);
        intent.setComponent(component);

        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        putPathParameters(intent, uri, pathSpec(pm, component, uri.getHost()));

        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The platform matches hosts ignoring case; routes are told apart by case ("videoPlay" and
     *  "videoplay" are two routes), so the answering filter must name the host exactly. */
    private static boolean hostMatchesExactly(IntentFilter filter, String host) {
        if (filter == null || filter.countDataAuthorities() == 0) {
            return true;
        }
        for (int i = 0; i < filter.countDataAuthorities(); i++) {
            String h = filter.getDataAuthority(i).getHost();
            if ("*".equals(h) || host.equals(h)) {
                return true;
            }
        }
        return false;
    }

    private static Uri parse(String url) {
        return url == null ? null : Uri.parse(url.trim());
    }

    private static String pathSpec(PackageManager pm, ComponentName component, String host) {
        try {
            Bundle meta = pm.getActivityInfo(component, PackageManager.GET_META_DATA).metaData;
            if (meta == null) {
                return null;
            }
            // The library names path parameters by ":name" parts of its @Router pattern; here
            // names come only from this meta-data, found under the host exactly as written.
            Object spec = meta.get(PATH_META_PREFIX + host);
            return spec == null ? null : spec.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void putPathParameters(Intent intent, Uri uri, String spec) {
        if (spec == null || spec.trim().length() == 0) {
            return;
        }
        List<String> segments = uri.getPathSegments();
        String[] params = spec.trim().split("/");
        for (int i = 0; i < params.length && i < segments.size(); i++) {
            String param = params[i].trim();
            String type = "string";
            int colon = param.indexOf(':');
            if (colon >= 0) {
                type = param.substring(colon + 1).trim();
                param = param.substring(0, colon).trim();
            }
            if (param.length() == 0) {
                continue;
            }
            putTyped(intent, param, type, segments.get(i));
        }
    }

    private static void putTyped(Intent intent, String name, String type, String value) {
        try {
            if ("int".equals(type)) {
                intent.putExtra(name, Integer.parseInt(value));
            } else if ("long".equals(type)) {
                intent.putExtra(name, Long.parseLong(value));
            } else if ("float".equals(type)) {
                intent.putExtra(name, Float.parseFloat(value));
            } else if ("double".equals(type)) {
                intent.putExtra(name, Double.parseDouble(value));
            } else if ("boolean".equals(type)) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        } catch (NumberFormatException e) {
            intent.putExtra(name, value);
        }
    }

    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }
}
