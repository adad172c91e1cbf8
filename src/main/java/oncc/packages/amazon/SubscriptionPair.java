/*
 * Holds two lists of topic ARNs, those to subscribe to and those to unsubscribe from. The getters
 * return the lists passed to the constructor, so callers share them.
 */
package oncc.packages.amazon;

import java.util.ArrayList;

public class SubscriptionPair
{
    private ArrayList<String> _subscriptionList;
    private ArrayList<String> _unsubscriptionList;

    public SubscriptionPair(ArrayList<String> subscriptionList, ArrayList<String> unsubscriptionList)
    {
        _subscriptionList = subscriptionList;
        _unsubscriptionList = unsubscriptionList;
    }

    public ArrayList<String> get_subscriptionList()
    {
        return _subscriptionList;
    }

    public ArrayList<String> get_unsubscriptionList()
    {
        return _unsubscriptionList;
    }
}
