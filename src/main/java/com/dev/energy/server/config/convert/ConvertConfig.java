package com.dev.energy.server.config.convert;

import java.lang.reflect.Member;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ognl.DefaultTypeConverter;
import ognl.TypeConverter;

/**
 * The converters that turn imported text into property values, by the property's class. Dates
 * are read as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; other classes have no
 * converter of their own.
 */
public class ConvertConfig {

	/**
	 * Longer patterns come first. parse(String) may stop before the end of the text, so a
	 * date-only pattern tried first would accept a date with a time and drop the time.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * Lookup is by exact class, so a subclass of Date finds no converter.
	 */
	private final Map<Class, TypeConverter> converters = new HashMap<Class, TypeConverter>();

	public ConvertConfig() {
		converters.put(Date.class, new DefaultTypeConverter() {
			public Object convertValue(Map context, Object target, Member member, String propertyName,
					Object value, Class toType) {
				// A Date passes through as it is. Blank text becomes null.
				if (value == null || value instanceof Date)
					return value;
				String text = value.toString().trim();
				if (text.length() == 0)
					return null;
				for (String pattern : DATE_PATTERNS) {
					try {
						// A new format is made on every call because SimpleDateFormat keeps state
						// while parsing. Non-lenient parsing rejects out-of-range fields.
						SimpleDateFormat format = new SimpleDateFormat(pattern);
						format.setLenient(false);
						return format.parse(text);
					} catch (ParseException e) {
						// try the next pattern
					}
				}
				throw new IllegalArgumentException("Not a date: " + text);
			}
		});
	}

	/** The converter for the class, or null when values of it need none. */
	public TypeConverter getConvert(Class clazz) {
		return converters.get(clazz);
	}
}
