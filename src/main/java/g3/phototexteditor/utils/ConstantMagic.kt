/*
 * Holds shared string keys and settings for the editor as members of a single object. The const
 * tags name feature types, list screens and extra keys, and they are fixed at compile time. The
 * var fields hold URL and path values that start empty. Because they are public and not const, any
 * code can reassign them. The two getters read two of these fields at call time.
 */
package g3.phototexteditor.utils

object ConstantMagic {

    /**
     * Most values repeat the constant's own name, so a tag passed around as a string reads the
     * same as the constant it came from.
     */
    const val TYPE_BEAUTY_LIST_BACKGROUND_BLUR = "TYPE_BEAUTY_LIST_BACKGROUND_BLUR"
    const val TYPE_BEAUTY_LIST_COLLAGE = "TYPE_BEAUTY_LIST_COLLAGE"
    const val TYPE_BEAUTY_LIST_GLITCH = "TYPE_BEAUTY_LIST_GLITCH"
    const val TYPE_BEAUTY_LIST_MAGIC = "TYPE_BEAUTY_LIST_MAGIC"
    const val TYPE_BEAUTY_LIST_PIP = "TYPE_BEAUTY_LIST_PIP"
    const val TYPE_BEAUTY_LIST_BACKGROUND_COLOR = "TYPE_BEAUTY_LIST_BACKGROUND_COLOR"
    const val TYPE_BEAUTY_LIST_BACKGROUND = "TYPE_BEAUTY_LIST_COLLAGE"
    const val TYPE_BEAUTY_LIST_BACKGROUND_EMOJI = "TYPE_BEAUTY_LIST_BACKGROUND_EMOJI"
    const val TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT = "TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT"
    const val TYPE_BEAUTY_LIST_FILTER = "TYPE_BEAUTY_LIST_FILTER"
    const val TYPE_BEAUTY_SPIRAL = "TYPE_BEAUTY_SPIRAL"
    const val TYPE_BEAUTY_CROP_IMAGE = "TYPE_BEAUTY_CROP_IMAGE"
    const val TYPE_BEAUTY_GLITCH = "TYPE_BEAUTY_GLITCH"
    const val TYPE_BEAUTY_DRIP = "TYPE_BEAUTY_DRIP"
    const val TYPE_BEAUTY_FILTER = "TYPE_BEAUTY_FILTER"
    const val TYPE_BEAUTY_SKY= "TYPE_BEAUTY_SKY"
    const val TYPE_BEAUTY_FACE_FUNNY= "TYPE_BEAUTY_FACE_FUNNY"
    const val TYPE_BEAUTY_CARTOON= "TYPE_BEAUTY_CARTOON"
    const val TYPE_BEAUTY_DOUBLE_EXPOSURE= "TYPE_BEAUTY_DOUBLE_EXPOSURE"
    const val TYPE_BEAUTY_STYLE_TRANSFER= "TYPE_BEAUTY_STYLE_TRANSFER"
    const val TYPE_BEAUTY_FRAME= "TYPE_BEAUTY_FRAME"
    const val TYPE_BEAUTY_HAIR= "TYPE_BEAUTY_HAIR"
    const val TYPE_BEAUTY_COLLAGE= "TYPE_BEAUTY_COLLAGE"
    const val TYPE_BEAUTY_COLLAGE_CLASSIC= "TYPE_BEAUTY_COLLAGE_CLASSIC"
    const val TYPE_BEAUTY_SKETCH= "TYPE_BEAUTY_SKETCH"
    const val TYPE_BEAUTY_MIRROR= "TYPE_BEAUTY_MIRROR"
    const val TYPE_BEAUTY_PIP= "TYPE_BEAUTY_PIP"
    const val TYPE_BEAUTY_PORTRAIT= "TYPE_BEAUTY_PORTRAIT"
    const val TYPE_BEAUTY_FOCUS= "TYPE_BEAUTY_FOCUS"
    const val TYPE_BEAUTY_CHANGE_FACE= "TYPE_BEAUTY_CHANGE_FACE"
    const val TYPE_BEAUTY_COLOR_SPLASH= "TYPE_BEAUTY_COLOR_SPLASH"
    const val TYPE_BEAUTY_CHANGE_BG= "TYPE_BEAUTY_CHANGE_BG"
    const val TYPE_BEAUTY_REMOVE_OBJECT= "TYPE_BEAUTY_REMOVE_OBJECT"
    const val TYPE_BEAUTY_BG_BLUR= "TYPE_BEAUTY_BG_BLUR"
    const val TYPE_BEAUTY_BG_EFFECT= "TYPE_BEAUTY_BG_EFFECT"
    const val TYPE_BEAUTY_BG_COLOR= "TYPE_BEAUTY_BG_COLOR"
    const val TYPE_BEAUTY_BG_EMOJI= "TYPE_BEAUTY_BG_EMOJI"
    const val TYPE_BEAUTY_STICKER= "TYPE_BEAUTY_STICKER"
    const val TYPE_BEAUTY_TEXT= "TYPE_BEAUTY_TEXT"

    /**
     * BEAUTY_CATE is the only constant here with an explicit String type; the others infer String
     * from their literal, which gives the same result.
     */
    const val BEAUTY_CATE: String ="BEAUTY_CATE"
    const val PATH_BEAUTY="PATH_BEAUTY"
    const val CROP_CARTOON ="CROP_CARTOON"
    const val CROP_STYLE ="CROP_STYLE"
    const val TYPE_BEAUTY_BRUSH ="TYPE_BEAUTY_BRUSH"
    const val DATA_FRAME_CATE="DATA_FRAME_CATE"
    const val DATA_FRAME_INDEX="DATA_FRAME_INDEX"
    const val DATA_FRAME_TAB="DATA_FRAME_TAB"
    const val CATE_CREATIVE_FRAME="CATE_CREATIVE_FRAME"

    /**
     * These vars are not const, so they are never inlined into callers; each read sees the value
     * most recently assigned, not one fixed at compile time.
     */
    var FOLDER_DATA_API="";
    var BASE_URL_DISPERSIOM="";
    var URL_DISPERSION_ONLINE="";

    var BASE_URL_FRAME="";
    var URL_FRAME_ONLINE= "";

    var BASE_URL_SPIRAL="";
    var URL_SPIRAL_ONLINE= "";

    var BASE_URL_SHAPE="";
    var URL_SHAPE_ONLINE= "";



    var BASE_URL_STICKER_DE="";
    var URL_STICKER_ONLINE_DE="";

    var BASE_URL_SKY="";
    var URL_SKY_ONLINE="";

    var BASE_URL_OVERLAY="";
    var URL_OVERLAY_ONLINE="";

    var BASE_URL_ELEMENT="";
    var URL_ELEMENT_ONLINE="";

    var URL_BEAUTY_FILTER="";

    var URL_PRAME_FILTER="";

    var URL_API_FRAME="";
    var PRAM_FRAME="";

    /**
     * Returns URL_API_FRAME as it is at the moment of the call, so it reflects any later
     * reassignment.
     */
    public fun getApiMagic():String{
        return URL_API_FRAME
    }

    /**
     * Reads PRAM_FRAME the same way; neither getter ever assigns a field.
     */
    public fun getApiParMagic():String{
        return PRAM_FRAME
    }

    /**
     * The VN_ and EN_ fields sit side by side, and nothing in this object chooses between them, so
     * callers pick which pair to read.
     */
    var VN_BASE_URL="";

    var VN_URL_QUOTE_ONLINE="";

    var EN_BASE_URL= "";

    var EN_URL_QUOTE_ONLINE= "";

    var BASE_URL_STICKER_TEXT="";
    var URL_STICKER_ONLINE_TEXT="";

    var BASE_URL_FONT="";
    var URL_FONT_ONLINE="";

    /**
     * The ZIP font pair is separate from BASE_URL_FONT and URL_FONT_ONLINE, so assigning one pair
     * leaves the other unchanged.
     */
    var BASE_URL_FONT_ZIP="";
    var URL_FONT_ONLINE_ZIP="";


}
