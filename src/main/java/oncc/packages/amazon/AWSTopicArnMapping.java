package oncc.packages.amazon;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import oncc.packages.common.DeviceUuidFactory;
import oncc.packages.core.App;
import oncc.packages.log.CLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the user's notification settings into topic keys, looks each key up in a JSON asset to get
 * a topic ARN, and compares the result with stored subscriptions to decide what to subscribe and
 * what to unsubscribe.
 */
public class AWSTopicArnMapping
{
    private static AWSTopicArnMapping  _ins;
    private JSONObject _jsonMap;
    private AWSTopicArnMapping()
    {

    }

    /**
     * Created on the first call; every later call returns the same instance, so the parsed JSON
     * map is shared.
     */
    public static AWSTopicArnMapping getInstance()
    {
        if (_ins == null)
        {
            _ins = new AWSTopicArnMapping();
        }

        return _ins;
    }

    /**
     * A null list does nothing. Rows are deleted by topic ARN only, so the subscription ARN is
     * passed as null.
     */
    private void removeCurrentSubscription(SubcriptionDBHelper db, List<Subscription> currentSubscription)
    {
        if(currentSubscription != null)
        {
            // Remove each current subscription from the local database by topic ARN
            for(int i=0; i<currentSubscription.size(); i++)
            {
                db.removeByTopicArn(new Subscription(currentSubscription.get(i).topicArn, null));
            }
        }
    }

    /**
     * Both stored lists stay empty and the database is never read. Every matched ARN is therefore
     * returned for subscription, and the unsubscribe list is always empty.
     */
    public SubscriptionPair getSubscriptionPairForTokenUpdate(Context context, AWSSettingMap settingMap)
    {
        // All subscription both Add list or unsubscribe
        List<Subscription> currentSubscription = new ArrayList<Subscription>();

        // Previous topic ARN that is registered before
        ArrayList<String> currentTopicArnList = new ArrayList<String>();


        // Topic keys built from the user setting
        ArrayList<String> topicKeyList = new ArrayList<String>();


        // Now we start filtering by building the topic key, such as "hk_tc_loc_sound"

        /******************* Version (Pick One) *******************/
        boolean verHk = settingMap.get_verHk();
        boolean verCn = settingMap.get_verCn();
        boolean verTw = settingMap.get_verTw();

        /******************* Language (Pick One) *******************/
        boolean tChi= settingMap.get_tChi();
        boolean sChi= settingMap.get_sChi();

        /******************* News Category (Multiple) *******************/
        boolean news = settingMap.get_news();
        boolean ent = settingMap.get_ent();
        boolean fin = settingMap.get_fin();
        boolean sport = settingMap.get_sport();
        boolean life = settingMap.get_life();
        boolean hrs = settingMap.is_hrs();
        boolean vid = settingMap.get_vid();

        /******************* Survey (Allow/Disallow) *******************/
        boolean survey = settingMap.get_survey();

        /******************* Sound (Allow/Disallow) *******************/
        boolean noSound = settingMap.get_mute();

        // Null when the asset does not parse.
        JSONObject jsonMap = get_jsonMap(context);

        // Build the news category topic keys
        if (news | ent | fin | sport | life | hrs | vid)
        {
            //The first part is for country name.  e.g. "hk"
            String part1 = "hk";
            // The country falls back in this order: "hk" if set, then "cn", then "tw". When no
            // flag is set the country stays "hk".
            if (!verHk)
            {
                if (verCn)
                {
                    part1 = "cn";
                }
                else if (verTw)
                {
                    part1 = "tw";
                }
            }

            // The second part is for Laguage.  e.g. "tc"
            String part2 = "tc";
            // "sc" applies only when traditional is off and simplified is on. Otherwise the
            // language is "tc".
            if (!tChi)
            {
                if (sChi)
                {
                    part2 = "sc";
                }
            }

            // The 4th part is for sound/nosound
            String part4 = "sound";
            if (noSound)
            {
                part4 = "nosound";
            }


            String key;
            if (news)
            {
                // Example: Cn, simplified and muted give "cn_sc_loc_nosound". Keys are added in
                // the order loc, ent, fin, spt, lfs, hrs, vid.
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "loc")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }

            if (ent)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "ent")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
            if (fin)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "fin")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
            if (sport)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "spt")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
            if (life)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "lfs")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
            if (hrs)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "hrs")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
            if (vid)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "vid")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }

        }

        // Decide the survey topic key for subscription/skip
        // First part is "sur" as survey
        // Second part is the last character of the device UUID
        // 3rd part is language
        // 4th part is sound/nosound
        if(survey)
        {
            DeviceUuidFactory factory = new DeviceUuidFactory(context);

            String part1 = "sur";
            String part3 = "tc";
            if (!tChi)
            {
                if (sChi)
                {
                    part3 = "sc";
                }
            }
            String part4 = "sound";
            if (noSound)
            {
                part4 = "nosound";
            }

            String part2 = "dummy";
            try
            {
                String uString = "";
                UUID u = factory.getDeviceUuid();
                if (u != null)
                {
                    uString = u.toString();
                }

                CLog.d("aws", "uuid = "+u);

                // UUID.toString() ends in a lowercase hex digit, so the key falls into one of 16
                // groups. For example, a UUID ending in "c" gives "sur_c_tc_sound". A null UUID
                // leaves an empty string, substring(-1) throws, and the catch sets "dummy".
                part2 = uString.substring(uString.length()-1);
                if (!"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-".contains(part2))
                {
                    part2 = "dummy";
                }


            }
            catch (Exception ex)
            {
                part2 = "dummy";
            }

            String surveyKey = "<survey>_<hashValue>_<language>_<sound>".replace("<survey>", part1)
                    .replace("<hashValue>", part2)
                    .replace("<language>", part3)
                    .replace("<sound>", part4);
           

            topicKeyList.add(surveyKey);

        }



        ArrayList<String> subscriptionTopicArnList = new ArrayList<String>();
        ArrayList<String> matchedTopicArnList = new ArrayList<String>();
        String newTopicArn;


        // Lookup JSON map on what are matched topic arn according to the user setting
        for(int i=0; i<topicKeyList.size(); i++)
        {
            // A key missing from the map gives an empty string, which is passed on like any other
            // ARN.
            newTopicArn = jsonMap.optString(topicKeyList.get(i));

            matchedTopicArnList.add(newTopicArn);

            // Check if the topic ARN of new list is already stored
            // Make a subscription list if the topic ARN is not found in the current stored arn
            if( !containsValue(currentTopicArnList, newTopicArn) )
            {
                subscriptionTopicArnList.add(newTopicArn);
            }


        }



        // Make unsubscription list by removing the overlap arn from the current registered arn
        ArrayList<String> unsubscribeList = new ArrayList<String>();
        String currentTopicArn;
        for(int i=0; i<currentSubscription.size(); i++)
        {
            currentTopicArn = currentSubscription.get(i).topicArn;
            // ARNs are compared ignoring case. A stored ARN with no matching setting is
            // unsubscribed.
            if(!containsValue(matchedTopicArnList, currentTopicArn))
            {
                unsubscribeList.add(currentTopicArn);
            }
        }



        SubscriptionPair subscriptionPair = new SubscriptionPair(subscriptionTopicArnList, unsubscribeList);


        return subscriptionPair;


    }

    /**
     * Same key building as the token-update path, but compared against the rows stored in the
     * database. With resetSubscription, all stored rows are deleted and treated as absent:
     * everything matched is returned for subscription and nothing for unsubscription. New rows are
     * not written here.
     */
    public SubscriptionPair getSubscriptionPair(Context context, AWSSettingMap settingMap, boolean resetSubscription)
    {
        SubcriptionDBHelper db = new SubcriptionDBHelper(context);

        // All subscription both Add list or unsubscribe
        List<Subscription> currentSubscription = db.getFullList();

        // If requested, remove the stored subscriptions from the local database and start from an empty list
        if(resetSubscription)
        {
            // This must run before the clear, because it walks the list. Clearing first would
            // delete no rows.
            removeCurrentSubscription(db, currentSubscription);

            // Clear subscription list
            currentSubscription.clear();
        }



        // Previous topic ARN that is registered before
        ArrayList<String> currentTopicArnList = new ArrayList<String>();
        for(int i=0; i<currentSubscription.size(); i++)
        {
            currentTopicArnList.add(currentSubscription.get(i).topicArn);
        }


        // Topic keys built from the user setting
        ArrayList<String> topicKeyList = new ArrayList<String>();


        // Now we start filtering by building the topic key, such as "hk_tc_loc_sound"

        /******************* Version (Pick One) *******************/
        boolean verHk = settingMap.get_verHk();
        boolean verCn = settingMap.get_verCn();
        boolean verTw = settingMap.get_verTw();

        /******************* Language (Pick One) *******************/
        boolean tChi= settingMap.get_tChi();
        boolean sChi= settingMap.get_sChi();

        /******************* News Category (Multiple) *******************/
        boolean news = settingMap.get_news();
        boolean ent = settingMap.get_ent();
        boolean fin = settingMap.get_fin();
        boolean sport = settingMap.get_sport();
        boolean life = settingMap.get_life();
        boolean hrs = settingMap.is_hrs();
        boolean vid = settingMap.get_vid();

        /******************* Survey (Allow/Disallow) *******************/
        boolean survey = settingMap.get_survey();

        /******************* Sound (Allow/Disallow) *******************/
        boolean noSound = settingMap.get_mute();

        JSONObject jsonMap = get_jsonMap(context);

        // Build the news category topic keys
        if (news | ent | fin | sport | life | hrs | vid)
        {
            //The first part is for country name.  e.g. "hk"
            String part1 = "hk";
            if (!verHk)
            {
                if (verCn)
                {
                    part1 = "cn";
                }
                else if (verTw)
                {
                    part1 = "tw";
                }
            }

            // The second part is for Laguage.  e.g. "tc"
            String part2 = "tc";
            if (!tChi)
            {
                if (sChi)
                {
                    part2 = "sc";
                }
            }

            // The 4th part is for sound/nosound
            String part4 = "sound";
            if (noSound)
            {
                part4 = "nosound";
            }


            String key;
            if (news)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "loc")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }

            if (ent)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "ent")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
            if (fin)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "fin")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
            if (sport)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "spt")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
            if (life)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "lfs")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }

            if (hrs)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "hrs")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
            if (vid)
            {
                key = "<country>_<language>_<category>_<sound>".replace("<country>", part1)
                        .replace("<language>", part2)
                        .replace("<category>", "vid")
                        .replace("<sound>", part4);

                topicKeyList.add(key);
            }
        }

        // Decide the survey topic key for subscription/skip
        // First part is "sur" as survey
        // Second part is the last character of the device UUID
        // 3rd part is language
        // 4th part is sound/nosound
        if(survey)
        {
            DeviceUuidFactory factory = new DeviceUuidFactory(context);

            String part1 = "sur";
            String part3 = "tc";
            if (!tChi)
            {
                if (sChi)
                {
                    part3 = "sc";
                }
            }
            String part4 = "sound";
            if (noSound)
            {
                part4 = "nosound";
            }

            String part2 = "dummy";
            try
            {
                String uString = "";
                UUID u = factory.getDeviceUuid();
                if (u != null)
                {
                    uString = u.toString();
                }

                CLog.d("aws", "uuid = "+u);

                part2 = uString.substring(uString.length()-1);
                if (!"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-".contains(part2))
                {
                    part2 = "dummy";
                }

            }
            catch (Exception ex)
            {
                part2 = "dummy";
            }

            String surveyKey = "<survey>_<hashValue>_<language>_<sound>".replace("<survey>", part1)
                .replace("<hashValue>", part2)
                .replace("<language>", part3)
                .replace("<sound>", part4);

            topicKeyList.add(surveyKey);

        }



        ArrayList<String> subscriptionTopicArnList = new ArrayList<String>();
        ArrayList<String> matchedTopicArnList = new ArrayList<String>();
        String newTopicArn;


        // Lookup JSON map on what are matched topic arn according to the user setting
        for(int i=0; i<topicKeyList.size(); i++)
        {
            newTopicArn = jsonMap.optString(topicKeyList.get(i));

            matchedTopicArnList.add(newTopicArn);

            // Check if the topic ARN of new list is already stored
            // Make a subscription list if the topic ARN is not found in the current stored arn
            if( !containsValue(currentTopicArnList, newTopicArn) )
            {
                subscriptionTopicArnList.add(newTopicArn);
            }


        }



        // Make unsubscription list by removing the overlap arn from the current registered arn
        ArrayList<String> unsubscribeList = new ArrayList<String>();
        String currentTopicArn;
        for(int i=0; i<currentSubscription.size(); i++)
        {
            currentTopicArn = currentSubscription.get(i).topicArn;
            if(!containsValue(matchedTopicArnList, currentTopicArn))
            {
                unsubscribeList.add(currentTopicArn);
            }
        }



        SubscriptionPair subscriptionPair = new SubscriptionPair(subscriptionTopicArnList, unsubscribeList);


        return subscriptionPair;


    }


    /**
     * Reverse lookup that ignores case. It returns the first matching key in JSONObject iteration
     * order, or null if no value matches.
     */
    public String getkey_byTopicArn(Context context, String topicArn)
    {
        JSONObject jsonMap = get_jsonMap(context);
        String key = null;

        Iterator iterator = jsonMap.keys();
        while (iterator.hasNext())
        {
            key = (String)iterator.next();

            if (jsonMap.optString(key).equalsIgnoreCase(topicArn))
            {
                return key;
            }
        }

        return null;
    }

    /**
     * A null list gives false. The comparison ignores case, and a null topicArn never matches.
     */
    public boolean containsValue(List<String >topicList, String topicArn)
    {
        if (topicList == null)
        {
            return false;
        }
        for (int i=0; i<topicList.size(); i++)
        {
            if (topicList.get(i).equalsIgnoreCase(topicArn))
                return true;
        }

        return false;
    }


    /**
     * The map is cached only after a successful parse. If parsing fails, null is returned and the
     * next call reads the asset again.
     */
    private JSONObject get_jsonMap(Context context)
    {
        if (_jsonMap != null)
        {
            return _jsonMap;
        }

        String json = App.getInstance().getStringFromAssets("android_oncc_arn_mapping.js");

        try
        {
            _jsonMap = new JSONObject(json);

        }
        catch (JSONException ex)
        {
            return null;
        }

        return _jsonMap;
    }


}
