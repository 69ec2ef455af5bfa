package cn.dramerix.sdk.manager;

/**
 * No-op defaults, so subclasses override only the events they need.
 */
public abstract class HBListenerAdapter implements HBListener {

    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish2() {
    }

    @Override
    public void onProgress(int total, int length) {
    }

    @Override
    public void onError(int type, int statusCode) {
    }
}
