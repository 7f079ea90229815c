/*
 * A lazily created singleton over native byte-array routines, loaded from a native library when
 * the class initialises. Every native method is synchronized on the one instance, so calls from
 * different threads run one at a time. The encryption interceptor uses s2e/s2d on the random key
 * and IV, s4e/s4d on bodies, and s2s/s2v to sign and verify.
 */
package cn.melvanor.idaas.ciam.network;

public class DataConvert {

    private static DataConvert sInstance;

    private DataConvert() {
    }

    /**
     * Double-checked: the outer test skips the lock once the instance exists, and the inner one
     * stops two racing threads from both creating it.
     */
    public static DataConvert getInstance() {
        if (sInstance == null) {
            synchronized (DataConvert.class) {
                if (sInstance == null) {
                    sInstance = new DataConvert();
                }
            }
        }
        return sInstance;
    }

    static {
        // If the library cannot be loaded, the UnsatisfiedLinkError propagates and the class fails
        // to initialise, so no method here is usable.
        System.loadLibrary("dabby_ciam");
    }

    public synchronized native boolean init(byte[] token);

    public synchronized native boolean init(byte[] one, byte[] two);

    public synchronized native void a();

    public synchronized native byte[] s4e(byte[] word, byte[] key, byte[] iv);

    public synchronized native byte[] sp(byte[] e, boolean m);

    public synchronized native byte[] s4d(byte[] word, byte[] key, byte[] iv);

    public synchronized native byte[] s2s(byte[] word);

    public synchronized native boolean s2v(byte[] word, byte[] sign);

    public synchronized native String s3d(byte[] word);

    public synchronized native byte[] s2e(byte[] word);

    public synchronized native byte[] s2d(byte[] word);

    public synchronized native byte[] rsd(byte[] e);

    public synchronized native byte[] rse(byte[] word);

    public synchronized native byte[] rss(byte[] word);

    public synchronized native boolean rsv(byte[] word, byte[] sign);

    public synchronized native void ci();
}
