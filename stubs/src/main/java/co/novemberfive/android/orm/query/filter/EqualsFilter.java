// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.query.filter;

/** "column" = value; a Boolean binds as 1/0 and null gives "column" IS NULL. */
public class EqualsFilter implements IFilter {
    private final String mColumn;
    private final Object mValue;

    public EqualsFilter(String column, Object value) {
        mColumn = column;
        mValue = value;
    }

    @Override
    public String getSql() {
        return "\"" + mColumn + "\"" + (mValue == null ? " IS NULL" : " = ?");
    }

    @Override
    public String[] getArguments() {
        if (mValue == null) return new String[0];
        if (mValue instanceof Boolean) return new String[]{(Boolean) mValue ? "1" : "0"};
        return new String[]{String.valueOf(mValue)};
    }
}
