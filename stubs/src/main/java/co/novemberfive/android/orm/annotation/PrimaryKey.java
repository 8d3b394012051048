// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    /** The database assigns the key when the field holds 0 or null. */
    boolean generate() default false;
}
