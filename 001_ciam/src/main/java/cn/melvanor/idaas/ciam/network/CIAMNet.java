/*
 * Both methods build the shared HTTP client, which then carries the built-in encryption
 * interceptor. The second also adds the caller's interceptors. Each call replaces any client built
 * before.
 */
package cn.melvanor.idaas.ciam.network;

import cn.melvanor.idaas.ciam.network.net.NetClient;

import java.util.ArrayList;

import okhttp3.Interceptor;

public class CIAMNet {
    public static void init() {
        new NetClient.Builder().build();
    }

    public static void init(ArrayList<Interceptor> interceptors) {
        new NetClient.Builder().addInterceptors(interceptors).build();
    }
}
