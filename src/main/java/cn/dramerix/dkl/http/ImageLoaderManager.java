/*
 * Lazily builds and hands out two Universal Image Loader instances from a single manager. The
 * scale loader initialises the library's global singleton with a plain config using an unlimited
 * disk cache. The banner loader is its own instance, and its config resizes images to screen width
 * by banner height before disk caching. Each getter first builds its config if absent and then
 * initialises its loader once, so repeated calls return the same loader.
 */
package cn.dramerix.dkl.http;

import android.content.Context;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.utils.CommonUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderManager {

    /**
     * This holds the context from the first getInstance call, which is used for the cache
     * directory, display metrics and resources.
     */
    private Context mContext;

    private static ImageLoaderManager mInstance;

    private ImageLoaderConfiguration scaleConfig;

    private ImageLoader scaleLoader;

    private ImageLoaderConfiguration cycleConfig;

    private ImageLoader cycleLoader;

    public ImageLoaderManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the one manager; the context passed on later calls is ignored.
     */
    public static ImageLoaderManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new ImageLoaderManager(context);
        }

        return mInstance;
    }

    /**
     * image-loader 首页流动广告条
     */
    public ImageLoader getRecycleImageLoader() {

        // The config must exist before init below, which reads it.
        initCycleConfig();

        if (cycleLoader == null) {
            // Its own instance, so the banner configuration doesn't give way to the scale one.
            cycleLoader = new ImageLoader() {
            };
            cycleLoader.init(cycleConfig);
        }
        return cycleLoader;

    }

    /**
     * image-loader 普通
     */
    private void initScaleConfig() {

        if (scaleConfig == null) {

            File cacheDir = StorageUtils.getCacheDirectory(mContext);
            scaleConfig = new ImageLoaderConfiguration.Builder(mContext)
                    .diskCache(new UnlimitedDiskCache(cacheDir)) // 这里我们用了不限制硬盘空间的缓存策略
                    .diskCacheSize(50 * 1024 * 1024) // 50M的文件缓存大小
                    .diskCacheFileCount(100)// 这里我们可以设置缓存图片的个数
                    .writeDebugLogs()// Remove for release app
                    .build();
        }
    }

    /**
     * image-loader 首页流动广告条
     */
    private void initCycleConfig() {
        if (cycleConfig == null) {
            File cacheDir = StorageUtils.getCacheDirectory(mContext);
            cycleConfig = new ImageLoaderConfiguration.Builder(mContext)
                    .diskCacheExtraOptions(CommonUtils.getDisplayMetrics(mContext).widthPixels,
                            (int) mContext.getResources().getDimension(R.dimen.bannerlist_height), null)
                    .diskCache(new UnlimitedDiskCache(cacheDir)) // 这里我们用了不限制硬盘空间的缓存策略
                    .diskCacheSize(50 * 1024 * 1024) // 50M的文件缓存大小
                    .diskCacheFileCount(100)// 这里我们可以设置缓存图片的个数
                    .writeDebugLogs()// Remove for release app
                    .build();
        }
    }

    public ImageLoader getScaleLoader() {

        // The scale loader is the library's global ImageLoader, so any other code calling
        // ImageLoader.getInstance() shares this configuration.
        initScaleConfig();

        if (scaleLoader == null) {
            scaleLoader = ImageLoader.getInstance();
            scaleLoader.init(scaleConfig);
        }
        return scaleLoader;

    }

}
