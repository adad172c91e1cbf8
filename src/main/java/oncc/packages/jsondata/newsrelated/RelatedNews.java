package oncc.packages.jsondata.newsrelated;

/**
 * One page of an event's article list (event_{eventId}_{page}.js): the event and its articles.
 */
public class RelatedNews {
    private Event[] event;
    private RelatedArticle[] article;

    public Event[] getEvent() {
        return event;
    }

    public RelatedArticle[] getArticle() {
        return article;
    }

    public static class Event {
        private String uuid;
        private String name;
        /** RELATED_NEWS or HOT_EVENT for an event whose list is shown. */
        private String status;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }
    }
}
