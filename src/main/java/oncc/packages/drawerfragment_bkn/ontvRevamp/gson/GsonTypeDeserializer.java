/*
 * Lets Gson read a JSON field that may hold either an array of objects or one lone object into a
 * List of the element class given at construction. Each element is handed back to the context, so
 * any other adapters for that class still apply.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonTypeDeserializer<T> implements JsonDeserializer<List<T>> {

    private final Class<T> typeParameterClass;

    public GsonTypeDeserializer(Class<T> typeParameterClass) {
        this.typeParameterClass = typeParameterClass;
    }

    @Override
    public List<T> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        List<T> jsonElementList = new ArrayList<>();
        if (jsonElement.isJsonArray()) {
            for (JsonElement je : jsonElement.getAsJsonArray()) {
                jsonElementList.add(context.<T>deserialize(je, typeParameterClass));
            }
        } else if (jsonElement.isJsonObject()) {
            // A lone object is wrapped into a one-element list, so {"a":1} gives a list of size 1.
            jsonElementList.add(context.<T>deserialize(jsonElement, typeParameterClass));
        } else {
            // Strings, numbers and booleans end here and throw an unchecked exception, which
            // aborts the whole parse.
            throw new RuntimeException("Unexpected JSON type: " + jsonElement.getClass());
        }
        return jsonElementList;
    }
}
