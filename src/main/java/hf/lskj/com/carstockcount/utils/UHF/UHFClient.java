/*
 * Keeps the single UHF reader in static fields. getInstance opens the reader on its first call and
 * caches the client; close releases the reader and clears both fields, so the next getInstance
 * opens it again. Both methods lock on the class.
 */
package hf.lskj.com.carstockcount.utils.UHF;

import uhf.api.UHFReader;

/**
 * 读写器客户端:首次获取时打开读写器
 */
public class UHFClient {
    public static UHFReader mUHF;
    private static UHFClient instance;

    /**
     * @return 客户端, 读写器无法打开时返回 null
     */
    public static synchronized UHFClient getInstance() {
        if (instance == null) {
            UHFReader reader = new UHFReader();
            // A failed open leaves instance null, so the next call tries again.
            if (!reader.open()) {
                return null;
            }
            mUHF = reader;
            instance = new UHFClient();
        }
        return instance;
    }

    /**
     * 关闭读写器
     */
    public static synchronized void close() {
        if (mUHF != null) {
            mUHF.close();
        }
        mUHF = null;
        instance = null;
    }
}
