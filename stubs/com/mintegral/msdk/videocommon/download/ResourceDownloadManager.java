/*
 * Stand-in for the Mintegral ad SDK's download manager (an ad service that cannot be had here):
 * the local paths of the resources downloaded, by URL.
 */
package com.mintegral.msdk.videocommon.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceDownloadManager {
    private static final ResourceDownloadManager INSTANCE = new ResourceDownloadManager();

    public final Map<String, String> downloaded = new ConcurrentHashMap<>();

    public static ResourceDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the resource is not downloaded.
     */
    public String getResourcePath(String url) {
        return downloaded.get(url);
    }
}
