/*
 * Stand-in for KJFrame's BindView (the library is not served by any registry): marks a field that
 * KJActivity or SupportFragment fills with the view of that id; click = true makes the screen the
 * view's click listener.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
	int id();

	boolean click() default false;
}
