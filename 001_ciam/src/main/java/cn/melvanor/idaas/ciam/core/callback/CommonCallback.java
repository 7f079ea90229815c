/*
 * Abstract callback that reports an operation's outcome as a code and a message.
 */
package cn.melvanor.idaas.ciam.core.callback;

public abstract class CommonCallback {

    public abstract void onSuccess(int code, String msg);

    public abstract void onFail(int code, String msg);
}
