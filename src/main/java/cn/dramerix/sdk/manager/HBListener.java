package cn.dramerix.sdk.manager;

/**
 * InfoManager passes the command type and HTTP status to onProgress on failure, and to onError
 * after each successful response.
 */
public interface HBListener extends BaseListener {
    void onStart2();

    void onProgress(int total, int length);

    void onFinish2();

    void onError(int type, int statusCode);
}
