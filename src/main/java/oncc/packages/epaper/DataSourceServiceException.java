/*
 * Checked exception that carries an integer error code with its message; the one-argument
 * constructor gives it GENERIC_EXCEPTION.
 */
package oncc.packages.epaper;

/**
 * Exception thrown by the service layer 
 *
 */
public class DataSourceServiceException extends Exception {
	public static final int GENERIC_EXCEPTION = 900;
	public static final int NETWORK_NOT_AVAILABLE = 500;
	public static final int UNAUTHORIZED = 401;
	public static final int NOT_SUBSCRIBED = 402;
	public static final int SERVER_NOT_FOUND = 403;
	public static final int IMAGE_INVALID = 404;	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set once by the constructor and read through getErrCode, so callers can branch on the
	 * constants above.
	 */
	protected int errCode;
	public DataSourceServiceException(String description){
        this(GENERIC_EXCEPTION, description);
	}
	public DataSourceServiceException(int errCode, String message){
		super(message);
		this.errCode = errCode;
	}
	
	public int getErrCode(){
		return errCode;
	}
}
