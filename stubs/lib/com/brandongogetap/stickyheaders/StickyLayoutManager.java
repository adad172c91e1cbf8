// Stand-in for brandongogetap stickyheaders (not served): StickyLayoutManager, a vertical LinearLayoutManager fed by a
// StickyHeaderHandler. Header rows scroll with the list here; they are not pinned.
package com.brandongogetap.stickyheaders;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

public class StickyLayoutManager extends LinearLayoutManager {
    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
    }
}
