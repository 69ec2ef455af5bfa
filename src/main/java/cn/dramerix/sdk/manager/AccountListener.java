/*
 * Declares an empty public interface that has no methods to implement.
 */
package cn.dramerix.sdk.manager;

public interface AccountListener {
}
