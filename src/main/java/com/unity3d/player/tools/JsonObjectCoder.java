/*
 * Converts JSON object text to a map and back. decode walks every key, turning nested objects into
 * maps by recursion and nested arrays into lists via JsonListCoder, so callers read plain Java
 * values by key.
 */
package com.unity3d.player.tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectCoder implements StringCoder<Map<String,?>, Void>{
    @Override
    public Map<String,?> decode(String value, Void config) {
        try {
            // A HashMap, so key order from the JSON text is not kept.
            Map<String,Object> dict = new HashMap<>();
            JSONObject jsonObject = new JSONObject(value);
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()){
                String key = keys.next();
                Object bean = jsonObject.get(key);
                if(bean instanceof JSONObject){
                    dict.put(key,decode(bean.toString(), config));
                } else if(bean instanceof JSONArray){
                    dict.put(key,new JsonListCoder().decode(bean.toString(),config));
                } else {
                    // Strings, numbers and booleans are stored as org.json parsed them; a JSON
                    // null is stored as JSONObject.NULL, not Java null.
                    dict.put(key,bean);
                }
            }
            return dict;
        } catch (JSONException e) {
            // Malformed text or a non-object top level is printed and yields null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String encode(Map<String, ?> params, Void config) {
        // Goes through the JSONObject map constructor, so the output's key order is not fixed.
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }
}
