// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.query.filter;

/** A WHERE fragment with "?" placeholders and the values bound to them. */
public interface IFilter {
    String getSql();

    String[] getArguments();
}
