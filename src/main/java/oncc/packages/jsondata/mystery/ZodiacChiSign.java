/*
 * Maps a Sign's raw, untranslated name to one of twelve zodiac drawable resources by exact string
 * match.
 */
package oncc.packages.jsondata.mystery;

import android.text.TextUtils;

import oncc.packages.R;

public class ZodiacChiSign extends Sign{
    /**
     * Returns -1 for an empty name or any name outside the twelve shown, including one with extra
     * spaces, so callers must check for -1 before using the result as a resource id.
     */
    public int getResId(){
        if(TextUtils.isEmpty(name)){
            return -1;
        }
        if(name.equals("鼠")){
            return R.drawable.zodiac_mouse;
        }
        if(name.equals("牛")){
            return R.drawable.zodiac_cattle;
        }
        if(name.equals("虎")){
            return R.drawable.zodiac_tiger;
        }
        if(name.equals("兔")){
            return R.drawable.zodiac_rabbit;
        }
        if(name.equals("龍")){
            return R.drawable.zodiac_dragon;
        }
        if(name.equals("蛇")){
            return R.drawable.zodiac_snake;
        }
        if(name.equals("馬")){
            return R.drawable.zodiac_horse;
        }
        if(name.equals("羊")){
            return R.drawable.zodiac_sheep;
        }
        if(name.equals("猴")){
            return R.drawable.zodiac_monkey;
        }
        if(name.equals("雞")){
            return R.drawable.zodiac_chicken;
        }
        if(name.equals("狗")){
            return R.drawable.zodiac_dog;
        }
        if(name.equals("豬")){
            return R.drawable.zodiac_pig;
        }
        return -1;
    }
}
