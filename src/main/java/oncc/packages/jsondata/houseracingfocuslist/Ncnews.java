/*
 * Groups a focus-list section: a content string, a section string and an array of RacingFocusNews
 * items. The getters and setters store and return the array reference itself without copying it,
 * so changes made through either side are shared.
 */
package oncc.packages.jsondata.houseracingfocuslist;

public class Ncnews
    {
        private String content;

        /**
         * May be null when nothing filled it; callers that iterate must check for that first.
         */
        private RacingFocusNews[] news;

        private String section;

        public String getContent ()
        {
            return content;
        }

        public void setContent (String content)
        {
            this.content = content;
        }

        public RacingFocusNews[] getNews ()
        {
            return news;
        }

        public void setNews (RacingFocusNews[] news)
        {
            this.news = news;
        }

        public String getSection ()
        {
            return section;
        }

        public void setSection (String section)
        {
            this.section = section;
        }

        /**
         * Concatenates the array itself, which prints its type and hash code rather than the
         * items, unlike RacingFocusNews.toString, which uses Arrays.toString.
         */
        @Override
        public String toString()
        {
            return "ClassPojo [content = "+content+", news = "+news+", section = "+section+"]";
        }
}
