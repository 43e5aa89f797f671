/*
 * Stand-in for the host platform's data model of one bill on a form. A field is found on the
 * header or on the entry whose rows declare it; the rows of a sub-entry are those under its parent
 * entry's current row. There are no change events, so init mode and the entry cache do nothing.
 */
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class BillDataModel implements IDataModel {
    private final DynamicObject bill;
    private final Map<String, Integer> currentRows = new HashMap<>();

    public BillDataModel(DynamicObject bill) {
        this.bill = bill;
    }

    @Override
    public Object getValue(String key) {
        return bill.get(key);
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject owner = owner(bill, key, row);
        return owner == null ? null : owner.get(key);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        owner(bill, key, row).set(key, value);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return owner(bill, entryKey, -1).getDynamicObjectCollection(entryKey).get(row);
    }

    /** The object declaring the key: the row 'row' of its own entry (the current one if negative), the current row of those above. */
    private DynamicObject owner(DynamicObject obj, String key, int row) {
        if (obj.getDataEntityType().getProperties().containsKey(key)) {
            return obj;
        }
        for (Map.Entry<String, DynamicObjectType> property : obj.getDataEntityType().getProperties().entrySet()) {
            if (property.getValue() != null) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(property.getKey());
                boolean own = property.getValue().getProperties().containsKey(key) && row >= 0;
                int index = own ? row : getEntryCurrentRowIndex(property.getKey());
                DynamicObject found = index < rows.size() ? owner(rows.get(index), key, row) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void beginInit() {
    }

    @Override
    public void endInit() {
    }

    @Override
    public void updateEntryCache(DynamicObjectCollection rows) {
    }
}
