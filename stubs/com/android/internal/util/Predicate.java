/*
 * Stand-in for the Android framework's hidden Predicate interface. Fresco 0.8.1, the newest
 * release with the no-argument DiskCacheConfig.newBuilder() that the app calls, uses it for its
 * memory caches, and the Android 15 platform the app runs on no longer ships it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
