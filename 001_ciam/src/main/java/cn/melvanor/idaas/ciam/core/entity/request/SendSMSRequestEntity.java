/*
 * Immutable body asking for an SMS code, serialized as a single phone field.
 */
package cn.melvanor.idaas.ciam.core.entity.request;

/**
 * 发送短信请求参数
 */
public class SendSMSRequestEntity {

    private String phone;

    public SendSMSRequestEntity(String phone) {
        this.phone = phone;
    }
}
