/*
 * Stand-in for the SDK's sign-in server, which is not part of this project: an HTTP server on
 * 127.0.0.1 that speaks the SDK's encrypted wire for real (SM2 and SM4 through BouncyCastle) and
 * serves init, sendSMS, login, refreshToken and userLogout, by POST and by GET. Tests and the
 * example point the SDK at it with redirectInterceptor(); SMS codes go to an outbox that they read
 * as a phone would.
 */
package cn.melvanor.idaas.ciam.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class CiamServerStub {

    public static final int BAD_SIGNATURE = 1001;
    public static final int UNKNOWN_APP = 1002;
    public static final int BAD_PHONE = 1003;
    public static final int WRONG_CODE = 1004;
    public static final int UNKNOWN_TOKEN = 1005;
    public static final int BAD_REQUEST = 1006;

    private static final String PATH = "/idaas/CIAM/app/";
    private static final ECNamedDomainParameters SM2 =
            new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, GMNamedCurves.getByName("sm2p256v1"));

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final AsymmetricCipherKeyPair serverKeys = generateKeyPair();
    private final Map<String, ECPublicKeyParameters> apps = new ConcurrentHashMap<>();
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public CiamServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an app and returns the config the SDK is initialised with. */
    public String register(String appId) throws IOException {
        AsymmetricCipherKeyPair appKeys = generateKeyPair();
        apps.put(appId, (ECPublicKeyParameters) appKeys.getPublic());
        String pem = pem("PRIVATE KEY", PrivateKeyInfoFactory.createPrivateKeyInfo(appKeys.getPrivate()).getEncoded())
                + pem("PUBLIC KEY", SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(serverKeys.getPublic()).getEncoded());
        return Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.US_ASCII));
    }

    /** The latest code sent to a phone, or null. */
    public String latestCode(String phone) {
        return outbox.get(phone);
    }

    /** This stand-in's address, host:port. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** An OkHttp interceptor that sends every request to this stand-in instead of its host. */
    public Interceptor redirectInterceptor() {
        return redirectTo(address());
    }

    /** An OkHttp interceptor that sends every request over plain HTTP to address (host:port). */
    public static Interceptor redirectTo(String address) {
        String[] hostAndPort = address.split(":");
        return chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http")
                    .host(hostAndPort[0]).port(Integer.parseInt(hostAndPort[1])).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        };
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            reply = answer(exchange);
        } catch (RuntimeException e) {
            reply = failure(BAD_REQUEST, "bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(HttpExchange exchange) throws IOException {
        String appIdHeader = exchange.getRequestHeaders().getFirst("appId");
        ECPublicKeyParameters appKey = appIdHeader == null ? null : apps.get(URLDecoder.decode(appIdHeader, "UTF-8"));
        if (appKey == null) {
            return failure(UNKNOWN_APP, "unknown app");
        }
        JsonObject envelope = new JsonObject();
        if ("GET".equals(exchange.getRequestMethod())) {
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] parts = pair.split("=", 2);
                envelope.addProperty(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8"));
            }
        } else {
            envelope = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        SM2Signer verifier = new SM2Signer();
        verifier.init(false, appKey);
        byte[] signed = queryString(envelope).getBytes(StandardCharsets.UTF_8);
        verifier.update(signed, 0, signed.length);
        if (!envelope.has("sign") || !verifier.verifySignature(Base64.getDecoder().decode(envelope.get("sign").getAsString()))) {
            return failure(BAD_SIGNATURE, "signature check failed");
        }
        byte[] key = openKey(envelope.get("key").getAsString());
        byte[] iv = openKey(envelope.get("iv").getAsString());
        byte[] plain = sm4(false, key, iv, Base64.getDecoder().decode(envelope.get("data").getAsString()));
        JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        return serve(exchange.getRequestURI().getPath().substring(PATH.length()), request, appKey);
    }

    private JsonObject serve(String action, JsonObject request, ECPublicKeyParameters appKey) {
        JsonObject data = new JsonObject();
        switch (action) {
            case "init":
                break;
            case "sendSMS": {
                String phone = text(request, "phone");
                if (!phone.matches("^1\\d{10}$")) {
                    return failure(BAD_PHONE, "invalid mobile number");
                }
                outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
                break;
            }
            case "login": {
                String phone = text(request, "phone");
                String code = outbox.get(phone);
                if (code == null || !code.equals(text(request, "code"))) {
                    return failure(WRONG_CODE, "wrong verification code");
                }
                issueToken(data, phone);
                break;
            }
            case "refreshToken": {
                String phone = tokens.remove(text(request, "refreshToken"));
                if (phone == null) {
                    return failure(UNKNOWN_TOKEN, "unknown token");
                }
                issueToken(data, phone);
                break;
            }
            case "userLogout":
                if (tokens.remove(text(request, "token")) == null) {
                    return failure(UNKNOWN_TOKEN, "unknown token");
                }
                break;
            default:
                return failure(BAD_REQUEST, "unknown action " + action);
        }
        return success(data, appKey);
    }

    private void issueToken(JsonObject data, String phone) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, phone);
        data.addProperty("token", token);
        data.addProperty("phone", phone);
    }

    private JsonObject success(JsonObject data, ECPublicKeyParameters appKey) {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", "success");
        reply.addProperty("data", Base64.getEncoder().encodeToString(sm4(true, key, iv, gson.toJson(data).getBytes(StandardCharsets.UTF_8))));
        reply.addProperty("key", sealKey(key, appKey));
        reply.addProperty("iv", sealKey(iv, appKey));
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(serverKeys.getPrivate(), random));
        byte[] signed = queryString(reply).getBytes(StandardCharsets.UTF_8);
        signer.update(signed, 0, signed.length);
        try {
            reply.addProperty("sign", Base64.getEncoder().encodeToString(signer.generateSignature()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private static JsonObject failure(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** The text both sides sign: every field but sign, sorted by name, as name=value joined by &. */
    private static String queryString(JsonObject fields) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : new TreeMap<>(fields.asMap()).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                builder.append(builder.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue().getAsString());
            }
        }
        return builder.toString();
    }

    /** Base64(C1C3C2 of SM2(Base64(key))) for the app, as the SDK reads it. */
    private String sealKey(byte[] key, ECPublicKeyParameters appKey) {
        byte[] text = Base64.getEncoder().encodeToString(key).getBytes(StandardCharsets.UTF_8);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(appKey, random));
        try {
            return Base64.getEncoder().encodeToString(engine.processBlock(text, 0, text.length));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The inverse of sealKey with the server's private key. */
    private byte[] openKey(String sealed) {
        byte[] raw = Base64.getDecoder().decode(sealed);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, (ECPrivateKeyParameters) serverKeys.getPrivate());
        try {
            return Base64.getDecoder().decode(new String(engine.processBlock(raw, 0, raw.length), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalArgumentException("key cannot be opened", e);
        }
    }

    private static byte[] sm4(boolean encrypt, byte[] key, byte[] iv, byte[] input) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        try {
            length += cipher.doFinal(output, length);
        } catch (Exception e) {
            throw new IllegalArgumentException("data cannot be decrypted", e);
        }
        return Arrays.copyOf(output, length);
    }

    private static String text(JsonObject request, String name) {
        return request.has(name) ? request.get(name).getAsString() : "";
    }

    private AsymmetricCipherKeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SM2, random));
        return generator.generateKeyPair();
    }

    private static String pem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }
}
