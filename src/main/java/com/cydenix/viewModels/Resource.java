/*
 * Immutable carrier that pairs a Status with optional data and, for ERROR, a ResourceError. The
 * constructor is private, so the three static factories are the only way to build one, and the
 * status always matches the factory used.
 */
package com.cydenix.viewModels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A value together with the state of the request that delivers it.
 */
public class Resource<T> {

    @NonNull
    public final Status status;

    @Nullable
    public final T data;

    /**
     * Only error() sets this; success and loading leave it null.
     */
    @Nullable
    public final ResourceError message;

    private Resource(@NonNull Status status, @Nullable T data, @Nullable ResourceError message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(ResourceError error, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, error);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }
}
