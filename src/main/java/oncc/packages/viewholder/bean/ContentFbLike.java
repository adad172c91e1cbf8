package oncc.packages.viewholder.bean;

/**
 * Facebook like row of an article; it carries no data.
 */
public class ContentFbLike {
}
