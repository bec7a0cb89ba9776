/*
 * Static helpers that keep each user value in its own private SharedPreferences file, each file
 * holding a single string key. Every write clears that file and commits synchronously. Every read
 * supplies its own default when the key is absent: "" for token, id, wxcode, sex and picture, and
 * the key's own name for the rest. clearLogin overwrites nine of these values with "" rather than
 * removing them, so later reads return "" instead of the defaults. SelectTypePopWindow depends on
 * readToken returning "" for a logged-out user.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareprefaceUtils {
    /**
     * Reassigned at the start of every method to the file that method uses. No method relies on
     * its value from an earlier call.
     */
    private static SharedPreferences sp;
    //存token
    public static void writeToken(Context context, String str) {
        sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Clearing first drops any other key that may be in this file, so the file ends up holding
        // only "token".
        edit.clear();
        edit.putString("token", str);
        // commit writes to disk before returning; its boolean result is ignored.
        edit.commit();
    }
    //读token
    public static String readToken(Context context) {
        sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        // Returns "" when nothing was saved, which callers treat as not logged in.
        return sp.getString("token", "");
    }

    public static void writeID(Context context, String str) {
        sp = context.getSharedPreferences("id", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("id", str);
        edit.commit();
    }
    public static String readID(Context context) {
        sp = context.getSharedPreferences("id", Context.MODE_PRIVATE);
        // Defaults to "", the same value clearLogin writes.
        return sp.getString("id", "");
    }

    public static void writewxcode(Context context, String str) {
        sp = context.getSharedPreferences("wxcode", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        // The value is stored under the key "name" inside the "wxcode" file, not under "wxcode";
        // readwxcode must use the same key.
        edit.putString("name", str);
        edit.commit();
    }
    public static String readwxcode(Context context) {
        sp = context.getSharedPreferences("wxcode", Context.MODE_PRIVATE);
        // Defaults to "". clearLogin never writes this file, so the value survives a logout.
        return sp.getString("name", "");
    }

    public static void writeSex(Context context, String str) {
        sp = context.getSharedPreferences("sex", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("sex", str);
        edit.commit();
    }
    public static String readSex(Context context) {
        sp = context.getSharedPreferences("sex", Context.MODE_PRIVATE);
        return sp.getString("sex", "");
    }

    public static void writePerisonPic(Context context, String str) {
        sp = context.getSharedPreferences("persionpic", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("persionpic", str);
        edit.commit();
    }
    public static String readPerisonPic(Context context) {
        sp = context.getSharedPreferences("persionpic", Context.MODE_PRIVATE);
        return sp.getString("persionpic", "");
    }

    public static void writename(Context context, String str) {
        // Both the file and the key are spelled "uesename"; readname must match that spelling
        // exactly.
        sp = context.getSharedPreferences("uesename", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("uesename", str);
        edit.commit();
    }
    public static String readname(Context context) {
        sp = context.getSharedPreferences("uesename", Context.MODE_PRIVATE);
        // Before any write this returns the literal "uesename". After clearLogin it returns "",
        // because the key then exists with an empty value.
        return sp.getString("uesename", "uesename");
    }

    public static void writeNickname(Context context, String str) {
        sp = context.getSharedPreferences("nickname", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("nickname", str);
        edit.commit();
    }
    public static String readNickname(Context context) {
        sp = context.getSharedPreferences("nickname", Context.MODE_PRIVATE);
        // Returns the literal "nickname" when never written.
        return sp.getString("nickname", "nickname");
    }

    public static void writeLat(Context context, String str) {
        sp = context.getSharedPreferences("lat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("lat", str);
        edit.commit();
    }
    public static String readLat(Context context) {
        sp = context.getSharedPreferences("lat", Context.MODE_PRIVATE);
        // When never written the result is the literal string "lat", not a number. clearLogin
        // leaves the lat and lng files untouched.
        return sp.getString("lat", "lat");
    }

    public static void writeLng(Context context, String str) {
        sp = context.getSharedPreferences("lng", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("lng", str);
        edit.commit();
    }
    public static String readLng(Context context) {
        sp = context.getSharedPreferences("lng", Context.MODE_PRIVATE);
        // Returns the literal "lng" when never written.
        return sp.getString("lng", "lng");
    }

    public static void writeAuthen(Context context, String str) {
        sp = context.getSharedPreferences("authen", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("authen", str);
        edit.commit();
    }
    public static String readAuthen(Context context) {
        sp = context.getSharedPreferences("authen", Context.MODE_PRIVATE);
        // Returns the literal "authen" when never written, and "" after clearLogin.
        return sp.getString("authen", "authen");
    }

    public static void writePhone(Context context, String str) {
        sp = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("phone", str);
        edit.commit();
    }
    public static String readPhone(Context context) {
        sp = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
        // Returns the literal "phone" when never written, and "" after clearLogin.
        return sp.getString("phone", "phone");
    }

    public static void writeTokenId(Context context, String str) {
        sp = context.getSharedPreferences("tokenId", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("tokenId", str);
        edit.commit();
    }
    public static String readTokenId(Context context) {
        sp = context.getSharedPreferences("tokenId", Context.MODE_PRIVATE);
        // Returns the literal "tokenId" when never written, and "" after clearLogin.
        return sp.getString("tokenId", "tokenId");
    }

    public static void writeRorP(Context context, String str) {
        sp = context.getSharedPreferences("rorp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putString("rorp", str);
        edit.commit();
    }
    public static String readRorP(Context context) {
        sp = context.getSharedPreferences("rorp", Context.MODE_PRIVATE);
        // Returns the literal "rorp" when never written. clearLogin does not reset this file.
        return sp.getString("rorp", "rorp");
    }


    /**
     * Each call rewrites its file with "", so there are nine separate synchronous commits. The
     * wxcode, lat, lng and rorp files are left as they were.
     */
    public static void clearLogin(Context context){
        writeToken(context,"");
        writeID(context,"");
        writePerisonPic(context,"");
        writename(context,"");
        writeSex(context,"");
        writeAuthen(context,"");
        writePhone(context,"");
        writeNickname(context,"");
        writeTokenId(context,"");
    }
}
