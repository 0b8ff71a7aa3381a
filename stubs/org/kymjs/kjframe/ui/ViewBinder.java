/*
 * Stand-in helper for the KJFrame replacement: fills the @BindView fields of a screen.
 */
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

public final class ViewBinder {
	private ViewBinder() {
	}

	/** Sets each @BindView field of target to root's view of that id, with listener on click. */
	public static void bind(Object target, View root, View.OnClickListener listener) {
		for (Field field : target.getClass().getDeclaredFields()) {
			BindView bind = field.getAnnotation(BindView.class);
			if (bind == null) {
				continue;
			}
			View view = root.findViewById(bind.id());
			try {
				field.setAccessible(true);
				field.set(target, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (bind.click() && view != null) {
				view.setOnClickListener(listener);
			}
		}
	}
}
