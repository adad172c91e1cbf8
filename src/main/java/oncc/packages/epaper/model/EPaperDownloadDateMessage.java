/*
 * Holds a message string, which the getter passes through AppUtils.nullToEmpty before returning
 * it.
 */
package oncc.packages.epaper.model;

import oncc.packages.util.AppUtils;

public class EPaperDownloadDateMessage {
	private String message;
	
	public EPaperDownloadDateMessage(String message) {
		super();
		this.message = message;
	}
	public String getMessage() {
		return AppUtils.nullToEmpty(message);
	}
}
