/*
 * Callback for finished downloads. ApkDownloadManager passes each completed system download id to
 * it.
 */
package com.priravan.sdk.ad.control;

public interface DownloadListener2 {
    void downSuccess(Long downId);
}
