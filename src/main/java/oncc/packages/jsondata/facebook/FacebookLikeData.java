package oncc.packages.jsondata.facebook;

/**
 * Graph API answer for a URL: {"share":{"share_count":...}}. share is absent when nothing was
 * shared.
 */
public class FacebookLikeData {
    private Share share;

    public Share getShare() {
        return share;
    }

    public static class Share {
        private String share_count;

        public String getShare_count() {
            return share_count;
        }
    }
}
