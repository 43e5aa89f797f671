/*
 * Stand-in for the host platform's database of bills: whole bills kept in memory by entity name,
 * found by filters on their own fields, on referenced objects ("a.b") and on one entry's rows.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class DataStore {
    private static final Map<String, List<DynamicObject>> BILLS = new HashMap<>();

    public static void save(DynamicObject... bills) {
        for (DynamicObject bill : bills) {
            BILLS.computeIfAbsent(bill.getDataEntityType().getName(), k -> new ArrayList<>()).add(bill);
        }
    }

    public static void clear() {
        BILLS.clear();
    }

    static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject bill : BILLS.getOrDefault(entity, new ArrayList<>())) {
            if (matches(filters, bill, null, null)) {
                found.add(bill);
            }
        }
        return found;
    }

    static boolean matches(QFilter[] filters, DynamicObject bill, String entry, DynamicObject entryRow) {
        for (QFilter filter : filters) {
            if (!filter.matches(path -> resolve(bill, entry, entryRow, path))) {
                return false;
            }
        }
        return true;
    }

    /** The value at the path; the entry's name stands for its row, and an object selected whole gives its id. */
    static Object resolve(DynamicObject bill, String entry, DynamicObject entryRow, String path) {
        String[] keys = path.split("\\.");
        Object value = keys[0].equals(entry) ? entryRow : bill.get(keys[0]);
        for (int i = 1; i < keys.length; i++) {
            value = value instanceof DynamicObject ? ((DynamicObject) value).get(keys[i]) : null;
        }
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }
}
