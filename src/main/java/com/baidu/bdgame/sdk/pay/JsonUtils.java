/*
 * Static helpers that decode bytes into a string and read typed values from JSON. parseJson
 * decodes through bytesToString and then parses with JSONTokener. Each opt helper reads one key
 * with JSONObject.opt. It returns null for a missing key, a JSON null, or a value of the wrong
 * type.
 */
package com.baidu.bdgame.sdk.pay;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils
{

    /**
     * Null data or an unsupported encoding gives null. Trimmed text not starting with { or [ comes
     * back as that string, so " ok " gives "ok". Otherwise the first value is returned, and
     * malformed JSON throws JSONException.
     */
    public static Object parseJson(byte[] data, String encoding)
            throws JSONException
    {
        Object result = null;
        if(data != null)
        {
            String text = bytesToString(data, encoding);
            if(text != null)
            {
                String jsonStr = text.trim();

                if(!jsonStr.startsWith("{") && !jsonStr.startsWith("["))
                {
                    return jsonStr;
                }
                result = (new JSONTokener(jsonStr)).nextValue();
                if(result == null)
                {
                    result = jsonStr;
                }
            }
        }
        return result;
    }

    /**
     * The encoding error is swallowed and null is returned, which parseJson passes on as null.
     */
    public static String bytesToString(byte[] data, String encoding)
    {
        String text = null;
        if(data != null)
        {
            try
            {
                text = new String(data, encoding);
            }
            catch(UnsupportedEncodingException e)
            {
            }
        }
        return text;
    }

    public static String optString(JSONObject json, String key)
    {
        Object value = json.opt(key);
        if(value == null || JSONObject.NULL.equals(value))
        {
            return null;
        }
        else
        {

            // Non-string values go through toString, so the number 5 gives "5" and a nested object
            // gives its JSON text.
            return value.toString();
        }
    }

    public static Boolean optBoolean(JSONObject json, String key)
    {
        Object value = json.opt(key);
        if(value == null || JSONObject.NULL.equals(value))
        {
            return null;
        }
        else if(value instanceof Boolean)
        {
            return (Boolean) value;
        }
        else
        {
            return null;
        }
    }

    /**
     * Parses via a US-locale NumberFormat, so JSON dot decimals are read the same on any device;
     * an unparsable value prints a trace and returns null.
     */
    public static Number optNumber(JSONObject json, String key)
    {
        Number result = null;
        Object value = json.opt(key);
        if(value == null || JSONObject.NULL.equals(value))
        {
            return null;
        }
        else
        {
            try
            {
                // Parsing stops at the first unusable character, so "12abc" gives 12. "1,000"
                // gives 1000 because of US grouping. A non-numeric value such as true throws,
                // which is caught, leaving null.
                result =
                        NumberFormat.getInstance(Locale.US).parse(value.toString());
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static JSONArray optJsonArray(JSONObject json, String key)
    {
        Object value = json.opt(key);
        if(value == null || JSONObject.NULL.equals(value))
        {
            return null;
        }
        else if(value instanceof JSONArray)
        {
            return (JSONArray) value;
        }
        else
        {
            return null;
        }
    }
}
