/*
 * Pairs a topic ARN with its subscription ARN, as stored in one database row.
 */
package oncc.packages.amazon;

public class Subscription
{
    public final String topicArn;
    public final String subscriptionArn;

    public Subscription(String topicArn, String subscriptionArn)
    {
        this.topicArn = topicArn;
        this.subscriptionArn = subscriptionArn;
    }
}
