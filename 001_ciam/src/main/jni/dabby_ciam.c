/*
 * dabby_ciam: the native side of cn.melvanor.idaas.ciam.network.DataConvert.
 *
 * init() takes the app's config: a PEM text holding the app's SM2 private key (PKCS#8) and then
 * the server's SM2 public key. The other natives work with those keys through OpenSSL's libcrypto:
 * SM2 encryption to the server, decryption, signing and verification (SM3, DER), SM4-CBC with
 * PKCS#7 padding, and sp(), the protection of what the SDK stores on the device.
 */
#include <jni.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/pem.h>

#define SM2_USER_ID "1234567812345678"

static EVP_PKEY *app_key = NULL;
static EVP_PKEY *server_key = NULL;
static unsigned char store_key[16], store_iv[16];

static void release_keys(void) {
    EVP_PKEY_free(app_key);
    EVP_PKEY_free(server_key);
    app_key = NULL;
    server_key = NULL;
}

static unsigned char *copy_in(JNIEnv *env, jbyteArray array, int *len) {
    if (array == NULL) return NULL;
    *len = (*env)->GetArrayLength(env, array);
    unsigned char *buf = OPENSSL_malloc(*len + 1);
    if (buf != NULL) (*env)->GetByteArrayRegion(env, array, 0, *len, (jbyte *) buf);
    return buf;
}

static jbyteArray copy_out(JNIEnv *env, const unsigned char *buf, size_t len) {
    jbyteArray result = (*env)->NewByteArray(env, (jsize) len);
    if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, (jsize) len, (const jbyte *) buf);
    return result;
}

/* SM4-CBC with PKCS#7 padding; returns NULL when the input can't be processed. */
static jbyteArray sm4(JNIEnv *env, jbyteArray word, const unsigned char *key,
                      const unsigned char *iv, int encrypt) {
    int len = 0, out_len = 0, final_len = 0;
    unsigned char *in = copy_in(env, word, &len);
    if (in == NULL) return NULL;
    unsigned char *out = OPENSSL_malloc(len + 32);
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    jbyteArray result = NULL;
    if (out != NULL && ctx != NULL
            && EVP_CipherInit_ex(ctx, EVP_sm4_cbc(), NULL, key, iv, encrypt) == 1
            && EVP_CipherUpdate(ctx, out, &out_len, in, len) == 1
            && EVP_CipherFinal_ex(ctx, out + out_len, &final_len) == 1) {
        result = copy_out(env, out, out_len + final_len);
    }
    EVP_CIPHER_CTX_free(ctx);
    OPENSSL_free(out);
    OPENSSL_free(in);
    return result;
}

/* Reads a 16-byte key or iv from Java; false unless it is exactly 16 bytes. */
static int block16(JNIEnv *env, jbyteArray array, unsigned char *out) {
    if (array == NULL || (*env)->GetArrayLength(env, array) != 16) return 0;
    (*env)->GetByteArrayRegion(env, array, 0, 16, (jbyte *) out);
    return 1;
}

/* SM4 with a key and iv from Java; NULL unless both are 16 bytes. */
static jbyteArray sm4_keyed(JNIEnv *env, jbyteArray word, jbyteArray key, jbyteArray iv, int encrypt) {
    unsigned char k[16], v[16];
    if (!block16(env, key, k) || !block16(env, iv, v)) return NULL;
    return sm4(env, word, k, v, encrypt);
}

/* SM2 encryption (encrypt != 0) or decryption with the given key. */
static jbyteArray sm2_crypt(JNIEnv *env, EVP_PKEY *key, jbyteArray word, int encrypt) {
    if (key == NULL) return NULL;
    int len = 0;
    size_t out_len = 0;
    unsigned char *in = copy_in(env, word, &len);
    if (in == NULL) return NULL;
    EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new(key, NULL);
    unsigned char *out = NULL;
    jbyteArray result = NULL;
    int ok = ctx != NULL
             && (encrypt ? EVP_PKEY_encrypt_init(ctx) : EVP_PKEY_decrypt_init(ctx)) == 1
             && (encrypt ? EVP_PKEY_encrypt(ctx, NULL, &out_len, in, len)
                         : EVP_PKEY_decrypt(ctx, NULL, &out_len, in, len)) == 1
             && (out = OPENSSL_malloc(out_len)) != NULL
             && (encrypt ? EVP_PKEY_encrypt(ctx, out, &out_len, in, len)
                         : EVP_PKEY_decrypt(ctx, out, &out_len, in, len)) == 1;
    if (ok) result = copy_out(env, out, out_len);
    OPENSSL_free(out);
    EVP_PKEY_CTX_free(ctx);
    OPENSSL_free(in);
    return result;
}

/* Frees a context that sm2_digest_ctx returned, with its key context; NULL is ignored. */
static void sm2_digest_free(EVP_MD_CTX *ctx) {
    if (ctx == NULL) return;
    EVP_PKEY_CTX_free(EVP_MD_CTX_get_pkey_ctx(ctx));
    EVP_MD_CTX_free(ctx);
}

/* An EVP_MD_CTX set up for SM2 with SM3 and the standard user id, for signing or verifying. */
static EVP_MD_CTX *sm2_digest_ctx(EVP_PKEY *key, int sign) {
    EVP_MD_CTX *md_ctx = EVP_MD_CTX_new();
    EVP_PKEY_CTX *pkey_ctx = EVP_PKEY_CTX_new(key, NULL);
    if (md_ctx == NULL || pkey_ctx == NULL
            || EVP_PKEY_CTX_set1_id(pkey_ctx, SM2_USER_ID, strlen(SM2_USER_ID)) != 1) {
        EVP_PKEY_CTX_free(pkey_ctx);
        EVP_MD_CTX_free(md_ctx);
        return NULL;
    }
    EVP_MD_CTX_set_pkey_ctx(md_ctx, pkey_ctx);
    int ok = sign ? EVP_DigestSignInit(md_ctx, NULL, EVP_sm3(), NULL, key)
                  : EVP_DigestVerifyInit(md_ctx, NULL, EVP_sm3(), NULL, key);
    if (ok != 1) {
        EVP_MD_CTX_free(md_ctx);
        EVP_PKEY_CTX_free(pkey_ctx);
        return NULL;
    }
    return md_ctx;
}

JNIEXPORT jboolean JNICALL
Java_cn_melvanor_idaas_ciam_network_DataConvert_init___3B(JNIEnv *env, jobject self, jbyteArray config) {
    release_keys();
    int len = 0;
    unsigned char *pem = copy_in(env, config, &len);
    if (pem == NULL) return JNI_FALSE;
    BIO *bio = BIO_new_mem_buf(pem, len);
    EVP_PKEY *app = PEM_read_bio_PrivateKey(bio, NULL, NULL, NULL);
    EVP_PKEY *server = app != NULL ? PEM_read_bio_PUBKEY(bio, NULL, NULL, NULL) : NULL;
    BIO_free(bio);
    OPENSSL_free(pem);

    unsigned char *der = NULL, digest[32];
    unsigned int digest_len = 0;
    int der_len = app != NULL ? i2d_PrivateKey(app, &der) : -1;
    if (server == NULL || der_len <= 0
            || EVP_Digest(der, der_len, digest, &digest_len, EVP_sm3(), NULL) != 1) {
        OPENSSL_free(der);
        EVP_PKEY_free(app);
        EVP_PKEY_free(server);
        return JNI_FALSE;
    }
    OPENSSL_free(der);
    memcpy(store_key, digest, 16);
    memcpy(store_iv, digest + 16, 16);
    app_key = app;
    server_key = server;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_cn_melvanor_idaas_ciam_network_DataConvert_ci(JNIEnv *env, jobject self) {
    if (app_key == NULL || server_key == NULL) {
        jclass cls = (*env)->FindClass(env, "cn/melvanor/idaas/ciam/core/exception/CIAMInitException");
        /* The no-argument constructor carries the SDK's own not-initialised message. */
        jmethodID ctor = cls == NULL ? NULL : (*env)->GetMethodID(env, cls, "<init>", "()V");
        if (ctor != NULL) (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, cls, ctor));
    }
}

JNIEXPORT jbyteArray JNICALL
Java_cn_melvanor_idaas_ciam_network_DataConvert_s4e(JNIEnv *env, jobject self, jbyteArray word,
                                                   jbyteArray key, jbyteArray iv) {
    return sm4_keyed(env, word, key, iv, 1);
}

JNIEXPORT jbyteArray JNICALL
Java_cn_melvanor_idaas_ciam_network_DataConvert_s4d(JNIEnv *env, jobject self, jbyteArray word,
                                                   jbyteArray key, jbyteArray iv) {
    return sm4_keyed(env, word, key, iv, 0);
}

JNIEXPORT jbyteArray JNICALL
Java_cn_melvanor_idaas_ciam_network_DataConvert_sp(JNIEnv *env, jobject self, jbyteArray data,
                                                  jboolean encrypt) {
    if (app_key == NULL) return NULL;
    return sm4(env, data, store_key, store_iv, encrypt == JNI_TRUE);
}

JNIEXPORT jbyteArray JNICALL
Java_cn_melvanor_idaas_ciam_network_DataConvert_s2e(JNIEnv *env, jobject self, jbyteArray word) {
    return sm2_crypt(env, server_key, word, 1);
}

JNIEXPORT jbyteArray JNICALL
Java_cn_melvanor_idaas_ciam_network_DataConvert_s2d(JNIEnv *env, jobject self, jbyteArray word) {
    return sm2_crypt(env, app_key, word, 0);
}

JNIEXPORT jbyteArray JNICALL
Java_cn_melvanor_idaas_ciam_network_DataConvert_s2s(JNIEnv *env, jobject self, jbyteArray word) {
    if (app_key == NULL) return NULL;
    int len = 0;
    size_t sig_len = 0;
    unsigned char *in = copy_in(env, word, &len);
    EVP_MD_CTX *ctx = in != NULL ? sm2_digest_ctx(app_key, 1) : NULL;
    unsigned char *sig = NULL;
    jbyteArray result = NULL;
    if (ctx != NULL
            && EVP_DigestSign(ctx, NULL, &sig_len, in, len) == 1
            && (sig = OPENSSL_malloc(sig_len)) != NULL
            && EVP_DigestSign(ctx, sig, &sig_len, in, len) == 1) {
        result = copy_out(env, sig, sig_len);
    }
    OPENSSL_free(sig);
    sm2_digest_free(ctx);
    OPENSSL_free(in);
    return result;
}

JNIEXPORT jboolean JNICALL
Java_cn_melvanor_idaas_ciam_network_DataConvert_s2v(JNIEnv *env, jobject self, jbyteArray word,
                                                   jbyteArray sign) {
    if (server_key == NULL) return JNI_FALSE;
    int len = 0, sig_len = 0;
    unsigned char *in = copy_in(env, word, &len);
    unsigned char *sig = copy_in(env, sign, &sig_len);
    EVP_MD_CTX *ctx = in != NULL && sig != NULL ? sm2_digest_ctx(server_key, 0) : NULL;
    int ok = ctx != NULL && EVP_DigestVerify(ctx, sig, sig_len, in, len) == 1;
    sm2_digest_free(ctx);
    OPENSSL_free(sig);
    OPENSSL_free(in);
    return ok ? JNI_TRUE : JNI_FALSE;
}
