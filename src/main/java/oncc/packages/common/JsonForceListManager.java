/*
 * Walks a JSON tree in place and, at every key path registered with forceList, wraps a non-array
 * value in a one-element JSONArray so that the path always holds an array. Paths must be
 * registered before formatObject runs. Each path is built from the root as "/" plus each key, and
 * array elements share their array's path, so "/items/name" matches name inside every element of
 * items.
 */
package oncc.packages.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonForceListManager
{
    private List<String> _forceList;

    public JsonForceListManager()
    {
        _forceList = new ArrayList<String>();
    }

    public void forceList(String jsonKeyPath)
    {
        this._forceList.add(jsonKeyPath);
    }

    public void formatObject(Object obj) throws JSONException
    {
        stacking(obj, "");
    }

    private void stacking(Object obj, String nowKey) throws JSONException
    {
        if (obj instanceof JSONObject)
        {
            JSONObject jobj = (JSONObject) obj;
            Iterator keys = jobj.keys();
            while (keys.hasNext())
            {
                String key = (String) keys.next();
                Object target = jobj.get(key);
                String nextnowKey = nowKey + "/" + key;
                if (this._forceList.contains(nextnowKey))
                {
                    if (target instanceof JSONArray)
                    {
                        stacking(target, nextnowKey);
                        continue;
                    }
                    else
                    {
                        // A single value is replaced by a one-element array, and the whole object
                        // is then walked again under the same parent path. On that pass the key
                        // holds an array and is descended into like any other.
                        JSONArray tt = new JSONArray();
                        tt.put(target);
                        jobj.put(key, tt);
                        stacking(jobj, nowKey);
                    }
                }
                else
                    stacking(target, nextnowKey);
            }
        }
        else if (obj instanceof JSONArray)
        {
            JSONArray ja = (JSONArray) obj;
            for (int i = 0; i < ja.length(); i++)
            {
                stacking(ja.get(i), nowKey);
            }
        }
    }
}
