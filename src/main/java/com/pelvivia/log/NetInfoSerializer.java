/*
 * Converts a NetInfoData object into a flat JSON object by reflection. It takes every String-typed
 * field declared on its class and on each superclass below Object, keyed by field name.
 */
package com.pelvivia.log;

import com.pelvivia.model.NetInfoData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetInfoSerializer {

    public JSONObject toJson(NetInfoData net) {
        JSONObject data = new JSONObject();
        List<Class> classes = new ArrayList<Class>();
        // A null argument yields an empty object rather than null.
        if (net == null) {
            return data;
        }

        Class clazz = net.getClass();
        // Walks up from the runtime class, most-derived first, and stops before Object, so
        // Object's own fields are never read.
        while (!Object.class.getName().equals(clazz.getName())) {
            classes.add(clazz);
            clazz = clazz.getSuperclass();
        }

        if (classes.size() == 0) {
            return data;
        }

        try {
            for (Class cl : classes) {
                Field[] fields = cl.getDeclaredFields();

                for (Field field : fields) {
                    // Only fields whose declared type is exactly String are copied; fields of
                    // other types are skipped.
                    if (field.getType() == String.class) {
                        String value = (String) field.get(net);
                        String name = field.getName();
                        if (value == null) {
                            // Null strings become empty strings, so every copied field appears in
                            // the output.
                            value = "";
                        }

                        // Superclasses are visited after subclasses, so a same-named field in a
                        // superclass overwrites the subclass value.
                        data.put(name, value);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the walk, and the object is returned with whatever fields were put
            // before it.
            e.printStackTrace();
        }

        return data;
    }

}
