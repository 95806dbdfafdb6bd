package com.android.internal.util;

/**
 * Stand-in for a hidden platform interface that Android 9 and earlier shipped and that ACRA 4.9
 * filters lines with. The SDK 35 host under Robolectric no longer has it, so the run supplies it.
 */
public interface Predicate<T> {

    boolean apply(T t);
}
