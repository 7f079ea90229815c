/*
 * Base for request bodies that carry device and app collection info, taken when the object is
 * built and replaceable through the setter.
 */
package cn.melvanor.idaas.ciam.core.entity.request;

import cn.melvanor.idaas.ciam.core.util.CiamUtil;

/**
 * 基础请求参数：设备与应用信息
 */
public class BaseRequestEntity {

    private CollectionInfoEntity collectionInfo;

    /**
     * Filled at construction, so the info matches the device state at that moment; in the tests,
     * changing the active network between two getCollectionInfoEntity calls changes networkType.
     */
    public BaseRequestEntity() {
        this.collectionInfo = CiamUtil.getCollectionInfoEntity();
    }

    public CollectionInfoEntity getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(CollectionInfoEntity collectionInfo) {
        this.collectionInfo = collectionInfo;
    }
}
