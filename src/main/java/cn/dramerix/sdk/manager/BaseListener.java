package cn.dramerix.sdk.manager;

/**
 * Common root of the SDK's listener types.
 */
public interface BaseListener {
}
