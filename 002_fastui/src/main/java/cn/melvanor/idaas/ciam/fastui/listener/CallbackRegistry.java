/*
 * Process-wide singleton that passes a login result to each registered LoginResultListener, in
 * registration order.
 */
package cn.melvanor.idaas.ciam.fastui.listener;

import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录结果分发：把结果交给每个已注册的LoginResultListener
 */
public class CallbackRegistry {

    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    /**
     * CopyOnWriteArrayList lets listeners register or unregister while a dispatch is iterating,
     * and the loop sees the list as it was when it began. Duplicates are kept, so a listener
     * registered twice is called twice, and unregister removes one entry.
     */
    private final List<LoginResultListener> listeners = new CopyOnWriteArrayList<>();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void register(LoginResultListener listener) {
        listeners.add(listener);
    }

    public void unregister(LoginResultListener listener) {
        listeners.remove(listener);
    }

    public void dispatchResult(int status, String msg, CIAMUserInfoEntity userInfo) {
        for (LoginResultListener listener : listeners) {
            listener.onResult(status, msg, userInfo);
        }
    }
}
