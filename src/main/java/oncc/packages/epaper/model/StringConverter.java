/*
 * Reads a Reader to its end in 1024-char chunks, returns the text as a String, and always closes
 * the reader.
 */
package oncc.packages.epaper.model;

import java.io.IOException;
import java.io.Reader;

public class StringConverter {

	public static String ReadertoString(Reader reader) throws IOException{
		StringBuffer sb = new StringBuffer(1024);
		char[] chars = new char[1024];
		int numChars = 0;
		try {
			while((numChars = reader.read(chars)) != -1){
				// Only the chars actually read are appended, so 2500 chars arrive as chunks of
				// 1024, 1024 and 452.
				sb.append(chars, 0, numChars);
			}
		} finally {
			// Runs in finally, so the reader is closed even when read throws.
			reader.close();
		}

		return sb.toString();
	}
}
