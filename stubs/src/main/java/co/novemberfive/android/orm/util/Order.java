// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.util;

public enum Order {
    ASC, DESC
}
