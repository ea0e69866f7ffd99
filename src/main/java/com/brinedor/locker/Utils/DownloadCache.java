/*
 * Maps an image URL to the file that Fresco's main disk cache holds for it, by building the same
 * encoded cache key the image pipeline uses.
 */
package com.brinedor.locker.Utils;

import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * Finds images that Fresco has downloaded, in its disk cache.
 */
public class DownloadCache {

    /**
     * The cached file of the image at url, or null while it has not been downloaded (local
     * asset:// and file:// images are never in the cache).
     */
    public static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A null caller context is passed, so the key depends only on the request's URI.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        // getResource gives null on a miss, and only a file-backed resource has a file to return.
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }
}
