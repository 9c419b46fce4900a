/*
 * Wraps remote cloud-storage calls: user info, file listing and search, folder and file create,
 * rename, move, copy and delete, upload sessions, download URLs, share links and head portraits.
 * Each method builds one request object and passes it, with the stored session, to the inherited
 * send method, then returns what send yields. The constructor fills and applies default connect,
 * send and receive timeouts before any call. resetSession replaces the session for later calls.
 * The File head-portrait overload checks size, decodes and scales the image to 140x140, then
 * delegates to the Bitmap overload, which checks the exact dimensions.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.bean.ShareLinkList;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.bean.UserExtList;
import com.cn21.sdk.ecloud.netapi.bean.UserInfo;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.BatchGetFileDownloadUrlRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.BatchGetHeadPortraitRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CommitUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CopyFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateShareLinkRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.DeleteFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.DeleteFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFileDownloadUrlRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFileInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFolderInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUploadFileStatusRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUserInfoExtRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUserInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.ListFilesRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.MoveFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.MoveFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.RenameFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.RenameFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.SearchFilesRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UploadUserHeadPortraitRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
* PlatformService的实现类
* 
 */
public final class PlatformServiceAgent extends AbstractECloudService<BasicServiceParams> implements PlatformService {

	/*默认连接超时的时间*/
	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT; 
	
	/**
	 * Default send timeout, read from ECloudConfig like the connect and receive defaults beside
	 * it.
	 */
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	
	/*默认接收超时的时间*/
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;
	
	/*会话*/
	private Session mSession;
	
	/**
	 * 构造函数
	 * @param session
	 */
	public PlatformServiceAgent(Session session){
		// This session is passed to every send call in the class until resetSession replaces it.
		this.mSession = session;
		//设置默认参数
		mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		// All three timeouts are set first, so applyServiceParams receives a fully populated
		// parameter object.
		applyServiceParams(mParams);
	}

	/**
	 * reset() runs before the swap, so every later request goes out with the new session.
	 */
	public final void resetSession(Session session) {
		reset();
		this.mSession = session;
	}
	

	@Override
	public final UserInfo getUserInfo() throws ECloudResponseException, IOException, CancellationException {
		GetUserInfoRequest request = new GetUserInfoRequest();
		return send(request, mSession);
	}

	/**
	 * Forwards every argument unchanged, plus a fixed 0 as the second ListFilesRequest argument
	 * between folderId and pageNumber; callers cannot change that value through this method.
	 */
	@Override
	public final ListFiles listFiles(
			Long folderId, 
			int pageNumber, 
			int pageSize, 
			int type,
			int orderby, 
			String mediaAttr, 
			Boolean mediaType, 
			Integer iconOption, 
			Integer mediaTransfer) throws ECloudResponseException, IOException, CancellationException {
		return send(
				new ListFilesRequest(
						folderId, 
						0, 
						pageNumber, 
						pageSize, 
						type, 
						orderby, 
						mediaAttr, 
						mediaType, 
						iconOption, 
						mediaTransfer), 
				mSession);
	}
	
	@Override
	public final String getFileDownloadUrl(long fileId) throws ECloudResponseException, 
	IOException, CancellationException {
		return send(new GetFileDownloadUrlRequest(fileId), mSession);
	}

	/**
	 * Same as the three-argument overload with baseFolderId passed as null.
	 */
	@Override
	public final Folder createFolder(Long parentFolderId, String folderName) throws ECloudResponseException, IOException, CancellationException {
		CreateFolderRequest request = new CreateFolderRequest(parentFolderId, null, folderName);
		return send(request, mSession);
	}
	
	@Override
	public final Folder createFolder(Long parentFolderId, String baseFolderId, String folderName) throws ECloudResponseException,
			IOException, CancellationException {
		CreateFolderRequest request = new CreateFolderRequest(parentFolderId, baseFolderId, folderName);
		return send(request, mSession);
	}

	/**
	 * Only forwards the sizes and MD5 strings; nothing here checks that they match any local file.
	 */
	@Override
	public final UploadFile createUploadFile(
			long parentFolderId,
			Long baseFileId, 
			String fileName, 
			long fileSize,
            String fileMD5, 
			long sliceSize, 
			String sliceMD5) 
			throws ECloudResponseException, IOException, CancellationException {
		CreateUploadFileRequest request = 
				new CreateUploadFileRequest(
						parentFolderId,
						baseFileId, 
						fileName, 
						fileSize, 
						fileMD5, 
						sliceSize, 
						sliceMD5);
		return send(request, mSession);
	}

	/**
	 * The upload id here is the one a prior createUploadFile call returned, and the same id is
	 * later given to commitUploadFile.
	 */
	@Override
	public final UploadFileStatus getUploadFileStatus(long uploadFileId) throws ECloudResponseException, IOException, CancellationException {
		return send(new GetUploadFileStatusRequest(uploadFileId), mSession);
	}

	@Override
	public final File commitUploadFile(long uploadFileId, String fileCommitUrl) throws ECloudResponseException, IOException, CancellationException {
		return send(new CommitUploadFileRequest(uploadFileId, fileCommitUrl), mSession);
	}

	@Override
	public final Folder renameFolder(long folderId, String folderName) throws ECloudResponseException, 
	IOException, CancellationException {
		return send(new RenameFolderRequest(folderId, folderName), mSession);
	}

	@Override
	public final File renameFile(long fileId, String fileName) throws ECloudResponseException, 
	IOException, CancellationException {
		return send(new RenameFileRequest(fileId, fileName), mSession);
	}

	@Override
	public final Folder moveFolder(long folderId, String folderName, long targetFolderId) 
			throws ECloudResponseException, IOException, CancellationException {
		return send(new MoveFolderRequest(folderId, folderName, targetFolderId), mSession);
	}

	@Override
	public final File moveFile(long fileId, String fileName, long targetFolderId) throws ECloudResponseException, 
	IOException, CancellationException{
		return send(new MoveFileRequest(fileId, fileName, targetFolderId), mSession);
	}

	@Override
	public final File copyFile(long fileId, String fileName, long targetFolderId) throws ECloudResponseException,
	IOException, CancellationException {
		return send(new CopyFileRequest(fileId, fileName, targetFolderId), mSession);
	}

	/**
	 * The value from send is discarded, so failure shows up only as one of the declared
	 * exceptions.
	 */
	@Override
	public final void deleteFolder(long folderId) throws ECloudResponseException,
			IOException, CancellationException {
		send(new DeleteFolderRequest(folderId), mSession);
	}

	/**
	 * As with deleteFolder, the result is ignored and errors surface only as exceptions.
	 */
	@Override
	public final void deleteFile(long fileId) throws ECloudResponseException,
			IOException, CancellationException {
		send(new DeleteFileRequest(fileId), mSession);
	}

	@Override
	public final UserInfoExt getUserInfoExt() throws ECloudResponseException,
			IOException, CancellationException {
		return send(new GetUserInfoExtRequest(), mSession);
	}

	/**
	 * Looks the folder up by numeric id; the overload below takes a path string instead.
	 */
	@Override
	public final Folder getFolderInfo(long folderId)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new GetFolderInfoRequest(folderId), mSession);
	}

	@Override
	public final Folder getFolderInfo(String folderPath)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new GetFolderInfoRequest(folderPath), mSession);
	}

	/**
	 * includeExtInfo and fileExtProperty are passed through as raw ints with no range check; the
	 * path overload below does the same.
	 */
	@Override
	public final File getFileInfo(long fileId, int includeExtInfo, int fileExtProperty)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new GetFileInfoRequest(fileId, includeExtInfo, fileExtProperty), mSession);
	}

	@Override
	public final File getFileInfo(String filePath, int includeExtInfo, int fileExtProperty)
			throws ECloudResponseException, IOException, CancellationException {
		return send(new GetFileInfoRequest(filePath, includeExtInfo, fileExtProperty), mSession);
	}

	/**
	 * The id array goes to the request as given, and isNeedUrlEncode is forwarded unchanged.
	 */
	@Override
	public final FileDownloadUrlList batchGetFileDownloadUrl(
			long[] fileIdList, 
			boolean isNeedUrlEncode) 
	throws ECloudResponseException, IOException, CancellationException {
		return send(new BatchGetFileDownloadUrlRequest(fileIdList, isNeedUrlEncode), mSession);
	}

	/**
	 * Sends every id in the array in one request and returns the resulting ShareLinkList.
	 */
	@Override
	public final ShareLinkList createShareLink(long[] shareFileIdList) throws ECloudResponseException, 
	IOException, CancellationException {
		return send(new CreateShareLinkRequest(shareFileIdList), mSession);
	}

	/**
	 * Rejects a null bitmap, then requires exactly 140x140 pixels. Only the dimensions are checked
	 * here; the byte-size limit in the message is enforced by the File overload before it decodes.
	 */
	@Override
	public final UserInfoExt uploadUserHeadPortrait(Bitmap bitmap) throws ECloudResponseException,
			IOException, CancellationException {
		if(bitmap == null) {
			throw new IllegalArgumentException("bitmap is null");
		}
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		DLog.i("uploadUserHeadPortrait", "width=" + width + " height=" + height);
		// Both sides must match: 140x140 passes, while 140x141 or 280x280 throws
		// IllegalArgumentException before any request is built.
		if(width != 140 || height != 140) {
			throw new IllegalArgumentException("the resolution of bitmap must 140x140 and size <= 128KB");
		}
		return send(new UploadUserHeadPortraitRequest(bitmap), mSession);
	}
	
	/**
	 * All eleven arguments go to SearchFilesRequest in the same order. Nulls in the boxed
	 * parameters are passed through unchanged.
	 */
	@Override
	public final ListFiles searchFiles(
			Long startIndex,
			String parentFolderPath,
			Integer pageNumber,
			Integer pageSize,
			Integer type, 
			Integer orderBy, 
			Integer mediaAttr, 
			String mediaInfoList, 
			boolean mediaType,
			Integer iconOption,
			Integer mediaTransfer)
			throws ECloudResponseException, IOException, CancellationException {
		return send(
				new SearchFilesRequest(
						startIndex, 
						parentFolderPath, 
						pageNumber, 
						pageSize, 
						type, 
						orderBy, 
						mediaAttr, 
						mediaInfoList, 
						mediaType, 
						iconOption, 
						mediaTransfer), 
				mSession);
	}
	

	/**
	 * The personal-number array is forwarded in a single batch request.
	 */
	@Override
	public final UserExtList batchGetHeadPortrait(String[] userPersonalNumberList) throws ECloudResponseException,
			IOException, CancellationException {
		return send(new BatchGetHeadPortraitRequest(userPersonalNumberList), mSession);
	}
	

	/**
	 * Rejects a null or missing file, then a file over the byte limit. It decodes at a reduced
	 * sample size and scales to 140x140, so the Bitmap overload's dimension check passes.
	 */
	@Override
	public final UserInfoExt uploadUserHeadPortrait(java.io.File bitmapFile)
			throws ECloudResponseException, IOException,
			CancellationException {
		if(bitmapFile == null || !bitmapFile.exists()) {
			throw new IllegalArgumentException("file is null or file is not exist");
		}
		// 131072 is 128 * 1024 bytes. A file of exactly 131072 bytes passes, and 131073 bytes
		// throws.
		long maxBytes = 131072L;
		long fileSize = bitmapFile.length();
		if(fileSize > maxBytes) {
			throw new IllegalArgumentException("the size of file too large and must < 128KB");
		}
		//获取原始图片大小
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);

		//按目标尺寸140x140计算采样率
		int inSimpleSize = (options.outWidth / 140 + options.outHeight / 140) / 2;
		options.inSampleSize = inSimpleSize;
		// Turns bounds-only mode off so the second decode returns real pixels at the reduced
		// sample size.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
		// The first decode cannot detect a bad image, but this full decode returns null for one.
		if(bitmap == null) {
			throw new IllegalArgumentException("file is not a decodable image");
		}
		// Forces exactly 140x140 with filtering; aspect ratio is not kept, so 700x560 is
		// stretched.
		Bitmap targetBitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
		// createScaledBitmap can return the same instance when no scaling is needed, so the source
		// is recycled only when a new bitmap was made.
		if(targetBitmap != bitmap) {
			bitmap.recycle();
		}
		return uploadUserHeadPortrait(targetBitmap);
	}
	

}
