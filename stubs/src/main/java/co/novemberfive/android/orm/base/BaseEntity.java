// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.base;

/** A stored entity; its primary key is the table's _id column. */
public interface BaseEntity {
    String getId();
}
