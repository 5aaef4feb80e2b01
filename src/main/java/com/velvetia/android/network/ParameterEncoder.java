/*
 * Flattens a JSONObject's top-level entries into either an &-joined name=value string or a String
 * map, reading each value through getString. Neither method URL-encodes. An entry whose read
 * throws is skipped silently, and order follows the object's key iterator.
 */
package com.velvetia.android.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ParameterEncoder
{
	public static String JsonToUrlParam(JSONObject json)
	{
		StringBuilder sb = new StringBuilder();

		for (Iterator<String> iter = json.keys(); iter.hasNext();)
		{
			try
			{
				String name = iter.next();
				String value = json.getString(name);

				// The separator goes before every entry after the first one written; for example,
				// {a:1, b:2} gives a=1&b=2.
				if (sb.length() > 0)
				{
					sb.append("&");
				}
				
				sb.append(name);
				sb.append("=");
				sb.append(value);
			} 
			catch (Exception e)
			{
				
			}
		}

		return sb.toString();
	}
	
	public static Map<String, String> JsonToMap(JSONObject json)
    {
        Map<String, String> map = new HashMap<String, String>();

        for (Iterator<String> iter = json.keys(); iter.hasNext();)
        {
            try
            {
                String name = iter.next();
                String value = json.getString(name);
                map.put(name, value);
            }
            catch (Exception e)
            {

            }
        }

        return map;
    }
}
