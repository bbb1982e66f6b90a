/*
 * Static helpers for the video player. The only state they share is the JCVD_PROGRESS preferences
 * file, where playback positions are keyed by URL. Saving and reading there happen only while
 * JCVideoPlayer.SAVE_PROGRESS is true, but resetting ignores that flag. Overloads are told apart
 * only by parameter types, so the names a, b and c each cover several unrelated helpers.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;

import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.Locale;

public class d {

    public static String a(int ms) {
        String time = "00:00";
        // Zero, negative values and times of a day or more give "00:00". For example, 3725000 ms
        // is 3725 s: 5 s, 62 % 60 = 2 min and 1 h, giving "1:02:05". 65000 ms gives "01:05"
        // because hours is 0.
        if(ms > 0 && ms < 86400000) {
            int totalSeconds = ms / 1000;
            int seconds = totalSeconds % 60;
            int minutes = totalSeconds / 60 % 60;
            int hours = totalSeconds / 3600;
            StringBuilder stringBuilder = new StringBuilder();
            Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
            time = hours > 0?mFormatter.format("%d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString():mFormatter.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString();
        }

        return time;
    }

    public static boolean a(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI. Having no active network returns false.
        return mWifi != null && mWifi.getType() == 1;
    }

    public static Activity b(Context context) {
        // Follows getBaseContext through any chain of ContextWrappers until an Activity is found.
        // It returns null for a null context or for a chain that ends in a non-wrapper.
        return context == null?null:(context instanceof Activity?(Activity)context:(context instanceof ContextWrapper?b(((ContextWrapper)context).getBaseContext()):null));
    }

    public static AppCompatActivity c(Context context) {
        // Unwraps only the support-library ContextThemeWrapper, so a context wrapped by any other
        // wrapper type returns null even if an AppCompatActivity lies beneath it.
        return context == null?null:(context instanceof AppCompatActivity?(AppCompatActivity)context:(context instanceof ContextThemeWrapper?c(((ContextThemeWrapper)context).getBaseContext()):null));
    }

    /**
     * Saves only while JCVideoPlayer.SAVE_PROGRESS is set; positions are keyed by the URL string.
     */
    public static void a(Context context, String url, int progress) {
        if(JCVideoPlayer.SAVE_PROGRESS) {
            SharedPreferences.Editor editor = context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).edit();
            editor.putInt(url, progress);
            editor.apply();
        }

    }

    public static int a(Context context, String url) {
        // Returns 0 both when saving is off and when no position is stored for this URL.
        return JCVideoPlayer.SAVE_PROGRESS?context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).getInt(url, 0):0;
    }

    @SuppressWarnings("WeakerAccess")
    public static void b(Context context, String url) {
        // A null or empty URL wipes every saved position. Any other URL has its position reset to
        // 0 rather than removed.
        if(TextUtils.isEmpty(url)) {
            context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).edit().clear().apply();        } else {
            context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE).edit().putInt(url, 0).apply();
        }
    }

    public static String a(LinkedHashMap<String, String> url,int position){
        if (url.size() == 1){
            return b(url, position);
        }else{
            return b(url, position);
        }
    }

    public static String b(LinkedHashMap<String, String> url,int position){
        int i=0;
        // Walks keys in insertion order, so position 1 of {k0=v0, k1=v1} returns v1. A negative or
        // too-large position returns null.
        for(Object key:url.keySet()){
            if (i==position){
                return url.get(key);
            }
            i ++;
        }
        return null;
    }

    public static String c(LinkedHashMap<String, String> url,int position){
        int i=0;
        for(Object key:url.keySet()){
            // Same walk, but returns the key at that position instead of its value.
            if (i==position){
                return key.toString();
            }
            i ++;
        }
        return null;
    }

}
