package cn.dramerix.sdk.manager;

/**
 * Does not implement InfoManager.HBCallback, so a subclass must also declare that interface before
 * it can be passed to addHBListener.
 */
public abstract class HBCallbackAdapter extends HBListenerAdapter {
    public abstract void onCallback(int type);

    public void onSuccess(int type, int statusCode) {
    }

    public abstract void onResult(int status);
}
