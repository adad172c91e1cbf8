package oncc.packages.common;

/**
 * Implemented by the article page activities so that shared code can tell which one it runs in.
 */
public interface CommonClass {

    enum MyEnum {
        ContentPageActivity, ContentKeywordPageActivity, PushContentActivity
    }

    MyEnum getEnumType();
}
