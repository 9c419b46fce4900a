/*
 * Carries one web-service reply from the service layer to the UI: a TaskResult code, the server's
 * message and an untyped payload.
 */
package com.seldeno.homeca.common.services;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.io.Serializable;

/**
 * A web-service reply: its result code, the server's message and the data it returned.
 */
public class ServiceResult implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Callers compare this with TaskResult.OK. It is null until set.
	 */
	private TaskResult ResultCode;
	private String Msg;
	/**
	 * Untyped, so each caller casts it to whatever that call returns.
	 */
	private Object ReturnData;

	public TaskResult getResultCode() {
		return ResultCode;
	}

	public void setResultCode(TaskResult resultCode) {
		ResultCode = resultCode;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public Object getReturnData() {
		return ReturnData;
	}

	public void setReturnData(Object returnData) {
		ReturnData = returnData;
	}
}
