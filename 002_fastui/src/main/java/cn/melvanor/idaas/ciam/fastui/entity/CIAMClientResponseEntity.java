/*
 * Immutable result holding a status, a message and an optional user that can cross a Parcel.
 * CREATOR reads the fields back in the order writeToParcel writes them: int, string, serializable.
 */
package cn.melvanor.idaas.ciam.fastui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;

/**
 * 内置登录页返回给调用方的结果（"client_response"）
 */
public class CIAMClientResponseEntity implements Parcelable {

    private final int status;

    private final String msg;

    private final CIAMUserInfoEntity userInfo;

    /**
     * For results that carry no user, userInfo stays null.
     */
    public CIAMClientResponseEntity(int status, String msg) {
        this(status, msg, null);
    }

    public CIAMClientResponseEntity(int status, String msg, CIAMUserInfoEntity userInfo) {
        this.status = status;
        this.msg = msg;
        this.userInfo = userInfo;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public CIAMUserInfoEntity getUserInfo() {
        return userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
        // The user goes through Java serialization, so the CIAMUserInfoEntity written here must be
        // Serializable.
        dest.writeSerializable(userInfo);
    }

    public static final Creator<CIAMClientResponseEntity> CREATOR = new Creator<CIAMClientResponseEntity>() {
        @Override
        public CIAMClientResponseEntity createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, which matches the write order. Reordering
            // these reads would mix up the fields.
            return new CIAMClientResponseEntity(source.readInt(), source.readString(),
                    (CIAMUserInfoEntity) source.readSerializable());
        }

        @Override
        public CIAMClientResponseEntity[] newArray(int size) {
            return new CIAMClientResponseEntity[size];
        }
    };
}
