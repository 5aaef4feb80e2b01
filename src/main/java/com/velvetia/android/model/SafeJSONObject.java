/*
 * copy passes each key of another JSONObject through the overridden put, replacing values under
 * equal keys. Failed lookups give null, -1 or false, so a stored -1 or false cannot be told apart
 * from a missing or mistyped key. put returns this even when storing fails.
 */
package com.velvetia.android.model;

import java.util.Iterator;

import org.json.JSONObject;

// JSONObject whose accessors return defaults instead of throwing
public class SafeJSONObject extends JSONObject {

	public void copy(JSONObject object) {
		Iterator<String> iterator = object.keys();
		
		while(iterator.hasNext()) {
			String key = iterator.next();
			try {
				this.put(key, object.get(key));
			} catch(Exception e) {}
		}
	}
	
	public Object get(String key) {
		try {
			return super.get(key);
		} catch (Exception e) {
			return null;
		}
	}	
	
	public int getInt(String key) {
		try {
			return super.getInt(key);
		} catch (Exception e) {
			return -1;
		}
	}
	
	public boolean getBoolean(String key) {
		try {
			return super.getBoolean(key);
		} catch (Exception e) {
			return false;
		}
	}
	
	public JSONObject put(String key, Object object) {
		try {
			super.put(key, object);
		} catch (Exception e) {
		}
		
		return this;	
	}
}
