/*
 * Finds, by reflection, the annotated widget fields of a class. findFields walks from the given
 * class up through its superclasses, stopping before Widget or Object. At each level,
 * collectFields gathers final, non-synthetic fields typed as Widget or Widget arrays that carry
 * one of the seven marker annotations. Any field whose type is a Screen or ButtonDialog is then
 * dropped.
 */
package app.ui2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import app.binding.FieldToggle;
import app.binding.IntValue;
import app.dialog.ButtonDialog;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.screen3.Screen;
import app.ui.view.Widget;

public class FieldScanner {
	private static void collectFields(List<Field> out, Class<?> cls) {
		Field[] fields = cls.getDeclaredFields();

		for (int i = 0, fieldsLength = fields.length; i < fieldsLength; i++) {
			boolean isWidget = Widget.class.isAssignableFrom(fields[i].getType());
			boolean isWidgetList = fields[i].getType().isArray() && Widget.class.isAssignableFrom(fields[i].getType().getComponentType());
			if ((isWidget || isWidgetList) && Modifier.isFinal(fields[i].getModifiers()) && !fields[i].isSynthetic()) {
				if (hasMarkerAnnotation(fields[i])) {
					// Made accessible so private fields can be read by whoever receives the list.
					fields[i].setAccessible(true);
					out.add(fields[i]);
				}
			}
		}
	}

	public static List<Field> findFields(Class<?> cls) {
		List<Field> fields = new ArrayList<>();
		// Subclass fields are added before inherited ones, and fields declared by Widget itself
		// are never scanned.
		while (cls != Object.class && cls != Widget.class) {
			collectFields(fields, cls);
			cls = cls.getSuperclass();
		}

		for (int i = 0; i < fields.size(); i++) {
			if (Screen.class.isAssignableFrom(fields.get(i).getType())
				|| ButtonDialog.class.isAssignableFrom(fields.get(i).getType())) {
				// Decrementing i keeps the element shifted into this slot from being skipped.
				fields.remove(i--);
			}
		}

		return fields;
	}

	private static boolean hasMarkerAnnotation(Field field) {
		return field.isAnnotationPresent(AlignedHorizontal.class) ||
			field.isAnnotationPresent(AlignedVertical.class) ||
			field.isAnnotationPresent(Anchored.class) ||
			field.isAnnotationPresent(Sized.class) ||
			field.isAnnotationPresent(Fixed.class) ||
			field.isAnnotationPresent(FieldToggle.class) ||
			field.isAnnotationPresent(IntValue.class);
	}

}
