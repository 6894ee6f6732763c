/*
 * Builds Firebase key names, most with the "PHOTO_COLLAGE_" prefix, and their defaults.
 */
package g3.example;

import java.util.HashMap;

public class FirebaseConstants {
    public static final String FBASE_ROOT = "PHOTO_COLLAGE_";

    public static final String FBASE_KEY_TIMER_SHOW_FULL = FBASE_ROOT + "TIMER_SHOW_FULL";

    /**
     * The two ALL_ keys have no prefix, unlike the others.
     */
    public static final String ALL_REQUEST_MORE_APP = "ALL_REQUEST_MORE_APP";
    public static final String ALL_REQUEST_RELOAD_FONTS = "ALL_REQUEST_RELOAD_FONTS";

    public static final String FBASE_PHOTO_FRAME = FBASE_ROOT + "REQUEST_LIST_PHOTO_FRAME";
    public static final String FBASE_LIST_BACKGROUND = FBASE_ROOT + "REQUEST_LIST_BACKGROUND";

    public static final String FBASE_CHECK_UPDATE = FBASE_ROOT + "REQUEST_CHECK_UPDATE_APP";
    public static final String FBASE_LIST_STICKER = FBASE_ROOT + "REQUEST_LIST_STICKER";
    public static final String FBASE_NAVIGATE_AD = FBASE_ROOT + "REQUEST_NAVIGATE_AD";


    /**
     * Returns a new map on each call, so callers can change it freely. It holds eight keys:
     * FBASE_KEY_TIMER_SHOW_FULL defaults to 15000 and the other seven default to 1.
     */
    public static HashMap<String, Object> getDefaultValues() {
        HashMap<String, Object> mapDefault = new HashMap<>();
        mapDefault.put(FBASE_KEY_TIMER_SHOW_FULL, 15000);

        mapDefault.put(ALL_REQUEST_MORE_APP, 1);
        mapDefault.put(ALL_REQUEST_RELOAD_FONTS, 1);

        mapDefault.put(FBASE_PHOTO_FRAME, 1);
        mapDefault.put(FBASE_LIST_BACKGROUND, 1);
        mapDefault.put(FBASE_CHECK_UPDATE, 1);
        mapDefault.put(FBASE_LIST_STICKER, 1);
        mapDefault.put(FBASE_NAVIGATE_AD, 1);
        return mapDefault;
    }


}
