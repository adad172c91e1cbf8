/*
 * Pairs a section code with a root view and records whether that view is detached from its window.
 */
package oncc.packages.viewholder.bean;

import android.view.View;

public class ContentLREC
{
    private String sectionCode;
    private View rootView;
    /**
     * Starts true, so a new instance counts as detached until setDetachFromWindow(false) is
     * called.
     */
    private boolean isDetachFromWindow = true;

    /**
     * Stores the view reference it is given, so this object keeps that view alive for as long as
     * it is held.
     */
    public ContentLREC(String _sectionCode, View _rootView)
    {
        sectionCode = _sectionCode;
        rootView = _rootView;
    }

    public String getSectionCode()
    {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode)
    {
        this.sectionCode = sectionCode;
    }

    public View getRootView()
    {
        return rootView;
    }

    public void setRootView(View rootView)
    {
        this.rootView = rootView;
    }

    public boolean isDetachFromWindow()
    {
        return isDetachFromWindow;
    }

    public void setDetachFromWindow(boolean detachFromWindow)
    {
        isDetachFromWindow = detachFromWindow;
    }
}
