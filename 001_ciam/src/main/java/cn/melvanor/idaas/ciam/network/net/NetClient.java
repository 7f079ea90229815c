/*
 * Holds one process-wide OkHttpClient in a static field. Each Builder.build() runs the
 * constructor, which replaces that field, so the last build wins. getClient returns null until the
 * first build. The encryption interceptor is added before any caller interceptors, so theirs see
 * already-encrypted requests and still-encrypted responses.
 */
package cn.melvanor.idaas.ciam.network.net;

import cn.melvanor.idaas.ciam.network.util.SslUtil;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络请求客户端
 */
public class NetClient {

    private static OkHttpClient client;

    protected NetClient(Builder builder) {
        //网络配置、SSL、配置拦截器
        SslUtil.SslConfig sslConfig = SslUtil.createSslConfig(null,null,null);
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager)
                .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.SECONDS)
                .addInterceptor(new EncryptionInterceptor())
                .proxy(Proxy.NO_PROXY);
        // Caller interceptors are added in list order, all after the encryption one.
        for (Interceptor interceptor : builder.interceptors) {
            httpBuilder.addInterceptor(interceptor);
        }
        client = httpBuilder.build();
    }

    /**
     * Protected, so reachable from this package, as CIAMNetHelper does.
     */
    protected static OkHttpClient getClient() {
        return client;
    }

    //-------------------静态内部类---------------------------

    public static final class Builder {
        //网络超时
        long connectTimeout = 20, readTimeout = 20, writeTimeout = 20;
        //自定义拦截器
        ArrayList<Interceptor> interceptors = new ArrayList<>();

        /**
         * 添加调用方的拦截器，null时不添加
         */
        public Builder addInterceptors(ArrayList<Interceptor> interceptors) {
            // Entries are copied in order; calling this again appends more rather than replacing
            // them.
            if (interceptors != null) {
                this.interceptors.addAll(interceptors);
            }
            return this;
        }

        /**
         * 生成网络请求客户端
         */
        public NetClient build() {
            return new NetClient(this);
        }
    }
}
