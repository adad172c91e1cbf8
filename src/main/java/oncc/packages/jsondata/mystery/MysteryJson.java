package oncc.packages.jsondata.mystery;

import java.io.Serializable;

/**
 * Body of chineseCalendar.js: the almanac of the day plus the horoscope and twelve-zodiac
 * fortunes.
 */
public class MysteryJson implements Serializable {
    ChineseCalendar chineseCalendar;
    Zodiac zodiac;
    ZodiacChi zodiacChi;

    public ChineseCalendar getChineseCalendar() {
        return chineseCalendar;
    }

    public Zodiac getZodiac() {
        return zodiac;
    }

    public void setZodiac(Zodiac zodiac) {
        this.zodiac = zodiac;
    }

    public ZodiacChi getZodiacChi() {
        return zodiacChi;
    }

    public void setZodiacChi(ZodiacChi zodiacChi) {
        this.zodiacChi = zodiacChi;
    }
}
