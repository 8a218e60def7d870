/*
 * Static helpers that build emoji pages from resources and keep the recent-emoji list in a private
 * file. createEmojiPagerData reads a typed array of string-array resource ids, one per page, and
 * turns each code string into an EmojiViewData, whose text comes from codeToText. The recent list
 * is stored as a JSON array of those code strings: saveRecentEmoji writes the whole list,
 * loadRecentEmoji reads it back into new EmojiViewData objects, and clearRecentJsonFile deletes
 * the file.
 */
package com.lantavel.common.hev.data;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.lantavel.oneemoji.core.R;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Builds the emoji pages from the code points in R.array.emoji_pages, and keeps the recently
 * used emoji in a JSON file.
 */
public final class EmojiDataFactory {
    private static final String RECENT_JSON_FILE = "emoji_recent.json";

    private EmojiDataFactory() {
    }

    /** "1f1fa_1f1f8" → the text of those code points. */
    public static String codeToText(String code) {
        StringBuilder sb = new StringBuilder();
        // Each underscore-separated part is parsed as hex, so "1f600" gives code point 0x1F600,
        // which is appended as two UTF-16 chars; an empty or non-hex part throws
        // NumberFormatException to the caller.
        for (String cp : code.split("_")) {
            sb.appendCodePoint(Integer.parseInt(cp, 16));
        }
        return sb.toString();
    }

    public static ArrayList<EmojiPagerData> createEmojiPagerData(Context context) {
        Resources res = context.getResources();
        ArrayList<EmojiPagerData> pages = new ArrayList<>();
        TypedArray pageArrays = res.obtainTypedArray(R.array.emoji_pages);
        try {
            for (int i = 0; i < pageArrays.length(); i++) {
                ArrayList<EmojiViewData> viewDatas = new ArrayList<>();
                // Each outer entry is the resource id of a string array; an entry with no resource
                // falls back to id 0, which getStringArray rejects with an exception.
                for (String code : res.getStringArray(pageArrays.getResourceId(i, 0))) {
                    viewDatas.add(new EmojiViewData(code));
                }
                pages.add(new EmojiPagerData(viewDatas));
            }
        } finally {
            // Recycled in finally so the typed array is released even when a page fails to load.
            pageArrays.recycle();
        }
        return pages;
    }

    private static File getRecentJsonFile(Context context) {
        return new File(context.getFilesDir(), RECENT_JSON_FILE);
    }

    public static ArrayList<EmojiViewData> loadRecentEmoji(Context context) {
        ArrayList<EmojiViewData> recents = new ArrayList<>();
        File file = getRecentJsonFile(context);
        if (!file.exists()) {
            return recents;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data;
            try {
                // The buffer is sized from the file length, and read may return fewer bytes, so
                // the loop advances the offset until the buffer is full or the stream ends.
                data = new byte[(int) file.length()];
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
            JSONArray codes = new JSONArray(new String(data, "UTF-8"));
            for (int i = 0; i < codes.length(); i++) {
                recents.add(new EmojiViewData(codes.getString(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recents;
    }

    public static void saveRecentEmoji(Context context, ArrayList<EmojiViewData> recents) {
        JSONArray codes = new JSONArray();
        for (EmojiViewData emoji : recents) {
            codes.put(emoji.mCode);
        }
        try {
            FileOutputStream out = new FileOutputStream(getRecentJsonFile(context));
            try {
                out.write(codes.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearRecentJsonFile(Context context) {
        getRecentJsonFile(context).delete();
    }
}
