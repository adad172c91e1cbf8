/*
 * Downloads cover and logo images for e-paper issues in the background and records each finished
 * download in preferences, so it is not fetched again. download builds a URL and target file from
 * the issue and type, returns early if that URL is already in flight or already flagged, and
 * otherwise enqueues an asynchronous OkHttp request. A shared set of in-flight URLs, touched only
 * under this instance's lock, stops duplicate concurrent requests for one URL.
 * downloadCoverFromVersionUpgrade walks the stored publications and calls download for issues
 * already marked downloaded. A separate boolean preference records whether that pass is still
 * needed.
 */
package oncc.packages.epaper;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import oncc.packages.core.App;
import oncc.packages.epaper.database.DBQueryHelper;
import oncc.packages.epaper.imageloader.Utils;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.Publication;
import oncc.packages.epaper.remotedata.FlushedInputStream;
import oncc.packages.http_request.OkHttpClientManager;
import oncc.packages.storage.PrefManager_apply;
import oncc.packages.storage.PrefManager_epaper;
import oncc.packages.util.AppUtils;

public class EPaperCoverLogoDownloadManager {
	/**
	 * URLs with a request in flight: added before enqueueing and removed by either callback.
	 */
	private HashSet<String> workingSets;
	private static EPaperCoverLogoDownloadManager instance;
	public static final String PREF_VERSION_UPDATE_NEED_DOWNLOAD = "PREF_VERSION_UPDATE_NEED_DOWNLOAD";
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static EPaperCoverLogoDownloadManager getInstance(){
		if(instance==null)
			instance= new EPaperCoverLogoDownloadManager();
		return instance;
	}
	
	public void download(final Issue issue,final String type){
		// Publication code and date are required because getSavedDownloadName builds the flag key
		// from them.
		if(issue==null||TextUtils.isEmpty(type))
			return;
		else if(TextUtils.isEmpty(issue.getPublicationDate())||TextUtils.isEmpty(issue.getPublicationCode()))
			return;
		
		final String url = EPaperUtil.getDownloadUrl(issue, type);
		final File file = EPaperUtil.getDownloadFile(issue, type);
		// The check and the add happen under one lock, so two threads asking for the same URL
		// cannot both enqueue it.
		synchronized (this) {
		if(getWorkingSets().contains(url)||isDownloaded(issue,type)||file==null)
			return;
		
        getWorkingSets().add(url);
		}
        
        final Request request = new Request.Builder().url(url).build();

        // enqueue returns at once and the callbacks run later on an OkHttp thread, so the caller
        // gets no result.
        OkHttpClientManager.getEpaperClientInstance().newCall(request).enqueue(new Callback() {
	    	 @Override
             public void onFailure(Call call, IOException e) {
	    		 // Only the URL is released and no flag is saved, so a later call retries.
	    		 synchronized (EPaperCoverLogoDownloadManager.this) {
	    			 getWorkingSets().remove(url);
	    		 }
             }
             @Override
             public void onResponse(Call call, Response response) 
             {
               ResponseBody body = response.body();
               FlushedInputStream inputstream = null;
               OutputStream output = null;
                try {
                	// A non-successful status jumps to the finally block before any file is
                	// created or flag saved.
                	if (!response.isSuccessful())
                        throw new IOException("Unexpected code " + response);
                	// FileOutputStream below overwrites any existing content.
                	if (!file.exists()) {
                		file.createNewFile();
	                }
                	
                	body = response.body();
                    inputstream = new FlushedInputStream(body.byteStream());

        			//read image stream
        			output = new FileOutputStream(file);
        			// The flag is saved only if the whole copy finished without throwing.
        			Utils.CopyStream(inputstream, output);
        			//save downloaded status
        			saveDownloadStatus(issue,type);
                } catch (Exception ignored) {
                } finally {
                	try {
                    	if (body != null)
                            body.close();
                    	
                    	if(inputstream != null)
                    		inputstream.close();
                    	
                    	if(output != null)
                    		output.close();
                    	// Releasing the URL here lets later calls be gated only by isDownloaded.
                    	synchronized (EPaperCoverLogoDownloadManager.this) {
                    		getWorkingSets().remove(url);
                    	}
                	} catch(Exception ignored){
                		
                	}
                }
             }
         });
	            
	}
	/**
	 * download function - this function is called when it is upgraded to new version.
	 */
	public void downloadCoverFromVersionUpgrade(){
		try{
			DBQueryHelper dBQueryHelper = new DBQueryHelper(App.getInstance());
			List<Object> allPubs = dBQueryHelper.getAllPubs();
			if(AppUtils.isValidList(allPubs)){
				// loop through all pub&issue
				for(Object pub : allPubs){
					// Entries that are not Publications, or that have no issue list, are skipped.
					if(pub!=null&&pub instanceof Publication&&((Publication) pub).getIssues()!=null){
						Publication publication = ((Publication) pub);
						for(int i=0;i<publication.numberOfIssues();i++){
							Issue issue = publication.getIssue(i);
							if(issue==null)
								continue;
							// check is this issue download?
							if(issue.getDownLoadStatus()==Model.DOWNLOADED){
								try {
									//download cover and logo
									EPaperCoverLogoDownloadManager.getInstance().download(issue, "COVER");
									// Logos come only from the issue at index 0, and only when
									// isOdn is false.
									if(!issue.isOdn()&&i==0)
									{
										//download logo for magazine
										EPaperCoverLogoDownloadManager.getInstance().download(issue, "MAGAZINE_LOGO");
										EPaperCoverLogoDownloadManager.getInstance().download(issue, "ISSUE_LOGO");
										
									}
								} catch (Exception ignored) {
								}
							}
						}
					}
				}
			}
		} catch (Exception ignored) {
		}
		
	}
	/**
	 * Created lazily; callers in this class call it while holding the instance lock.
	 */
	HashSet<String> getWorkingSets() {
		if (workingSets == null) {
			workingSets = new HashSet<String>();
		}

		return workingSets;
	}
	void saveDownloadStatus(Issue issue,String type){
		try{
			// Any non-empty value counts as downloaded in isDownloaded.
			PrefManager_epaper.putString(getSavedDownloadName(issue,type), "1");
		} catch(Exception ignored){}
	}
	/**
	 * An exception during lookup counts as not downloaded, so the image is fetched again.
	 */
	boolean isDownloaded(Issue issue,String type){
		try{
			String savedDownloadName = getSavedDownloadName(issue,type);
			String download = PrefManager_epaper.getString(savedDownloadName, "");
			return !(TextUtils.isEmpty(download));
		} catch(Exception ignored){}
		return false;
	}
	/**
	 * Clears only the flag, so the next download call refetches; the file is left in place.
	 */
	public void removeDownloadStatus(Issue issue,String type){
		try {
			PrefManager_epaper.remove(getSavedDownloadName(issue, type));
		} catch(Exception ignored){}
	}
	public void clearDownloadStatus(boolean isSync) {
		try{
			PrefManager_epaper.clear(isSync);
		} catch(Exception ignored){}
	}
	String getSavedDownloadName(Issue issue,String type){
		// Code "P1", date "D1", type "COVER" gives the key "P1D1COVER".
		return issue.getPublicationCode()+issue.getPublicationDate()+type;
	}
	
	public static void setVersionUpgradeNeedDownload(boolean needUpdate){
		try{
			PrefManager_apply.putBoolean(PREF_VERSION_UPDATE_NEED_DOWNLOAD, needUpdate);
		}catch(Exception ignored){}
	}
	/**
	 * Returns false when the preference is unset or the read throws.
	 */
	public static boolean isVersionUpgradeNeedDownload(){
		boolean result = false;
		try{
			result = PrefManager_apply.getBoolean(PREF_VERSION_UPDATE_NEED_DOWNLOAD, false);
		}catch(Exception ignored){}
		return result;
	}
}
