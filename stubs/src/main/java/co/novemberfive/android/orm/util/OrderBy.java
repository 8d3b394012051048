// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.util;

/** One ORDER BY term, rendered as "column" ASC|DESC. */
public class OrderBy {
    private final String mColumn;
    private final Order mOrder;

    private OrderBy(String column, Order order) {
        mColumn = column;
        mOrder = order;
    }

    public static OrderBy create(String column, Order order) {
        return new OrderBy(column, order);
    }

    public String getSql() {
        return "\"" + mColumn + "\" " + mOrder.name();
    }
}
