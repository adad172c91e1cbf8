/*
 * Holds parsed video ad data: durations, tracking events, media files, and impression and
 * click-through URLs. Two methods go through the impression and click-through URLs and pass each
 * non-empty content through AppUtils.replaceHtmlAdvertisingId. They change the shared URL objects,
 * so the rewrite is seen only by code that reads the URLs after the call.
 */
package oncc.packages.jsondata.itvc.v1;

import android.text.TextUtils;

import oncc.packages.util.AppUtils;

public class ItvcV1 {
	private String[] duration;
	private Tracking[] tracking;
	private MediaFile[] mediaFile;

	private Impression[] impression;
	private ClickThrough[] clickThrough;


	public String[] getDuration() {
		return duration;
	}

	public void setDuration(String[] duration) {
		this.duration = duration;
	}

	public Tracking[] getTracking() {
		return tracking;
	}

	public void setTracking(Tracking[] tracking) {
		this.tracking = tracking;
	}

	public MediaFile[] getMediaFile() {
		return mediaFile;
	}

	public void setMediaFile(MediaFile[] mediaFile) {
		this.mediaFile = mediaFile;
	}

	public Impression[] getImpression() {
		return impression;
	}

	public void setImpression( Impression[] impression ) {
		this.impression = impression;
	}

	public void setImpressionAdvertisingId () {
		// Any exception, including one from a null URL element, ends the pass silently. URLs
		// already processed stay rewritten and the rest stay unchanged.
		try {
			if(impression != null) {
				// The loop's source expression refers to the field, because the loop variable with
				// the same name is in scope only inside the body.
				for(Impression impression : impression) {
					if(impression != null && impression.getURL() != null) {
						for(URL url : impression.getURL()) {
							if(!TextUtils.isEmpty(url.getContent())) {
								url.setContent(AppUtils.replaceHtmlAdvertisingId(url.getContent()));

							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}

	}
	/**
	 * Same rewrite for click-through entries, each of which holds a single URL rather than an
	 * array.
	 */
	public void setClickThroughAdvertisingId() {
		try {
			if(clickThrough != null) {
				for(ClickThrough clickThrough : clickThrough) {
					if(clickThrough != null && clickThrough.getURL() != null) {
						URL url = clickThrough.getURL();
						if(!TextUtils.isEmpty(url.getContent())) {
							url.setContent(AppUtils.replaceHtmlAdvertisingId(url.getContent()));
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	public ClickThrough[] getClickThrough() {
		return clickThrough;
	}

//********** Setter Methods **********
	public void setClickThrough(ClickThrough[] clickThrough) {
		this.clickThrough = clickThrough;
	}

	@Override
	public String toString() {
		// The arrays are concatenated directly, so they print as type and hash, not as their
		// elements.
		return "ClassPojo [duration = "+duration+", tracking = "+tracking+", mediaFile = "+mediaFile+", impression = "+impression+", clickThrough = "+clickThrough+"]";
	}
}
