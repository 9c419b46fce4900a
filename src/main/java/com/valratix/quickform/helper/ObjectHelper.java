/*
 * Reflection helpers that read and write fields by name, either as a Map's entries or as an
 * object's own declared fields, and that walk dot-separated paths through nested objects.
 * getPathValue and setPathValue split the path and call getValue for each hop, with setValue on
 * the last segment. traverseFields and setFields share doFields, which opens each declared field,
 * hands it to a callback and closes it again. Lookup errors are printed and become null or false
 * rather than being thrown.
 */
package com.valratix.quickform.helper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public class ObjectHelper {

	@SuppressWarnings("unchecked")
	public static boolean isWrapClass(Class clz) {  
	    try {  
	        // Wrapper classes such as Integer have a public static TYPE field holding a primitive
	        // class; any class without one throws here and yields false.
	        return ((Class) clz.getField("TYPE").get(null)).isPrimitive();  
	    } catch (Exception e) {  
	        return false;  
	    }  
	}  
	
	interface DealOneField {
		void doIt(Object obj, Field f);
	}

	private static void doFields(Object obj, DealOneField dealone) {
		// Only fields declared on the object's own class are visited, not inherited ones.
		Field[] fs = obj.getClass().getDeclaredFields();
		for (int i = 0; i < fs.length; i++) {
			try {
				Field f = fs[i];
				f.setAccessible(true); // 设置些属性是可以访问的
				dealone.doIt(obj, f);
				f.setAccessible(false);// 恢复设置
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public interface TraverseOneField {
		void doIt(String name, Object value);
	}

	public static void traverseFields(Object obj, final TraverseOneField visitor) {
		doFields(obj, new DealOneField() {
			public void doIt(Object obj, Field f) {
				try {
					visitor.doIt(f.getName(), f.get(obj));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			};
		});
	}

	public interface SetOneField {
		Object doIt(String name);
	}

	public static void setFields(Object obj, final SetOneField provider) {
		doFields(obj, new DealOneField() {
			public void doIt(Object obj, Field f) {
				try {
					f.set(obj, provider.doIt(f.getName()));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			};
		});
	}

	public static Object getPathValue(Object root, String path) {
		String[] segs = path.split("\\.");
		Object obj = root;
		// Any missing hop returns null, so an absent path and a stored null look the same; "a.b"
		// on a map {a:{}} gives null.
		for (int i = 0; i <= segs.length - 1; i++) {
			Object value = getValue(obj, segs[i]);
			if (value == null) return null;
			obj = value;
		}	
	    return obj;
	}
	
	public static boolean setPathValue(Object root, String path, Object value) {
		String[] segs = path.split("\\.");
		Object parent = root;
		// Walks every segment but the last to find the parent; for "a.b.c" it fetches a, then b,
		// and sets c on b.
		for(int i=0; i < segs.length - 1; i++) {
			Object so = getValue(parent, segs[i]);
			if (so == null) return false;
			parent = so;
		}
		return setValue(parent, segs[segs.length-1], value);
	}
	
	public static Object getValue(Object obj, String name) {
		Object value = null;
		if (obj instanceof Map) {
			value = ((Map)obj).get(name);
		}else {
			try {
				// getDeclaredField searches only the exact class, so an inherited field is not
				// found and null is returned.
				Field f = obj.getClass().getDeclaredField(name);
				f.setAccessible(true);
				value = f.get(obj);
				f.setAccessible(false);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	public static boolean setValue(Object obj, String name, Object value) {
		if (obj instanceof Map) {
			((Map)obj).put(name, value);
			return true;
		}else {
			try {
				Field f = obj.getClass().getDeclaredField(name);
				f.setAccessible(true);
				f.set(obj, value);
				f.setAccessible(false);
				return true;
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public static String[] getKeys(Object obj) {
		if (obj instanceof Map) {
			Set<String> keyset = ((Map)obj).keySet();
			String[] ret = new String[keyset.size()];
			keyset.toArray(ret);
			return ret;
		}else {
			Field[] fs = obj.getClass().getDeclaredFields();
			String[] ret = new String[fs.length]; 
			for(int i = 0; i < fs.length; i++) {
				ret[i] = fs[i].getName();
			}
			return ret;
		}
	}
	
}
