package cn.dramerix.sdk.manager;

/**
 * InfoManager passes the command type and HTTP status to onFailure on failure, and to onResponse
 * after each successful response.
 */
public interface HBListener extends BaseListener {
    void onStart();

    void onFailure(int type, int statusCode);

    void onFinish();

    void onResponse(int type, int statusCode);
}
