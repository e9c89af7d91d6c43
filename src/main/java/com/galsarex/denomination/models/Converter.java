/*
 * Translates a denomination map to and from the JSON text kept in the cash_count_record column.
 * Writing stores each key with a string of the value and the count joined by a colon. Reading
 * parses each such string back and rebuilds the map in DenominationComparator order.
 */
package com.galsarex.denomination.models;

import android.util.Log;

import com.galsarex.denomination.dto.DenominationCountWithValue;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Converter {

    private static final String DELIMITER = ":";

    public static String fromMapToString(Map<String, DenominationCountWithValue> denominationMap) {
        JSONObject jsonObject = new JSONObject();
        for (String key : denominationMap.keySet()) {
            try {
                DenominationCountWithValue denominationCountWithValue = denominationMap.get(key);
                // Null entries are skipped, so their keys are absent from the stored JSON. A
                // JSONException is printed, and only that key is lost.
                if(denominationCountWithValue != null)
                jsonObject.put(key, denominationCountWithValue.getValue() + DELIMITER + denominationCountWithValue.getCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public static Map<String,DenominationCountWithValue> fromStingToMap(String denominationData) {
        // Built before parsing, so invalid JSON still returns an empty map rather than null. Since
        // only JSONException is caught, entries parsed before an error are kept.
        Map<String, DenominationCountWithValue> treeMap = new TreeMap<String, DenominationCountWithValue>(new DenominationComparator());
        try {
            JSONObject jsonObject = new JSONObject(denominationData);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String valueAndCount = jsonObject.getString(key);
                // For example, "500:3" splits into "500" and "3". These are parsed as integers and
                // passed in the order fromMapToString wrote them, value then count.
                String[] valueAndCountArray = valueAndCount.split(DELIMITER);
                treeMap.put(key, new DenominationCountWithValue(Integer.parseInt(valueAndCountArray[0]),Integer.parseInt(valueAndCountArray[1])));
            }
        } catch (JSONException e) {
            Log.e("Map conversion issue  ",e.getMessage());
        }
        return treeMap;
    }
}
