/*
 * Stand-in for the host platform's entity type: its name, its table (alias) and its declared
 * properties, a field mapping to null and an entry to the type of its rows.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {
    private final String name;
    private final Map<String, DynamicObjectType> properties = new LinkedHashMap<>();
    private String alias;

    public DynamicObjectType(String name, String... fields) {
        this.name = name;
        for (String field : fields) {
            properties.put(field, null);
        }
    }

    public DynamicObjectType addEntry(String key, DynamicObjectType rowType) {
        properties.put(key, rowType);
        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, DynamicObjectType> getProperties() {
        return properties;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
