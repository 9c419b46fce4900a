/*
 * Serializable generic reply that holds a numeric code, a message and a typed payload.
 */
package com.seldeno.homeca.common.services;

import java.io.Serializable;

public class ServiceResult2<T> implements Serializable {


	private static final long serialVersionUID = -3073395733334170967L;
	private int Code;
	private String  Msg;

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		Data = data;
	}

	private T Data;



	/**
	 * Leaves Code at 0 and both Msg and Data null, whereas the other constructors default Msg to
	 * an empty string and Data to null.
	 */
	public ServiceResult2(){}

	public ServiceResult2(int code){
		this.Code=code;
		this.Msg="";
		this.Data=null;
	}
	public ServiceResult2(int code,String msg){
		this.Code=code;
		this.Msg=msg;
		this.Data=null;
	}
	public ServiceResult2(int code,String msg,T data){
		this.Code=code;
		this.Msg=msg;
		this.Data=data;
	}
	public int getCode() {
		return Code;
	}
	/**
	 * Sets the code; this setter is named Code rather than setCode, so bean-style tools looking
	 * for setCode will not find it.
	 */
	public void Code(int code) {
		Code = code;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	

	

}
