/*
 * Maps an integer category to an array of image file names and keeps a recently used list of names
 * in shared preferences. Categories 0 to 7 return fixed name lists written in the code, category 8
 * returns the recent list, and any other number returns the names found in an asset folder. The
 * recent list is stored as one JSON array string under a single preferences key. addRecentImage
 * writes that string and getRecentImages reads it, so a name appears in category 8 only after it
 * has been added. The class keeps no fields, so every call reads its data afresh from the given
 * Context.
 */
package app.imagelist

import android.content.Context
import org.json.JSONArray

/**
 * Stateless helper: all persistent data lives in the "CategoriesManager" preferences file, so
 * separate instances see the same recent list.
 */
class ImageCatalog {

    /**
     * Returns a new array on every call, whichever branch is taken. Callers that need to know
     * which category a name came from must keep track of it themselves, because the names carry no
     * category.
     */
    fun getImagesForCategory(context: Context, category: Int): Array<String> {
        // Branches on the exact category value. For example, 0 gives the first fixed list, 8 gives
        // the stored recent names, and 9 or -1 falls through to listing the "caloola_images" asset
        // folder.
        return when (category) {

            // arrayOf allocates a fresh array each time, so a caller that sorts or edits the
            // result does not change what later calls return.
            0 -> arrayOf("flower2023_01.png","flower2023_02.png","flower2023_03.png","flower2023_04.png","flower2023_05.png",
                "flower2023_06.png","flower2023_07.png","flower2023_08.png","flower2023_09.png","flower2023_10.png",
                "flower2023_11.png","flower2023_12.png","flower2023_13.png","flower2023_14.png","flower2023_15.png",
                "flower2023_16.png","NOVEMBER_05.png","NOVEMBER_06.png","NOVEMBER_10.png","113.png",
                "114.png","115.png","120.png","bg5.png","11.png","12.png","13.png","14.png","15.png","17.png",
                "25.png","26.png","48.png","60.png","63.png","103.png","106.png",
                "א_02.png","א_04.png","color_01.png","color_02.png","color_03.png","color_04.png",
                "color_05.png","color_06.png","color_07.png","color_08.png","color_09.png","color_10.png","color_11.png",
                "color_12.png","color_13.png","color_14.png","color_15.png","color_16.png","color_17.png","color_18.png",
                "color_20.png","color_21.png","SUMER-DIY_01.png","SUMER-DIY_02.png","SUMER-DIY_03.png",
                "SUMER-DIY_07.png","SUMER-DIY_08.png","SUMER-DIY_09.png","SUMER-DIY_10.png","SUMER-DIY_11.png",
                "SUMER-DIY_12.png","SUMER-DIY_13.png","SUMER-DIY_14.png","SUMER-DIY_15.png","SUMER-DIY_16.png",
                "SUMER-DIY_17.png","SUMER-DIY_18.png","SUMER-DIY_19.png","SUMER-DIY_20.png","SUMER-DIY_21.png",
                "SUMER-DIY_22.png","SUMER-DIY_23.png","SUMER-DIY_24.png","SUMER-DIY_25.png","winter_01.png",
                "winter_02.png","winter_03.png","winter_04.png","winter_05.png","winter_06.png","winter_07.png","winter_08.png",
                "winter_09.png","winter_10.png","winter_11.png","winter_12.png","winter_13.png","winter_14.png",
                "winter_15.png","winter_16.png","א_14.png","ב_02.png","ב_03.png","ב_15.png","ד_10.png","ד_13.png","ד_14.png",
                "ד_15.png","ד_16.png","ט_06.png","ט_07.png","ט_08.png","ט_09.png","ט_10.png","ט_11.png","ט_12.png","ט_13.png",
                "ט_14.png","ט_15.png","י_01.png","י_02.png","כ_04.png","ל_11.png","מ_05.png","נ_01.png","נ_02.png",
                "נ_03.png","נ_04.png","נ_05.png","נ_06.png","נ_07.png","נ_08.png","נ_09.png","נ_10.png","נ_11.png",
                "נ_12.png","SSS_01.png","S_01.png","S_02.png","S_03.png","S_04.png","S_05.png","S_11.png","SS_14.png",
                "SS_15.png","SS_16.png","SSSS_05.png","SSSS_06.png","SSSS_07.png","SSSS_08.png","SSSS_09.png","SSSS_10.png",
                "SSSS_11.png","SSSS_12.png","SSSS_13.png","SSSS_14.png","SSSS_15.png","SSSS_16.png","Hanukkah_01.png",
                "Hanukkah_02.png","Hanukkah_03.png","Hanukkah_04.png","Hanukkah_05.png","Hanukkah_06.png","Hanukkah_07.png",
                "Hanukkah_08.png","Hanukkah_09.png","Hanukkah_10.png","Hanukkah_11.png","Hanukkah_12.png","Hanukkah_13.png",
                "Hanukkah_14.png","Hanukkah_15.png","Hanukkah_16.png")

            // Entries are bare file names with their extension. Nothing here confirms that a
            // listed file exists, so each name must match a real file exactly, including case.
            1 -> arrayOf("signs_01.png","signs_02.png","signs_03.png","signs_04.png","signs_05.png","signs_06.png","signs_07.png",
                "signs_08.png","signs_09.png","signs_10.png","signs_11.png","signs_12.png","signs_13.png","signs_14.png","signs_15.png",
                "signs_16.png","Smiley_01.png","Smiley_02.png","Smiley_03.png","Smiley_04.png","Smiley_05.png","Smiley_06.png","Smiley_07.png",
                "Smiley_08.png","Smiley_09.png","Smiley_10.png","Smiley_11.png","Smiley_12.png","Smiley_13.png","Smiley_14.png","Smiley_15.png",
                "Smiley_16.png","79.png","95.png","110.png","א_16.png","ב_04.png","ב_06.png","ב_12.png","ב_14.png","ח_15.png","ח_16.png",
                "arrow_01.png","arrow_02.png","arrow_03.png","arrow_04.png","arrow_05.png","arrow_06.png","arrow_07.png","arrow_08.png",
                "arrow_09.png","arrow_10.png","arrow_11.png","arrow_12.png","arrow_13.png","arrow_14.png","arrow_15.png","arrow_16.png",
                "212_07.png","212_08.png","212_09.png","212_10.png","KORONA_13.png","KORONA_14.png","KORONA_15.png","KORONA_16.png","KORONA_17.png",
                "KORONA_18.png","KORONA_19.png","KORONA_20.png","KORONA_21.png","KORONA_22.png","KORONA_23.png","KORONA_24.png","KORONA_25.png",
                "SSS_05.png","SSS_06.png","SSS_07.png","SSS_08.png","SSS_09.png","SSS_10.png","SSS_11.png","SSS_12.png","SSSS_01.png","SSSS_02.png",
                "SSSS_03.png","SSSS_04.png","SSS_13.png","SSS_14.png","SSS_15.png")

            // The returned order is the order written here and is not sorted. For example,
            // LOVE_DIY_20.png comes before LOVE_DIY_18.png and LOVE_DIY_06.png in this list.
            2 -> arrayOf("NEW_17.png","NEW_18.png","NEW_19.png","NEW_20.png","NEW_21.png","NEW_22.png","NEW_23.png","NEW_24.png",
                "NEW_25.png","NEW_26.png","NEW_27.png","NEW_28.png","NEW_29.png","NEW_30.png","NEW_31.png","NEW_32.png",
                "NEW_33.png","NEW_34.png","NEW_35.png","NEW_36.png","NEW_37.png","NEW_38.png","NEW_39.png","NEW_40.png",
                "NEW_41.png","NEW_42.png","NEW_43.png","NEW_44.png","NEW_45.png","NEW_46.png","NEW_47.png","NEW_48.png",
                "PURIM22_01.png","PURIM22_02.png","PURIM22_03.png","PURIM22_04.png","PURIM22_05.png","PURIM22_06.png",
                "PURIM22_07.png","PURIM22_08.png","PURIM22_09.png","PURIM22_10.png","PURIM22_13.png","PURIM22_14.png",
                "PURIM22_15.png","PURIM22_16.png","PURIM22_17.png","PURIM22_18.png","PURIM22_19.png","PURIM22_20.png",
                "PURIM22_21.png","PURIM22_23.png","PURIM22_24.png","PURIM22_25.png","2021_02.png","2021_03.png","2021_04.png",
                "2021_10.png","ISRAEL_01.png","ISRAEL_03.png","ISRAEL_04.png","ISRAEL_05.png","ISRAEL_06.png","ISRAEL_07.png",
                "ISRAEL_08.png","ISRAEL_09.png","ISRAEL_10.png","ISRAEL_11.png","ISRAEL_12.png","ISRAEL_13.png","ISRAEL_14.png",
                "ISRAEL_15.png","APRIL_01.png","APRIL_02.png","APRIL_03.png","APRIL_04.png","APRIL_05.png",
                "APRIL_06.png","APRIL_07.png","APRIL_08.png","APRIL_09.png","APRIL_10.png","APRIL_11.png","APRIL_12.png","APRIL_13.png",
                "APRIL_14.png","APRIL_15.png","APRIL_16.png","APRIL_17.png","APRIL_18.png","APRIL_19.png","APRIL_20.png","APRIL_21.png",
                "APRIL_22.png","APRIL_23.png","APRIL_24.png","APRIL_25.png","PURIMDIY_01.png","PURIMDIY_02.png","PURIMDIY_03.png",
                "PURIMDIY_04.png","PURIMDIY_05.png","PURIMDIY_06.png","PURIMDIY_07.png","PURIMDIY_08.png","PURIMDIY_09.png","PURIMDIY_10.png",
                "PURIMDIY_11.png","PURIMDIY_12.png","PURIMDIY_13.png","PURIMDIY_14.png","PURIMDIY_15.png","PURIMDIY_16.png","PURIMDIY_17.png",
                "PURIMDIY_18.png","PURIMDIY_19.png","PURIMDIY_20.png","PURIMDIY_21.png","PURIMDIY_22.png","PURIMDIY_23.png","PURIMDIY_24.png",
                "PURIMDIY_25.png","mask_01.png","mask_02.png","mask_03.png","mask_04.png","mask_05.png","mask_06.png","mask_07.png",
                "mask_08.png","mask_09.png","mask_10.png","mask_11.png","mask_12.png","mask_13.png","mask_14.png","mask_15.png",
                "mask_16.png","mask_17.png","mask_18.png","mask_19.png","mask_20.png","mask_21.png","mask_22.png","mask_23.png","mask_24.png",
                "mask_25.png","S_06.png","S_07.png","S_08.png","S_09.png","S_10.png","S_12.png","S_13.png","S_14.png","S_15.png","S_16.png",
                "SS_01.png","SS_02.png","SS_03.png","SS_04.png","SS_05.png","SS_06.png","SS_10.png","SS_13.png","SSS_02.png","SSS_03.png","SSS_04.png",
                "Unicorn_01.png","Unicorn_02.png","Unicorn_03.png","Unicorn_04.png","Unicorn_05.png","Unicorn_06.png","Unicorn_07.png",
                "Unicorn_08.png","Unicorn_09.png","Unicorn_10.png","Unicorn_11.png","Unicorn_12.png","Unicorn_13.png","Unicorn_16.png",
                "Unicorn_17.png","Unicorn_18.png","Unicorn_19.png","Unicorn_20.png","Unicorn_21.png","Unicorn_22.png","Unicorn_23.png","LOVE_DIY_20.png",
                "LOVE_DIY_18.png","LOVE_DIY_06.png","LOVE_DIY_21.png","LOVE_DIY_22.png","BLACK_01.png","BLACK_02.png","BLACK_03.png","BLACK_04.png",
                "BLACK_05.png","BLACK_06.png","BLACK_07.png","BLACK_08.png","BLACK_09.png","BLACK_10.png","BLACK_11.png","BLACK_12.png","BLACK_13.png",
                "BLACK_14.png","BLACK_15.png","BLACK_16.png","BLAK_01.png","BLAK_02.png","BLAK_03.png","BLAK_04.png","BLAK_05.png","BLAK_06.png",
                "BLAK_07.png","BLAK_08.png","BLAK_09.png","BLAK_10.png","BLAK_11.png","BLAK_12.png","BLAK_13.png","BLAK_14.png","BLAK_15.png","BLAK_16.png",
                "ג_13.png","ג_14.png","ט_05.png","י_08.png","י_11.png","י_12.png","י_13.png","כ_05.png","כ_06.png","כ_07.png","כ_08.png","כ_09.png","כ_10.png",
                "כ_11.png","כ_12.png","כ_13.png","כ_14.png","כ_15.png","כ_16.png","ל_15.png","מ_03.png","מ_04.png","נ_15.png","SHANATOVA_01.png","SHANATOVA_02.png",
                "SHANATOVA_03.png","SHANATOVA_04.png","SHANATOVA_05.png","SHANATOVA_06.png","SHANATOVA_07.png","SHANATOVA_08.png","SHANATOVA_09.png",
                "SHANATOVA_10.png","SHANATOVA_11.png","SHANATOVA_12.png","SHANATOVA_13.png","SHANATOVA_14.png","SHANATOVA_15.png","SHANATOVA_16.png",
                "SHANATOVA_17.png","SHANATOVA_18.png","SHANATOVA_19.png","SHANATOVA_20.png","SHANATOVA_21.png","SHANATOVA_22.png","SHANATOVA_23.png",
                "SHANATOVA_24.png","SHANATOVA_25.png","SHANATOVATOVA_01.png","SHANATOVATOVA_02.png","SHANATOVATOVA_03.png","SHANATOVATOVA_04.png",
                "SHANATOVATOVA_05.png","SHANATOVATOVA_06.png","SHANATOVATOVA_07.png","SHANATOVATOVA_08.png","SHANATOVATOVA_09.png",
                "SHANATOVATOVA_10.png","SHANATOVATOVA_11.png","SHANATOVATOVA_12.png","SHANATOVATOVA_13.png","SHANATOVATOVA_14.png",
                "SHANATOVATOVA_15.png","SHANATOVATOVA_16.png","SHANATOVATOVA_17.png","SHANATOVATOVA_18.png","SHANATOVATOVA_19.png",
                "SHANATOVATOVA_20.png","SHANATOVATOVA_21.png","SHANATOVATOVA_22.png","SHANATOVATOVA_23.png","SHANATOVATOVA_24.png",
                "SHANATOVATOVA_25.png")

            // Some names contain non-Latin letters. They are ordinary Kotlin strings, so
            // addRecentImage's == comparison matches them only when the characters are identical.
            3 -> arrayOf("frame_01.png","frame_02.png","frame_03.png","frame_04.png","frame_05.png","frame_06.png","frame_07.png","frame_08.png",
                "frame_09.png","frame_10.png","frame_11.png","frame_12.png","frame_13.png","frame_14.png","frame_15.png","frame_16.png",
                "NOVEMBER_03.png","NOVEMBER_11.png","NOVEMBER_12.png","27.png","212_02.png","212_03.png","212_04.png","212_05.png","212_06.png","28.png",
                "29.png","30.png","31.png","32.png","33.png","34.png","47.png","55.png","56.png","57.png","82.png","84.png","85.png","94.png","104.png",
                "POP_01.png","POP_02.png","POP_03.png","POP_04.png","POP_05.png","POP_06.png","POP_07.png","POP_08.png","POP_09.png","POP_10.png","POP_11.png",
                "POP_12.png","POP_13.png","POP_14.png","POP_15.png","POP_16.png","bubbles_01.png","bubbles_02.png","bubbles_03.png","bubbles_04.png",
                "bubbles_05.png","bubbles_06.png","bubbles_07.png","bubbles_08.png","bubbles_09.png","bubbles_10.png","bubbles_11.png","bubbles_12.png",
                "bubbles_13.png","bubbles_14.png","bubbles_15.png","bubbles_16.png","bubbles1_01.png","bubbles1_02.png",
                "bubbles1_03.png","bubbles1_04.png","bubbles1_05.png","bubbles1_06.png","bubbles1_07.png","bubbles1_08.png","bubbles1_09.png","bubbles1_10.png",
                "bubbles1_11.png","bubbles1_12.png","bubbles1_13.png","bubbles1_14.png","bubbles1_15.png","bubbles1_16.png","212_11.png","212_12.png",
                "212_13.png","212_14.png","212_15.png","212_16.png","א_03.png","ט_01.png","ט_02.png","ט_03.png","ט_04.png","ל_12.png")

            // This list opens with SUMER-DIY_06, _05 and _04 in descending order, while the other
            // SUMER-DIY names sit in category 0. Moving a name between lists changes only which
            // category returns it.
            4 -> arrayOf("SUMER-DIY_06.png","SUMER-DIY_05.png","SUMER-DIY_04.png","KORONAC_01.png","KORONAC_02.png","KORONAC_03.png","KORONAC_04.png",
                "KORONAC_05.png","KORONAC_06.png","KORONAC_07.png","KORONAC_08.png","KORONAC_09.png","KORONAC_10.png","KORONAC_11.png","KORONAC_12.png",
                "KORONAC_13.png","KORONAC_14.png","KORONAC_15.png","KORONAC_16.png","KORONAC_17.png","1.png","4.png","5.png","20.png","21.png","22.png","23.png",
                "24.png","41.png","42.png","43.png","44.png","45.png","46.png","49.png","50.png","51.png","52.png","53.png","54.png","58.png","59.png","61.png",
                "62.png","76.png","80.png","86.png","91.png","93.png","101.png","107.png","108.png","109.png","111.png","117.png","118.png","119.png","123.png",
                "א_09.png","א_10.png","א_12.png","א_13.png","ב_05.png","ב_07.png","ב_08.png","ב_10.png","ב_11.png","ב_16.png","ג_02.png","ג_04.png","ג_05.png",
                "ג_06.png","ג_07.png","ג_08.png","ג_09.png","ג_10.png","ג_16.png","ד_01.png","ד_02.png","ד_03.png","ד_04.png","ד_07.png","ד_08.png","ד_09.png",
                "ד_11.png","י_14.png","מ_06.png","מ_07.png","SSS_16.png","food_06.png","food_07.png","food_08.png","food_09.png","food_10.png","food_11.png",
                "food_12.png","food_13.png","food_14.png","food_15.png","food_16.png","9.png","40.png","68.png","96.png","97.png","116.png","א_07.png","א_08.png",
                "א_11.png","ב_09.png","ב_13.png","ד_12.png","כ_01.png","כ_02.png","כ_03.png","ל_01.png","ל_02.png","ל_03.png","ל_04.png","ל_07.png","ל_08.png",
                "ל_09.png","ל_10.png","ל_16.png","מ_09.png","מ_13.png","מ_14.png","מ_15.png","מ_16.png","232_06.png","232_07.png","232_08.png","232_09.png",
                "232_10.png","232_11.png","232_12.png","232_13.png","232_14.png","232_15.png","232_16.png")

            // The lists have different lengths, so callers should size grids or pages from the
            // returned array's size rather than from any fixed count.
            5 -> arrayOf("valentines-day_01.png","valentines-day_02.png","valentines-day_03.png","valentines-day_04.png","valentines-day_05.png","valentines-day_06.png",
                "a_01.png","a_02.png","a_03.png","a_04.png","a_05.png","a_06.png","a_07.png","a_08.png","a_09.png","a_10.png","a_11.png","a_12.png",
                "a_13.png","a_14.png","a_15.png","a_16.png","a_17.png","a_18.png","a_19.png","a_20.png","a_21.png","a_22.png","a_23.png","a_24.png",
                "a_25.png","a_26.png","a_27.png","a_28.png","a_29.png","a_30.png","a_31.png","a_32.png","a_33.png","a_34.png","a_35.png","a_36.png",
                "a_37.png","a_38.png","a_39.png","a_40.png","a_41.png","a_42.png","a_43.png","a_44.png","a_45.png","a_46.png","a_47.png","a_48.png",
                "a_49.png","a_50.png","a_51.png","a_52.png","a_53.png","a_54.png","a_55.png","a_56.png","a_57.png","a_58.png","a_59.png","a_60.png",
                "a_61.png","a_62.png","a_63.png","a_64.png","a_65.png","a_66.png","a_67.png","a_68.png","a_69.png","a_70.png","a_71.png","a_72.png",
                "a_73.png","a_74.png","a_75.png","a_76.png","a_77.png","a_78.png"
            )

            // 97.png appears here and also in category 4, so the same file name can be returned by
            // two categories. The recent list stores only the name, so it cannot tell which of the
            // two it came from.
            6 -> arrayOf("2023DIY_01.png","2023DIY_02.png","2023DIY_03.png","2023DIY_04.png","2023DIY_05.png","2023DIY_06.png",
                "2023DIY_07.png","2023DIY_08.png","2023DIY_09.png","2023DIY_10.png","Music_09.png","Music_10.png","Music_11.png",
                "Music_12.png","Music_13.png","Music_14.png","Music_15.png","Music_16.png","NOVEMBER_04.png","NOVEMBER_15.png",
                "KORONAB_01.png","KORONAB_02.png","KORONAB_03.png","KORONAB_04.png","KORONAB_05.png","KORONAB_06.png","KORONAB_07.png",
                "KORONAB_08.png","KORONAB_09.png","KORONAB_10.png","KORONAB_11.png","KORONAB_12.png","KORONAB_13.png","KORONAB_14.png",
                "KORONAB_15.png","KORONAB_16.png","KORONAB_17.png","KORONAB_18.png","KORONAB_19.png","KORONAB_20.png","KORONAB_21.png",
                "KORONAB_22.png","KORONAB_23.png","KORONAB_24.png","KORONAB_25.png","KORONA_01.png","KORONA_02.png","KORONA_03.png",
                "KORONA_04.png","KORONA_05.png","KORONA_06.png","KORONA_07.png","KORONA_08.png","KORONA_09.png","KORONA_10.png",
                "KORONA_11.png","KORONA_12.png","SCHOOL-DIY_01.png","SCHOOL-DIY_02.png","SCHOOL-DIY_03.png","SCHOOL-DIY_04.png",
                "SCHOOL-DIY_05.png","SCHOOL-DIY_06.png","SCHOOL-DIY_07.png","SCHOOL-DIY_08.png","SCHOOL-DIY_09.png","SCHOOL-DIY_10.png",
                "SCHOOL-DIY_11.png","2.png","6.png","7.png","18.png","97.png","71.png","75.png","78.png","87.png","88.png","89.png",
                "90.png","92.png","98.png","99.png","100.png","105.png","112.png","121.png","122.png","125.png","א_01.png","א_05.png",
                "א_06.png","ג_01.png","ג_03.png","ד_05.png","ד_06.png","י_09.png","י_10.png","ל_05.png","ל_06.png","ל_14.png",
                "מ_01.png","מ_02.png","נ_13.png","נ_14.png","נ_16.png","SS_11.png","SS_12.png")

            // As in the other fixed lists, order is kept as written. Here NOVEMBER_09.png precedes
            // NOVEMBER_08.png.
            7 -> arrayOf("2023DIY_11.png","2023DIY_12.png","2023DIY_13.png","2023DIY_14.png","2023DIY_15.png","2023DIY_16.png",
                "NEW_01.png","NEW_02.png","NEW_03.png","NEW_04.png","NEW_05.png","NEW_06.png","NEW_07.png","NEW_08.png",
                "NEW_09.png","NEW_10.png","NEW_11.png","NEW_12.png","NEW_13.png","NEW_14.png","NEW_15.png","NEW_16.png",
                "NOVEMBER_01.png","NOVEMBER_02.png","NOVEMBER_09.png","NOVEMBER_08.png","NOVEMBER_13.png","NOVEMBER_14.png",
                "valentine_01.png","valentine_02.png","valentine_03.png","valentine_04.png","valentine_05.png","valentine_06.png",
                "valentine_07.png","valentine_08.png","valentine_09.png","valentine_10.png","valentine_11.png","valentine_12.png",
                "valentine_13.png","valentine_14.png","valentine_15.png","valentine_16.png","valentine_17.png","valentine_18.png",
                "valentine_19.png","valentine_20.png","valentine_21.png","valentine_22.png","valentine_23.png","valentine_24.png",
                "valentine_25.png","LOVE_DIY_01.png","LOVE_DIY_02.png","LOVE_DIY_03.png","LOVE_DIY_04.png","LOVE_DIY_05.png",
                "LOVE_DIY_07.png","LOVE_DIY_08.png","LOVE_DIY_09.png","LOVE_DIY_10.png","LOVE_DIY_11.png",
                "LOVE_DIY_12.png","LOVE_DIY_13.png","LOVE_DIY_14.png","LOVE_DIY_15.png","LOVE_DIY_16.png","LOVE_DIY_17.png",
                "LOVE_DIY_19.png","LOVE_DIY_23.png","LOVE_DIY_24.png","LOVE_DIY_25.png","10.png","35.png","36.png","37.png",
                "38.png","64.png","65.png","66.png","67.png","69.png","70.png","72.png","73.png","74.png","124.png","א_15.png",
                "ג_11.png","ג_12.png","ג_15.png","ח_01.png","ח_02.png","ח_03.png","ח_04.png","ח_05.png","ח_06.png","ח_07.png",
                "ח_08.png","ח_09.png","ח_10.png","ח_11.png","ח_12.png","ח_13.png","ח_14.png","ל_13.png","מ_10.png","מ_11.png","מ_12.png",
                "232_01.png","BOY_01.png","BOY_02.png","BOY_03.png","BOY_04.png","BOY_05.png","BOY_06.png","BOY_07.png","BOY_08.png",
                "BOY_09.png","BOY_10.png","BOY_11.png","BOY_12.png","GIRL_01.png","GIRL_02.png","GIRL_03.png","GIRL_04.png",
                "GIRL_05.png","GIRL_06.png","GIRL_07.png","GIRL_08.png","GIRL_09.png","GIRL_10.png","GIRL_11.png","GIRL_12.png",
                "232_02.png","232_03.png","232_04.png","232_05.png","222_01.png","222_02.png","222_03.png","222_04.png","222_05.png",
                "222_06.png","222_07.png","222_08.png","222_09.png","222_10.png","222_11.png","222_12.png","222_13.png","222_14.png",
                "222_15.png","222_16.png","SS_07.png","SS_08.png","SS_09.png")

            // Unlike categories 0 to 7, this result changes over time. It grows after each
            // addRecentImage call and is empty until the first one, because the stored default is
            // "[]".
            8 -> getRecentImages(context)

            else -> context.assets?.list("caloola_images") as Array<String>
        }
    }

    /**
     * Rebuilds the recent names from the stored JSON on every call. The result is newest first,
     * because addRecentImage always writes the latest name at index 0.
     */
    fun getRecentImages(context: Context): Array<String> {
        // Uses the same preferences file and key as addRecentImage. If nothing has been stored
        // yet, the default "[]" gives an empty result instead of a parse error.
        val json = context.getSharedPreferences("CategoriesManager", Context.MODE_PRIVATE).getString("RECENT_JSON", "[]")

        // JSONArray's constructor throws a JSONException if the stored text is not a valid JSON
        // array. Only addRecentImage writes this key, and it always stores JSONArray.toString()
        // output.
        val array = JSONArray(json)
        val out = mutableListOf<String>()

        // Copies the entries one by one to turn the JSON array into a typed Kotlin array. For
        // example, a stored ["b.png","a.png"] becomes arrayOf("b.png","a.png") in that order.
        for (i in 0 until array.length()) {
            out.add(array.getString(i))
        }
        return out.toTypedArray()
    }

    /**
     * True only when the flag is set and the category is 1, 2, 3 or 7. For example, (true, 2)
     * gives true, (true, 5) gives false and (false, 2) gives false. The context is not needed, so
     * the check depends on its two arguments alone.
     */
    fun isSpecialCategory(specialFlag: Boolean, category: Int): Boolean {
        // The flag is checked first, so when it is false the category comparisons are skipped by
        // short-circuit evaluation.
        return specialFlag && (category == 1 || category == 2 || category == 3 || category == 7)
    }

    /**
     * Moves fileName to the front of the recent list, or inserts it there, and caps the list at 50
     * names. For example, stored [a,b,c] plus b becomes [b,a,c], and stored [a,b] plus d becomes
     * [d,a,b].
     */
    fun addRecentImage(context: Context, fileName: String) {
        val sharedPreferences = context.getSharedPreferences("CategoriesManager", Context.MODE_PRIVATE)
        // Reads the same key that getRecentImages reads. A missing value parses as an empty array,
        // so the first call stores a one-element list.
        val json = sharedPreferences.getString("RECENT_JSON", "[]")

        val array = JSONArray(json)
        val newArray = JSONArray()

        // -1 means no earlier copy of fileName was found. The loop stops at the first exact match,
        // so only that one entry is removed.
        var foundIndex = -1
        for (i in 0 until array.length()) {
            // Comparison is exact string equality. A name that differs only in case or extension
            // counts as a new entry and does not replace the old one.
            if (array.getString(i) == fileName) {
                foundIndex = i
                break
            }
        }

        // The old copy is removed before the copy loop below. Without this step, re-adding an
        // existing name would list it twice, at the front and at its old position.
        if (foundIndex != -1) array.remove(foundIndex)

        // Newest entry first, followed by at most 49 older ones
        newArray.put(fileName)
        // After the removal, index 0 is the previous newest entry. Copying indices 0 to 48 keeps
        // the 49 most recent older names and drops the rest. For example, with 50 stored names not
        // matching fileName, the 50th one (index 49) is discarded and the list stays at 50.
        for (i in 0 until array.length()) {
            if (i < 49) newArray.put(array.get(i))
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getRecentImages call made right after this one already sees the new order.
        sharedPreferences.edit().putString("RECENT_JSON", newArray.toString()).apply()
    }
}
