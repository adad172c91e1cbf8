// Stand-in for brandongogetap stickyheaders (not served): StickyHeader marks the adapter items that are headers.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
