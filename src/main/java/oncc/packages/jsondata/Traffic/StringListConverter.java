/*
 * Converts a string list to and from a JSON array string with Gson, so one entity field can be
 * stored in a single text column. Parse or write failures return null instead of throwing.
 */
package oncc.packages.jsondata.Traffic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringListConverter implements PropertyConverter<List<String>,String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {

        if (null != databaseValue) {
            try {
                // The anonymous TypeToken subclass keeps the generic List<String> type for Gson at
                // run time.
                return new Gson().fromJson(databaseValue, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        try {
            return new Gson().toJson(entityProperty);
        } catch (Exception e) {
        }
        return null;
    }
}
