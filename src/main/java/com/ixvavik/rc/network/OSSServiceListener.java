package com.ixvavik.rc.network;

/**
 * 文件上传回调，在上传线程回调
 */
public interface OSSServiceListener {
    /**
     * @param url 上传成功后的文件地址，失败时为null
     */
    void onUploadFinish(boolean success, String msg, String url);

    /**
     * @param v 已上传比例 0~1
     */
    void onProgress(float v);
}
