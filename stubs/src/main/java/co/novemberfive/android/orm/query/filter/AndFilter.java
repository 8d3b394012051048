// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.query.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** All of the given filters: (a) AND (b) ... */
public class AndFilter implements IFilter {
    private final IFilter[] mFilters;

    public AndFilter(IFilter... filters) {
        mFilters = filters;
    }

    @Override
    public String getSql() {
        StringBuilder sql = new StringBuilder();
        for (IFilter filter : mFilters) {
            if (sql.length() > 0) sql.append(" AND ");
            sql.append('(').append(filter.getSql()).append(')');
        }
        return sql.toString();
    }

    @Override
    public String[] getArguments() {
        List<String> arguments = new ArrayList<>();
        for (IFilter filter : mFilters) arguments.addAll(Arrays.asList(filter.getArguments()));
        return arguments.toArray(new String[0]);
    }
}
