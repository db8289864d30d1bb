// Stand-in for the maker's JSON path reader, which no registry serves.
package com.ez.json.tools.binding;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class Path {

	/**
	 * Follows the dotted path through Maps. Where the value found is a List, index picks its element.
	 * Returns the value as the class asked for, or null where the path is absent.
	 */
	public static Object getObject(Object data, String path, Class<?> type, int index) {
		Object value=data;
		for(String key : path.split("\\.")) {
			if(!(value instanceof Map)) return null;
			value=((Map<?, ?>)value).get(key);
		}
		if(value instanceof List) {
			List<?> list=(List<?>)value;
			value=index<list.size() ? list.get(index) : null;
		}
		if(value==null || type.isInstance(value)) return value;
		if(type==BigDecimal.class && value instanceof Number) return new BigDecimal(value.toString());
		return type.cast(value);
	}
}
