/* Stand-in for the host platform's main entity metadata: a type of an app. */
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    private final String appId;

    public MainEntityType(String name, String appId, String... fields) {
        super(name, fields);
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
