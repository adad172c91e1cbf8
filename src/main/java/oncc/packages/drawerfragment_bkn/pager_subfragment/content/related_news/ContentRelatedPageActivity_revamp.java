/*
 * Reuses ContentPageActivity unchanged under a separate class name, adding no members.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content.related_news;

import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;

public class ContentRelatedPageActivity_revamp extends ContentPageActivity {

}
