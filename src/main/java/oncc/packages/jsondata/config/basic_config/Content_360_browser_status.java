/*
 * Holds a list of domain strings and one boolean flag, each a plain property with a getter and
 * setter and no logic linking them.
 */
package oncc.packages.jsondata.config.basic_config;

public class Content_360_browser_status {

    private String[] domain_360_arr;

    private boolean content_360_2localbrowser;

    public String[] getDomain_360_arr() {
        return domain_360_arr;
    }

    public void setDomain_360_arr(String[] domain_360_arr) {
        this.domain_360_arr = domain_360_arr;
    }

    public boolean isContent_360_2localbrowser() {
        return content_360_2localbrowser;
    }

    public void setContent_360_2localbrowser(boolean content_360_2localbrowser) {
        this.content_360_2localbrowser = content_360_2localbrowser;
    }

    /**
     * Concatenating the array prints its type and identity hash, not the domains it holds.
     */
    @Override
    public String toString() {
        return "ClassPojo [domain_360_arr = " + domain_360_arr + ", content_360_2localbrowser = " + content_360_2localbrowser + "]";
    }
}
