package oncc.packages.viewholder.bean;

/**
 * Marker row for the lucky-number title and its reshuffle button; it carries no data.
 */
public class MarkSixRetry
{
}
