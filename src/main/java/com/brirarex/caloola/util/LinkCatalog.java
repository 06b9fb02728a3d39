/*
 * Builds fixed lists of Link entries (language, number, URL, title) for a named catalog, filtered
 * for the "links" catalog by the app language read once when the catalog is created. Each call to
 * loadItems returns a fresh list, so callers can change it without affecting later calls.
 */
package com.brirarex.caloola.util;

import com.brirarex.caloola.StickerApplication;
import com.brirarex.caloola.model.Link;

import java.util.ArrayList;
import java.util.List;

public class LinkCatalog {

    /**
     * Set only in the constructor, so a language change after construction is not seen by this
     * instance; a new LinkCatalog is needed to pick it up.
     */
    private String language;

    public LinkCatalog() {
        // The static locale manager may not be set yet, so the code checks for null and falls back
        // to "en".
        LocaleHelper localeHelper = StickerApplication.localeManager;
        this.language = localeHelper != null ? localeHelper.getLanguage() : "en";
    }

    /**
     * Returns an empty list for an unrecognised catalog name; a null name makes the string switch
     * throw NullPointerException.
     */
    public List<Link> loadItems(String catalogName) {
        List<Link> linkList = new ArrayList<>();

        switch (catalogName) {
            case "links":
                // A language other than "en" or "iw" adds no shop links here, so "links" then
                // returns only the six videos.
                switch (language) {
                    case "en":
                        linkList.add(new Link(language, 1, "http://magnets.example/p/Big_magnet_Heart", "Big Heart Magnet"));
                        break;
                    case "iw":
                        linkList.add(new Link(language, 1, "https://shop.example/women-day/", "מתנות לכבוד יום האישה"));
                        linkList.add(new Link(language, 2, "https://shop.example/women-workshop/", "סדנת יצירה לנשים – החגיגה מתחילה עכשיו"));
                        linkList.add(new Link(language, 3, "https://shop.example/key-holder/", "מחזיקי מפתחות – מתנה קטנה עם תשומת לב גדולה!"));
                        linkList.add(new Link(language, 4, "https://shop.example/baby-gift/", "מתנת לידה לתינוק ולתינוקת"));
                        linkList.add(new Link(language, 5, "https://shop.example/name-gift/", "מתנה עם שם בכל גיל"));
                        linkList.add(new Link(language, 6, "https://shop.example/workshop-at-your-place/", "סדנה ומתנה - פעילות לילדים לסופשנה!"));
                        linkList.add(new Link(language, 7, "https://shop.example/workshop-landing/", "מדבקלה נוחתת אצלכם עם סדנה!"));
                        linkList.add(new Link(language, 8, "https://shop.example/personal-gift/", "שם המשחק: מתנה אישית"));
                        linkList.add(new Link(language, 9, "https://shop.example/team-gift/", "מתנה לצוות שמעניקה מגע אישי לפינת הקפה"));
                        linkList.add(new Link(language, 10, "https://shop.example/grandma-gift/", "מתנה לסבתא מרגשת אותי כל פעם מחדש"));
                        linkList.add(new Link(language, 11, "https://shop.example/gift-tips/", "טיפים לבחירת מתנות במדבקלה"));
                        linkList.add(new Link(language, 12, "https://shop.example/new-year-gift/", "מתנה לתחילת השנה"));
                        break;
                }
                // falls through: the links catalog also lists the videos
            case "youtube":
                // Numbers restart at 1 here, so a combined "links" list repeats numbers; for "en"
                // it has seven entries with number 1 appearing twice.
                linkList.add(new Link(language, 1, "https://www.youtube.com/watch?v=b5L99pMwggM", "לב על לב. למי תקדישו?"));
                linkList.add(new Link(language, 2, "https://www.youtube.com/watch?v=lCC4laRA6V8", "הדגשה של טקסט"));
                linkList.add(new Link(language, 3, "https://www.youtube.com/watch?v=sp46YpTJYUE", "Save the date"));
                linkList.add(new Link(language, 4, "https://www.youtube.com/watch?v=kNuYkbwcD78", "מדבקות 12 חודשים"));
                linkList.add(new Link(language, 5, "https://www.youtube.com/watch?v=T0L65PpUtbg", "יום הולדת שמח!"));
                linkList.add(new Link(language, 6, "https://www.youtube.com/watch?v=XVJ-tJh2FmM", "Love is in the air..."));
                break;
            case "print_videos":
                // This entry uses number 0 and has the text "false" in the URL slot and
                // "is_coupon" as its title, and it always comes before the numbered videos.
                linkList.add(new Link(language, 0, "false", "is_coupon"));
                linkList.add(new Link(language, 1, "https://youtu.be/E4bUrahwVwY", "הדפסת מדבקות - סרטון הדרכה 1"));
                linkList.add(new Link(language, 2, "https://youtu.be/us7BdT6mxpU", "הדפסת מדבקות - סרטון הדרכה 2"));
                linkList.add(new Link(language, 3, "https://youtu.be/h1Gna7OJYMI", "הדפסת מדבקות - סרטון הדרכה 3"));
                linkList.add(new Link(language, 4, "https://print.example/whatsapp.asp?id=11696", "הזמינו עכשיו!"));
                break;
        }

        // Entries keep the order they were added in.
        return linkList;
    }

}
