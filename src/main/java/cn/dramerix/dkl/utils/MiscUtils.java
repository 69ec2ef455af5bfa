/*
 * Declares an empty class with no fields or methods.
 */
package cn.dramerix.dkl.utils;

public class MiscUtils {
}
