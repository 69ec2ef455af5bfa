/*
 * Implements every HBListener callback as an empty body, so subclasses override only the events
 * they need.
 */
package cn.dramerix.sdk.manager;

public abstract class HBListenerAdapter implements HBListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(int type, int statusCode) {
    }

    @Override
    public void onResponse(int type, int statusCode) {
    }
}
