/*
 * Parcelable holding one int, the layout ID for the built-in login page, written and read as a
 * single int.
 */
package cn.melvanor.idaas.ciam.fastui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调用内置登录页时传入的参数
 */
public class CiamClientRequestEntity implements Parcelable {

    private final int layoutId;

    /**
     * The value is stored as given, with no range check.
     */
    public CiamClientRequestEntity(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layoutId);
    }

    public static final Creator<CiamClientRequestEntity> CREATOR = new Creator<CiamClientRequestEntity>() {
        @Override
        public CiamClientRequestEntity createFromParcel(Parcel source) {
            return new CiamClientRequestEntity(source.readInt());
        }

        @Override
        public CiamClientRequestEntity[] newArray(int size) {
            return new CiamClientRequestEntity[size];
        }
    };
}
