/*
 * Init request payload that carries the collected app and device info; it overrides the
 * collection-info accessors declared in BaseRequestEntity and keeps the value in its own field.
 */
package cn.melvanor.idaas.ciam.core.entity.request;

/**
 * 初始化请求参数
 */
public class InitRequestEntity extends BaseRequestEntity {

    private CollectionInfoEntity collectionInfo;

    public InitRequestEntity(CollectionInfoEntity collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    @Override
    public CollectionInfoEntity getCollectionInfo() {
        return collectionInfo;
    }

    @Override
    public void setCollectionInfo(CollectionInfoEntity collectionInfo) {
        this.collectionInfo = collectionInfo;
    }
}
