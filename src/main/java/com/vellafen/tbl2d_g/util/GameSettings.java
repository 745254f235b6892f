/*
 * Loads one map from the save file, or from the asset defaults when the file is absent, unreadable
 * or empty, and copies a few of its values into public fields. Callers edit those fields directly,
 * and only save copies them back into the map. The rest of the data is read and changed in the map
 * itself through the typed accessors. getInstance returns nothing until init has run, and after
 * release the next init reloads from disk.
 */
package com.vellafen.tbl2d_g.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's save data, one shared instance. It lives in the private file save_data.plist; on the
 * first start the defaults come from the asset plist/save_data_default.plist. The character is
 * 0 tiger, 1 bunny, 2 ivan, 3 keith; the situation (scene) is 0 for the free trial and 1 to 18
 * for the bought ones.
 */
public class GameSettings {
    private static final String SAVE_FILE = "save_data.plist";
    private static final String DEFAULTS = "plist/save_data_default.plist";
    private static GameSettings instance = null;

    private Context context;
    private HashMap data;
    public int character;
    public int scene;
    /** The character chosen before the current one. */
    public int previousCharacter;
    public boolean firstTiger;
    public boolean firstBunny;
    public boolean firstIvan;
    public boolean firstKeith;
    /** When the app was last used, in ms. */
    public long lastTime;

    /**
     * Null before init and after release.
     */
    public static GameSettings getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new GameSettings(context);
    }

    public static void release() {
        instance = null;
    }

    private GameSettings(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the activity that called init.
        this.context = context.getApplicationContext();
        HashMap loaded = null;
        if (AppUtil.fileExists(context, SAVE_FILE)) {
            try {
                // If this throws FileNotFoundException, loaded stays null and the defaults below
                // are used.
                loaded = AppUtil.loadSaveData(context, SAVE_FILE);
            } catch (FileNotFoundException e) {
            }
        }
        if (loaded == null || loaded.isEmpty()) {
            loaded = AppUtil.loadPlistFromAssets(context, DEFAULTS);
        }
        // A copy, because PlistParser.release clears the map that the last parse handed out.
        data = new HashMap(loaded);
        character = getInt("character");
        scene = getInt("scene");
        // The field is read from the "previous_scene" key, and save writes it back under the same
        // key.
        previousCharacter = getInt("previous_scene");
        firstTiger = getInt("first_tiger") != 0;
        firstBunny = getInt("first_bunny") != 0;
        firstIvan = getInt("first_ivan") != 0;
        firstKeith = getInt("first_keith") != 0;
        // A missing key becomes the string "null" through String.valueOf, and parseLong then
        // throws NumberFormatException; getInt fails the same way.
        lastTime = Long.parseLong(String.valueOf(data.get("last_time")));
    }

    private int getInt(String key) {
        return Integer.parseInt(String.valueOf(data.get(key)));
    }

    private int getListInt(String key, int index) {
        return Integer.parseInt(String.valueOf(((ArrayList) data.get(key)).get(index)));
    }

    /**
     * Writes the fields and every key back to save_data.plist.
     */
    public void save() {
        // Only these four fields are copied into the map. Everything else is written as the map
        // holds it, including changes made through put, setFlag and the collection lists.
        data.put("character", character);
        data.put("scene", scene);
        data.put("previous_scene", previousCharacter);
        data.put("last_time", Long.valueOf(lastTime));
        try {
            // Both exceptions are caught and ignored, so a caller gets no sign when the write did
            // not happen.
            AppUtil.savePlist(context, data, SAVE_FILE);
        } catch (FileNotFoundException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Chooses a situation and the character it belongs to.
     */
    public void setCharacter(int situation) {
        // The table has one entry per situation from 0 to 18: situation 5 gives character 1 and
        // situation 15 gives character 2. A value outside 0 to 18 throws after scene has already
        // been set.
        final int[] characterOf = { 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 1, 0, 0, 1, 1, 2, 2, 3, 3 };
        scene = situation;
        character = characterOf[situation];
    }

    /**
     * Returns the live map, not a copy, as the three getters below do, so a change made through
     * any of them is written by the next save.
     */
    public HashMap getSettings() {
        return data;
    }

    public HashMap getData() {
        return data;
    }

    /** The years in which each character's birthday voices last played. */
    public HashMap getBirthdayYears() {
        return data;
    }

    /** The stored birthday: "year", "month" (0 is January), "day". */
    public HashMap getBirthday() {
        return data;
    }

    public void put(String key, int value) {
        data.put(key, value);
    }

    /**
     * The motion-name lists (etc_list, tap_list, ...) of the current character.
     */
    public HashMap getMotionLists() {
        // The motions map is keyed by the character number as a string, so character 1 reads entry
        // "1".
        return (HashMap) ((HashMap) data.get("motions")).get(String.valueOf(character));
    }

    /**
     * The event sequence of a key "a" to "l": event ids (String), unlock markers (Integer) and
     * pairs of choices (ArrayList). A copy, since the scene clears the list it is given.
     */
    public ArrayList getEventSequence(String key) {
        return new ArrayList((ArrayList) ((HashMap) data.get("events")).get(key));
    }

    /** 1 when item 1..18 is bought. */
    public int getFlag(int item) {
        // item is used directly as the list index, so item 1 reads the second element.
        return getListInt("purchase", item);
    }

    /**
     * Changes the map only; the value reaches the file on the next save.
     */
    public void setFlag(int item, int value) {
        ((ArrayList) data.get("purchase")).set(item, value);
    }

    /** 1 when the pack of item 1..18 is downloaded. */
    public int getPossessionState(int item) {
        return getListInt("resource_possession", item);
    }

    private ArrayList collection() {
        // The outer list is indexed by character and each inner list by picture slot.
        return (ArrayList) ((ArrayList) data.get("collection")).get(character);
    }

    public boolean isCollected(int slot) {
        return Integer.parseInt(String.valueOf(collection().get(slot))) == 1;
    }

    public void setCollected(int slot) {
        // Marks the slot in the current character's list and saves at once, unlike setFlag.
        collection().set(slot, 1);
        save();
    }

    /** The pictures collected, over all characters. */
    public int getCollectedCount() {
        int count = 0;
        for (Object list : (ArrayList) data.get("collection")) {
            for (Object slot : (ArrayList) list) {
                // Each slot's value is added, so when every slot holds 0 or 1 the sum is the
                // number of pictures collected.
                count += Integer.parseInt(String.valueOf(slot));
            }
        }
        return count;
    }

    /**
     * Lip sync of the hour-chime clip for an hour: one byte per 85 ms, nonzero while the mouth
     * moves. It is kept as a string of digits.
     */
    public byte[] getLipSync(int hour) {
        String samples = (String) ((ArrayList) data.get("lip_sync")).get(hour);
        byte[] mouth = new byte[samples.length()];
        // Each digit character becomes its numeric value: "3005" gives the bytes 3, 0, 0, 5.
        for (int i = 0; i < mouth.length; i++) mouth[i] = (byte) (samples.charAt(i) - '0');
        return mouth;
    }

    /** Lip sync of the minute clip that follows the hour. */
    public byte[] getMinuteLipSync(int minute) {
        // The minute entries follow the 24 hour entries in the same list, so minute 0 reads entry
        // 24 and minute 30 reads entry 54.
        return getLipSync(minute + 24);
    }
}
