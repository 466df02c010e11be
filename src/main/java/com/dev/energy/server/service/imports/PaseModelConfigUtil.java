package com.dev.energy.server.service.imports;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.dev.energy.server.annotation.UniqueKey;

/**
 * Reads the import configuration that the model classes carry.
 */
public class PaseModelConfigUtil {

	/** The names of the fields of the class and its superclasses that are marked as unique keys. */
	public List<String> getUKPropertyNameByClass(Class clazz) {
		List<String> names = new ArrayList<String>();
		// Walks up every superclass, so a key field declared in a superclass counts too; the
		// subclass's fields come first.
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				UniqueKey key = field.getAnnotation(UniqueKey.class);
				// A field marked with isUnique false is skipped.
				if (key != null && key.isUnique())
					names.add(field.getName());
			}
		}
		return names;
	}
}
