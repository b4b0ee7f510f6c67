// Stand-in of the host platform: a data entity under validation, with its bill's pk.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

public class ExtendedDataEntity {
    private final DynamicObject dataEntity;
    private final Object billPkId;

    public ExtendedDataEntity(DynamicObject dataEntity, Object billPkId) {
        this.dataEntity = dataEntity;
        this.billPkId = billPkId;
    }

    public DynamicObject getDataEntity() { return dataEntity; }

    public Object getBillPkId() { return billPkId; }
}
