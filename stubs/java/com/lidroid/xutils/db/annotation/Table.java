// Small working replacement for xUtils 2 DB (com.lidroid.xutils.db), which no registry serves.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the table of an entity class (the raw SQL of the app reads "t_message" and
 * "tb_contact_user"). Without it the table is the class name with '.' turned into '_'.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
