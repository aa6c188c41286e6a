/*
 * Converts JSON array text to a list and back. Nested objects become maps through JsonObjectCoder,
 * and nested arrays become lists by recursion, so results hold plain Java collections.
 */
package com.unity3d.player.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListCoder implements StringCoder<Collection<?>, Void> {
    @Override
    public Collection<?> decode(String value, Void config) {
        try {
            JSONArray array = new JSONArray(value);
            List objects = new ArrayList<>();
            for(int i=0 ; i<array.length() ; i++){
                // Anything that is not an object or array is added as org.json returns it,
                // including JSONObject.NULL for null entries.
                Object bean = array.get(i);
                if(bean instanceof JSONObject){
                    objects.add(new JsonObjectCoder().decode(bean.toString(),config));
                } else if(bean instanceof JSONArray){
                    objects.add(decode(bean.toString(), config));
                } else {
                    objects.add(bean);
                }
            }
            return objects;
        } catch (JSONException e) {
            // Malformed input is printed and null is returned instead of an exception, so callers
            // must check for null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String encode(Collection<?> params, Void config) {
        // No recursion of its own; the collection is handed to the JSONArray constructor as is.
        JSONArray array = new JSONArray(params);
        return array.toString();
    }
}
