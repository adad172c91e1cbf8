/*
 * The caption and three image paths are private with no accessors, so code here cannot read them
 * after parsing.
 */
package oncc.packages.jsondata.content;

/**
 * "iphone80x50_photo_original": {"caption", "smallthumbnail", "thumbnail", "original"}.
 */
public class Iphone80x50_photo_original {
    private String caption;
    private String smallthumbnail;
    private String thumbnail;
    private String original;
}
