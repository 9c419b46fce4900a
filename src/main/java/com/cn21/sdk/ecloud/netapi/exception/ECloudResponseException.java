/*
 * Defines the checked exception that the SDK's network API throws when the server reports an
 * error, carrying an integer code alongside the message. The code comes from one of the 26
 * constants below, either passed in directly or parsed from the server's reason text, and it falls
 * back to UnknownError when no reason is given or the text is not recognised. Callers read the
 * code back through getReason to decide how to handle the failure.
 */
package com.cn21.sdk.ecloud.netapi.exception;

/**
 * ECloudSdk API 异常类
 * 
 * 
 */
public class ECloudResponseException extends Exception {
	
	/*以下定义Response错误的异常类型*/
	/** 访问频率过高 */
    public static final int AccessDenyOfHighFrequency = 1;

    /** 文件已存在 */
    public static final int FileAlreadyExists = 2;

    /** 文件不存在 */
    public static final int FileNotFound = 3;

    /** 文件数据超过上限 */
    public static final int FileTooLarge = 4;

    /** 磁盘空间不足 */
    public static final int InsufficientStorageSpace = 5;

    /** 内部错误 */
    public static final int InternalError = 6;

    /** 错误的请求 */
    public static final int InvalidArgument = 7;

    /** 错误的用户密码 */
    public static final int InvalidPassword = 8;

    /** 错误的session信息 */
    public static final int InvalidSessionKey = 9;

    /** 错误的签名 */
    public static final int InvalidSignature = 10;

    /** 移动文件验证目标目录失败 */
    public static final int MoveFileValidError = 11;

    /** 用户不存在 */
    public static final int NoSuchUser = 12;

    /** 父节点不是目录 */
    public static final int ParentNotFolder = 13;

    /** 权限不足 */
    public static final int PermissionDenied = 14;

    /** 服务未打开 */
    public static final int ServiceNotOpen = 15;

    /** 上传文件验证失败 */
    public static final int UploadFileVerifyFailed = 16;

    /** 未知错误 */
    public static final int UnknownError = 17;

    /** 获取不到已上传的文件 */
    public static final int UploadFileNotFound = 18;

    /** 没有足够空间保存文件 */
    public static final int UploadFileSaveFailed = 19;

    /** 验证码错误 */
    public static final int InvalidVerifyCode = 20;

    /** 安全性操作登录超时 */
    public static final int SafeAccessLoginTimeout = 21;

    /** 没有绑定微博 */
    public static final int NoMicroblogBind = 22;

    /** 微博认证失败 */
    public static final int MicroblogAuthFailed = 23;

    /** 应用签名验证失败 */
    public static final int AppSignatureVerifyFailed = 24;

    /** 应用商品验证失败 */
    public static final int AppSaleProdVerifyFailed = 25;

    /** 在线商品在系统内无法找到 */
    public static final int SaleProdNotFound = 26;
    /*以上定义Response错误的异常类型*/
    
    /** 异常原因 */
	private int	mErrorCode;
    
	/**
	 * The server's textual reason is turned into a code by parseReason. A null reason throws
	 * NullPointerException there, because parseReason calls equals on it.
	 */
	public ECloudResponseException(String reason, String msg) {
		super(msg);
		
		mErrorCode = parseReason(reason);
	}
	
	/**
	 * The code is stored exactly as given and is not checked against the 1 to 26 range of the
	 * constants, so callers can pass any int.
	 */
	public ECloudResponseException(int reason, String msg) {
		super(msg);
		
		mErrorCode = reason;
	}
	
	/**
	 * With no reason available, the code defaults to UnknownError, which is 17.
	 */
	public ECloudResponseException(String msg) {
		super(msg);
		
		mErrorCode = ECloudResponseException.UnknownError;
	}
	
	/**
	 * 获取错误码
	 * @return 错误码
	 */
	public int getReason() {
		// Callers should compare this value with the public constants rather than with the message
		// text, since the message is free-form.
		return mErrorCode;
	}
	
	/**
	 * Each reason string must exactly match the name of a constant, and the match is
	 * case-sensitive. For example, "FileNotFound" returns 3, while "filenotfound" or "Timeout"
	 * fall through to UnknownError. Adding a new code needs both a constant and a branch here.
	 */
	protected final static int parseReason(String reason) {
		if (reason.equals("AccessDenyOfHighFrequency")){
			return AccessDenyOfHighFrequency;}
		else if (reason.equals("FileAlreadyExists")){
			return FileAlreadyExists;}
		else if (reason.equals("FileNotFound")){
			return FileNotFound;}
		else if (reason.equals("FileTooLarge")){
			return FileTooLarge;}
		else if (reason.equals("InsufficientStorageSpace")){
			return InsufficientStorageSpace;}
		else if (reason.equals("InternalError")){
			return InternalError;}
		else if (reason.equals("InvalidArgument")){
			return InvalidArgument;}
		else if (reason.equals("InvalidPassword")){
			return InvalidPassword;}
		else if (reason.equals("InvalidSessionKey")){
			return InvalidSessionKey;}
		else if (reason.equals("InvalidSignature")){
			return InvalidSignature;}
		else if (reason.equals("MoveFileValidError")){
			return MoveFileValidError;}
		else if (reason.equals("NoSuchUser")){
			return NoSuchUser;}
		else if (reason.equals("ParentNotFolder")){
			return ParentNotFolder;}
		else if (reason.equals("PermissionDenied")){
			return PermissionDenied;}
		else if (reason.equals("ServiceNotOpen")){
			return ServiceNotOpen;}
		else if (reason.equals("UploadFileVerifyFailed")){
			return UploadFileVerifyFailed;}
		else if (reason.equals("UnknownError")){
			return UnknownError;}
		else if (reason.equals("UploadFileNotFound")){
			return UploadFileNotFound;}
		else if (reason.equals("UploadFileSaveFailed")){
			return UploadFileSaveFailed;}
		else if (reason.equals("InvalidVerifyCode")){
			return InvalidVerifyCode;}
		else if (reason.equals("SafeAccessLoginTimeout")){
			return SafeAccessLoginTimeout;}
		else if (reason.equals("NoMicroblogBind")){
			return NoMicroblogBind;}
		else if (reason.equals("MicroblogAuthFailed")){
			return MicroblogAuthFailed;}
		else if (reason.equals("AppSignatureVerifyFailed")){
			return AppSignatureVerifyFailed;}
		else if (reason.equals("AppSaleProdVerifyFailed")){
			return AppSaleProdVerifyFailed;}
		else if (reason.equals("SaleProdNotFound")){
			// Any text that no branch above matches ends up as UnknownError, so parsing never
			// throws for a non-null reason.
			return SaleProdNotFound;}
		else
			return UnknownError;		
	}
}
