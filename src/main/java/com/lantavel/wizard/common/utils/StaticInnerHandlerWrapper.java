package com.lantavel.wizard.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A wrapper class for Handler which supports static inner handler. Static inner classes don't hold
 * implicit references to the outer instances and thus that doesn't prevent GC.
 */
public class StaticInnerHandlerWrapper<T> extends Handler {
  private final WeakReference<T> mOuterInstanceRef;

  /**
   * Binds to the looper of the calling thread.
   */
  public StaticInnerHandlerWrapper(final T outerInstance) {
    this(outerInstance, Looper.myLooper());
  }

  public StaticInnerHandlerWrapper(final T outerInstance, final Looper looper) {
    super(looper);
    if (outerInstance == null) {
      throw new NullPointerException("outerInstance is null");
    }
    mOuterInstanceRef = new WeakReference<T>(outerInstance);
  }

  /**
   * Returns null once the outer instance has been garbage collected, so callers must check.
   */
  public T getOuterInstance() {
    return mOuterInstanceRef.get();
  }
}
