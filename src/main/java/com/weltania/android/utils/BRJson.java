/*
 * Serialises an object's own declared instance fields to JSON text by reflection, keyed by field
 * name.
 */
package com.weltania.android.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class BRJson {
    private BRJson() {
    }

    /** A JSON object of the bean's instance fields; null fields are left out. */
    public static String toJson(Object bean) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                // put with a null value removes the key. After a failure, the fields put so far
                // are still returned.
                json.put(field.getName(), field.get(bean));
            }
        } catch (Exception e) {
            BRLogger.w(e);
        }
        return json.toString();
    }
}
