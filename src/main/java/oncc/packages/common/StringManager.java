/*
 * Lenient converters. Each tries to parse a string into a JSON object or array, a Gson-mapped
 * object, a number, a boolean or a colour, and returns a supplied default (or 0 or "") when
 * parsing throws, including on null input. sha256enc hashes a string to lowercase hex.
 */
package oncc.packages.common;

import android.graphics.Color;

import com.google.gson.Gson;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringManager {

	/**
	 * A parse that succeeds but yields null returns null, not def. Gson does this for an empty
	 * string.
	 */
	public static <T> T optGson(String string, Class<T> cls, T def){
		T result = def;
		try{
			Gson gson = new Gson();
			result = gson.fromJson(string, cls);
		}catch(Exception e){
			result = def;
		}
		
		return result;
	}
	
	public static JSONObject optJSONObject(String string, JSONObject def){
		JSONObject result = def;
		try{
			result = new JSONObject(string);
		}catch(Exception e){
			result = def;
		}
		
		return result;
	}
	
	public static JSONArray optJSONArray(String string, JSONArray def){
		JSONArray result = def;
		try{
			result = new JSONArray(string);
		}catch(Exception e){
			result = def;
		}
		
		return result;
	}
	
	public static int optInt(String string){
		return optInt(string, 0);
	}
	
	public static int optInt(String string, int def){
		int result = def;
		try{
			result = Integer.parseInt(string);
		}catch(Exception e){
			result = def;
		}
		return result;
	}
	
	public static float optFloat(String string){
		return optFloat(string, 0);
	}
	
	/**
	 * def is an int and is widened to float on assignment.
	 */
	public static float optFloat(String string, int def){
		float result = def;
		try{
			result = Float.parseFloat(string);
		}catch(Exception e){
			result = def;
		}
		return result;
	}

	public static long optLong(String string){
        return optLong(string, 0L);
    }

    public static long optLong(String string, long def){
        long result = def;
        try{
            result = Long.parseLong(string);
        }catch(Exception e){
            result = def;
        }
        return result;
    }

    public static double optDouble(String string){
        return optDouble(string, 0);
    }

    public static double optDouble(String string, double def){
        double result = def;
        try{
            result = Double.parseDouble(string);
        }catch(Exception e){
            result = def;
        }
        return result;
    }

	public static String optString(String string){
		return optString(string, "");
	}
	
	/**
	 * Substitutes def only for null. An empty string is returned unchanged.
	 */
	public static String optString(String string, String def){
		String result = def;
		if(string != null){
			result = string;
		}
		return result;
	}
	
	/**
	 * Boolean.parseBoolean does not throw. It returns true only for "true" in any letter case and
	 * false for everything else, null included.
	 */
	public static boolean optBoolean(String string, boolean def){
		boolean result = def;
		try{
			result = Boolean.parseBoolean(string);
		}catch(Exception e){
			result = def;
		}
		return result;
	}

	public static int optColor(String string){
		return optColor(string, 0);
	}

	/**
	 * Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name and throws on anything else,
	 * which yields def. For example, "#FF0000" gives 0xFFFF0000, which is -65536.
	 */
	public static int optColor(String string, int def){
		int result = def;
		try{
			result = Color.parseColor(string);
		}catch(Exception e){
			result = def;
		}
		return result;
	}

	/**
	 * Hashes the UTF-8 bytes and writes each of the 32 digest bytes as two hex digits, giving 64
	 * lowercase characters. A null input throws inside the try and returns "".
	 */
	public static String sha256enc(String org) {
		String result = "";
		try {
			MessageDigest sh = MessageDigest.getInstance("SHA-256");
			byte[] rb = sh.digest(org.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();

			for (byte b: rb) {
				// Masking with 0xff turns a signed byte such as -1 into 255, so it prints as "ff"
				// rather than "ffffffff". A single digit such as "a" is padded to "0a" below.
				String s = Integer.toHexString(0xff & b);
				if (s.length() == 1)
					sb.append("0");
				sb.append(s);
				result = sb.toString();
			}
		}catch (Exception e){
			result = "";
		}

		return result;
	}
}
