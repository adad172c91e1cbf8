package oncc.packages.amazon;

/**
 * 回報訂閱進度
 *
 */
public interface AWSSubscribeCallback
{
    /**
     * 訂閱開始
     */
    public void preExecute();

    /**
     * 訂閱結束
     * @param success
     */
    public void postExecute(boolean success);
}
