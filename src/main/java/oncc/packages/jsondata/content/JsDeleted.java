package oncc.packages.jsondata.content;

/**
 * The article file of a removed article: [{"status":"delete"}].
 */
public class JsDeleted {
    private String status;

    public String getStatus() {
        return status;
    }
}
