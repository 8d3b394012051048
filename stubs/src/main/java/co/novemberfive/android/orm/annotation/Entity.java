// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {
    /** Repository the database manager builds for this entity. */
    Class<? extends co.novemberfive.android.orm.base.BaseRepository> repositoryClass() default co.novemberfive.android.orm.base.BaseRepository.class;
}
