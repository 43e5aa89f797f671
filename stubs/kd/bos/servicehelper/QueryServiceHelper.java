/*
 * Stand-in for the host platform's query service: flat rows keyed by the selected paths, one row
 * per entry row when a selected path runs through an entry.
 */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        // Aliases such as "billno as number" are not handled here, unlike the platform's query,
        // which accepts them.
        String[] paths = Arrays.stream(selectFields.split(",")).map(String::trim).toArray(String[]::new);
        DynamicObjectType rowType = new DynamicObjectType(entity, paths);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject bill : DataStore.find(entity, new QFilter[0])) {
            String entry = Arrays.stream(paths).map(p -> p.split("\\.")[0])
                    .filter(p -> bill.getDataEntityType().getProperties().get(p) != null).findFirst().orElse(null);
            List<DynamicObject> entryRows = entry == null ? Collections.singletonList(null) : bill.getDynamicObjectCollection(entry);
            for (DynamicObject entryRow : entryRows) {
                if (DataStore.matches(filters, bill, entry, entryRow)) {
                    DynamicObject row = new DynamicObject(rowType);
                    for (String path : paths) {
                        row.set(path, DataStore.resolve(bill, entry, entryRow, path));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
