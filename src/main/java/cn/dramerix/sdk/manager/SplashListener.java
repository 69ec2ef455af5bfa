/*
 * Receives a loaded splash image and its decoded SplashBean.
 */
package cn.dramerix.sdk.manager;

import android.graphics.Bitmap;

import cn.dramerix.dkl.model.SplashBean;

public interface SplashListener {
	void onSplashLoaded(Bitmap loadedImage, SplashBean bean);
}
