/*
 * Data holder for one editor-pick type, with a uuid, a Chinese name, a style and tracking names
 * behind read-only getters. No constructor or setter assigns the fields, so they stay null unless
 * a deserialiser fills them.
 */
package oncc.packages.jsondata.TopTenNewsData;

/**
 * One entry of editorpick/bknEditorPickTypes.js.
 */
public class EditorPickType {
    private String uuid;
    private String chiName;
    private String style;
    private String urchinName;
    private String gaName;
    private String gaChiName;

    public String getUuid() {
        return uuid;
    }

    public String getChiName() {
        return chiName;
    }

    public String getStyle() {
        return style;
    }

    public String getUrchinName() {
        return urchinName;
    }

    public String getGaName() {
        return gaName;
    }

    public String getGaChiName() {
        return gaChiName;
    }
}
