/*
 * Callback base for epaper data requests. Each method has an empty body, so a subclass overrides
 * only the ready and error events it needs. The events cover publications and their info, issues,
 * sections, large images, issue downloads, and deleting all publications.
 */
package oncc.packages.epaper;

import java.util.List;

public abstract class DataSourceListener {
    //pub
    public void getAllPubsReady(List<Object> models){

    }
    public void getAllPubsError(int error, String message){

    }

    //pub's info
    public void getAllPubsInfoReady(List<Object> infos){

    }
    public void getAllPubsInfoError(int error, String message){

    }

    //issue
    public void getIssueReady(Object model){

    }
    /**
     * Issue-level errors carry the issue's uid and issue code along with the error number and
     * message.
     */
    public void getIssueError(String uid, String issueCode, int error, String message){

    }

    //section
    public void getSectionsReady(List<Object> sections){

    }
    public void getSectionsError(String uid, String issueCode, int error, String message){

    }

    //large image
    public void loadLargeImageReady(String page){}
    public void loadLargeImageError(String uid, String issueCode, String displaySection, String imageName, int error, String message){}

    //download
    public void startDownloadIssueReady(Object model){}
    public void startDownloadIssueError(String uid, String issueCode, int error, String message){}
    public void pauseDownloadIssueReady(Object model){}
    public void pauseDownloadIssueError(String uid, String issueCode, int error, String message){}
    public void finishDownloadIssue(Object model){}

    //delete
    public void deleteAllPubsFinished(){}
}
