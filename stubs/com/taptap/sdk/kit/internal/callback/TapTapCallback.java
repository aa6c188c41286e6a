package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

/** Stand-in for TapTap's callback type (the sign-in service is not here). */
public interface TapTapCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onFail(TapTapException exception);
}
