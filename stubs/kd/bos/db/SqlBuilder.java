/* Stand-in for the host platform's SQL builder: pieces joined by one space, values as parameters. */
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SqlBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String piece, Object... values) {
        sql.append(sql.length() == 0 ? "" : " ").append(piece);
        params.addAll(Arrays.asList(values));
        return this;
    }

    public SqlBuilder appendIn(String field, Object[] values) {
        return append(field + " in (" + String.join(", ", Collections.nCopies(values.length, "?")) + ")", values);
    }

    public String getSql() {
        return sql.toString();
    }

    public List<Object> getParams() {
        return params;
    }
}
