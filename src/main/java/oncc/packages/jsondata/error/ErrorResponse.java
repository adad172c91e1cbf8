/*
 * Carries one failure outcome: an error message, an empty-list flag or an MSCodeItem, each set by
 * its own constructor while the other fields keep their defaults.
 */
package oncc.packages.jsondata.error;

import oncc.packages.jsondata.config.MSCodeItem;

public class ErrorResponse {
	public String errorMsg;
	public boolean isEmptyList = false;
	public MSCodeItem msCodeItem;

	/**
	 * Delegates with an empty message, so errorMsg is an empty string here rather than null.
	 */
	public ErrorResponse() {
		this("");
	}
	
	public ErrorResponse(boolean _isEmptyList) {
		isEmptyList = _isEmptyList;
	}
	
	public ErrorResponse(String _errorMsg) {
		isEmptyList = false;
		errorMsg = _errorMsg;
	}
	
	public ErrorResponse(MSCodeItem _msCodeItem) {
		isEmptyList = false;
		msCodeItem = _msCodeItem;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}
	
	public void setErrorMsg(String _errorMsg) {
		errorMsg = _errorMsg;
	}
}
