/*
 * Checks the SDK's encrypted transport against a CiamServerStub. One test sends a GET through
 * CIAMNetHelper with an interceptor that records the outgoing query parameter names. The other
 * test rewrites a response body after the server produced it. Sdk.init takes the app ID, the
 * config the stub issues on register and the interceptors to install, and returns a status code
 * that each test asserts.
 */
package cn.melvanor.idaas.ciam.network;

import static org.junit.Assert.assertEquals;

import cn.melvanor.idaas.ciam.core.Sdk;
import cn.melvanor.idaas.ciam.core.entity.response.BaseResponseEntity;
import cn.melvanor.idaas.ciam.core.util.CiamUtil;
import cn.melvanor.idaas.ciam.network.net.CIAMNetHelper;
import cn.melvanor.idaas.ciam.network.net.ResponseCallback;
import cn.melvanor.idaas.ciam.stubs.CiamServerStub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptedChannelTest {

    @Test
    public void getRequestTravelsEncrypted() throws Exception {
        CiamServerStub server = new CiamServerStub();
        Set<String> sent = new TreeSet<>();
        // The extra interceptor only collects the parameter names and then forwards the request
        // unchanged. The TreeSet keeps the names sorted and deduplicated, so the comparison below
        // ignores their order.
        assertEquals(10000, Sdk.init("app", server.register("app"), server.redirectInterceptor(), chain -> {
            sent.addAll(chain.request().url().queryParameterNames());
            return chain.proceed(chain.request());
        }));
        // -1 means no callback has run yet. Both callbacks overwrite it, so the wait below ends on
        // success and on failure alike.
        AtomicInteger code = new AtomicInteger(-1);
        // Values with & = # and spaces must not split the query nor cut off the phone after them.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("remark", "room #1 & a=b");
        params.put("phone", "13812345678");
        CIAMNetHelper.getRequest("https://idaas.example/idaas/CIAM/app/sendSMS", params, CiamUtil.getHeaders(),
                new ResponseCallback<BaseResponseEntity<?>>() {
                    @Override
                    public void onSuccess(BaseResponseEntity<?> data) {
                        code.set(data.getCode());
                    }

                    @Override
                    public void onFail(int failure, String msg) {
                        code.set(failure);
                    }
                });
        // The request completes asynchronously, so the test polls until one of the callbacks has
        // stored a value.
        Sdk.waitFor(() -> code.get() != -1);
        assertEquals(0, code.get());
        // Only data, iv, key and sign appear in the query, so remark and phone travel inside the
        // payload rather than as raw parameters.
        assertEquals(new TreeSet<>(Arrays.asList("data", "iv", "key", "sign")), sent);
        // The server still read the phone correctly, because it issued a six-character code for
        // that number.
        assertEquals(6, server.latestCode("13812345678").length());
        server.stop();
    }

    @Test
    public void alteredResponseFailsItsSignature() throws Exception {
        CiamServerStub server = new CiamServerStub();
        // The interceptor replaces the data field with a fixed value after the server built the
        // response, so initialisation is expected to return 10004 instead of 10000.
        assertEquals(10004, Sdk.init("app", server.register("app"), server.redirectInterceptor(), chain -> {
            Response response = chain.proceed(chain.request());
            // string() consumes the body, so a new body is built from the edited JSON and keeps
            // the original content type.
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            body.addProperty("data", "QUJDREVGR0hJSktMTU5PUA==");
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body.toString())).build();
        }));
        server.stop();
    }
}
