package com.weltania.android.bean;

/**
 * The outcome of an SDK step, as handed to BREventListener.
 */
public class WeltaNiaState {
    public enum Code { success, cancel, failure }

    private final Code code;

    public WeltaNiaState(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
