/* Stand-in for the host platform's query filter: "=" and "in" conditions, all of which must hold. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class QFilter {
    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[] {property, cp, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Whether the values that the resolver gives for the properties meet every condition, compared as text. */
    public boolean matches(Function<String, Object> resolver) {
        for (Object[] condition : conditions) {
            String actual = Objects.toString(resolver.apply((String) condition[0]), null);
            Object value = condition[2];
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : null;
            boolean hit = "in".equals(condition[1]) && values != null
                    ? values.stream().anyMatch(v -> Objects.equals(actual, Objects.toString(v, null)))
                    : Objects.equals(actual, Objects.toString(value, null));
            if (!hit) {
                return false;
            }
        }
        return true;
    }
}
