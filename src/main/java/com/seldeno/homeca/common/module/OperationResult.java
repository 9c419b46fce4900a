package com.seldeno.homeca.common.module;

import com.seldeno.homeca.common.newtask.TaskResult;

/**
 * Outcome of one helper call: a result code, the message that came with it and the data, if any.
 */
public class OperationResult<T> {
    private TaskResult code;
    private String msg;
    private T data;

    public OperationResult(TaskResult code) {
        this(code, null, null);
    }

    public OperationResult(TaskResult code, String msg) {
        this(code, msg, null);
    }

    public OperationResult(TaskResult code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public TaskResult getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
