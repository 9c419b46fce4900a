/*
 * Uploads file data with HTTP PUT through the inherited mHttpClient in two ways. One resumes a
 * known upload id from the byte offset given by the server status, then commits. The other does a
 * single upload to a fixed endpoint and reads the new file's description from the response. Both
 * read through InternalFileStream, which counts bytes and calls onBytesRead. onBytesRead throttles
 * observer progress using mLastPublishBytes and mLastPublishTime, shared by all uploads on this
 * instance. Both paths abort the request and close the file in finally, call onCommitFile, then
 * throw CancellationException if mbAborted is set.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.net.Uri;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.UploadService;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.CommitUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUploadFileStatusRequest;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;

/**
 * 上传服务 Agent 封装类
 * 
 */
public final class UploadServiceAgent  extends AbstractECloudService<BasicServiceParams> implements UploadService {

	/**
	 * Endpoint for the one-shot overload; its path is also passed to addSessionHeader.
	 */
	private static final String REQUEST_URI = "http://upload.cloud.189.cn/uploadFile.action";
	private static final String ACTION_NAME = "uploadFile.action";
	
	/**
	 * A progress event fires once at least 16384 bytes have been read since the last event.
	 */
	private static final long UPLOAD_BYTES_TO_PUBLISH = 16384L;
	/**
	 * Or once 1500 ms have passed since the last event, whichever comes first.
	 */
	private static final long UPLOAD_PUBLISH_INTERVAL = 1500L;
	
	/**
	 * 默认连接超时的时间
	 */
	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT; 
	
	/**
	 * Default send timeout from ECloudConfig.
	 */
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	
	/*默认接收超时的时间*/
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT; 
	
	/*会话*/
	private Session mSession;
	
	// 上次汇报的字节数
	long mLastPublishBytes;
	
	// 上次汇报的时间
	long mLastPublishTime;
	
	/**
	 * 构造函数
	 * 
	 * @param session
	 */
	public UploadServiceAgent(Session session){
		// Used for the session headers on PUT requests and for the status and commit requests.
		this.mSession = session;
		//设置默认参数
		mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mParams);
	}

	/**
	 * reset() runs first; later uploads then sign their headers with the new session.
	 */
	public final void resetSession(Session session) {
		reset();
		this.mSession = session;
	}
	
	/**
	 * Queries the server status for the upload id and sends only the bytes the server lacks. It
	 * then commits and returns the committed file.
	 */
	@Override
	public final File uploadFile(
			long uploadFileId, 
			java.io.File file, 
			String fileMD5, 
			UploadObserver uploadObserver)
			throws ECloudResponseException, IOException,
			CancellationException {
		UploadFileStatus status = getUploadFileStatus(uploadFileId);
		
		final long fileLength = (long)file.length();
		// The body is sent only if the server lacks the data, the file is non-empty and fewer
		// bytes than its length are stored. Otherwise the method goes straight to commit.
		if(!status.fileDataExists && fileLength > 0 && status.size < fileLength){
			HttpPut req = new HttpPut(status.fileUploadUrl);
			// The URL is parsed only to get its path, which addSessionHeader uses for the session
			// header.
			Uri uri = Uri.parse(status.fileUploadUrl);
			if(uri == null){
				throw new IllegalArgumentException("url format error!");
			}
			String reqUri = uri.getPath();
			DLog.d("Upload", "reqUri=" + reqUri);
			HelperUtil.addSessionHeader(req, mSession, reqUri);
			req.setHeader("Edrive-UploadFileId", String.valueOf(uploadFileId));
			req.setHeader("Edrive-UploadFileRange", String.valueOf(status.size) + "-" + String.valueOf(fileLength -1) + "/*");
			// Sets the progress baseline to the resume offset, so the first 16384-byte threshold
			// counts from there, not from 0.
			mLastPublishBytes = status.size;
			
			RandomAccessFile raFile = new RandomAccessFile(file, "r");
			// The FileInputStream built on this descriptor shares its file position, so reading
			// starts at status.size.
			raFile.seek(status.size);
			
			// Starting the count at status.size makes reported progress an absolute file offset.
			InternalFileStream fileStream = new InternalFileStream(
					new FileInputStream(raFile.getFD()), status.size, uploadObserver);

			// The declared length is only the remaining bytes: 1000 - 400 = 600 in the example
			// above.
			req.setEntity(new InputStreamEntity(fileStream, fileLength - status.size));
			
			try {
				HttpResponse resultResponse = mHttpClient.execute(req);
				final int code = resultResponse.getStatusLine().getStatusCode();
				// Any status outside 200-299 is raised as HttpResponseException, and commit is
				// skipped.
				if(code < 200 || code >= 300) {
					throw new HttpResponseException(code, resultResponse.getStatusLine().getReasonPhrase());
				}

				// Because counting began at status.size, a complete send ends at exactly
				// fileLength; a mismatch is only logged.
				long readcounts = fileStream.mBytesRead;
				if (readcounts != fileLength)
				{
					DLog.w(UploadServiceAgent.class.getSimpleName(), "Bytes read not equal to the file length! read:" + readcounts + " file length:" + fileLength);
				}

				//上传完成
				if (uploadObserver != null)
				{
					// A final progress call bypasses the throttle so the observer always sees the
					// end count.
					uploadObserver.onProgress(this, readcounts);
				}
			} finally {
				// Runs on success and failure alike. It releases the connection, and closing the
				// RandomAccessFile also closes the descriptor the stream reads from.
				req.abort();
				raFile.close();
			}
		}
		
		if(uploadObserver != null) {
			uploadObserver.onCommitFile(this);
		}

		// Cancellation is checked after the data phase and before commit, so an aborted upload is
		// never committed.
		if(mbAborted){
			throw new CancellationException();
		}
		
		//提交上传文件
		return commitUploadFile(uploadFileId, status.fileCommitUrl);
	}
	
	// 通知文件流读取的字节数
	protected final void onBytesRead(long bytesRead, long byteCount, UploadObserver uploadObserver)
	{
		// bytesRead is the count before the current chunk. For example, with the last event at 0,
		// a chunk starting at offset 16384 triggers one.
		if(uploadObserver != null){
			final long now = System.currentTimeMillis();
			if(bytesRead - mLastPublishBytes >= UPLOAD_BYTES_TO_PUBLISH 
					|| now - mLastPublishTime >= UPLOAD_PUBLISH_INTERVAL){
				uploadObserver.onProgress(this, bytesRead);
				DLog.d("Upload", "Bytes upload: " + bytesRead);
				mLastPublishBytes = bytesRead;
				mLastPublishTime = now;
			}
		}
	}
	
	/**
	 * 获取上传文件状态
	 * @param uploadFileId
	 * @return
	 * @throws ECloudResponseException
	 * @throws IOException
	 * @throws CancellationException
	 */
	private UploadFileStatus getUploadFileStatus(long uploadFileId) throws ECloudResponseException,
			IOException, CancellationException {
		// Sends through this agent's mHttpClient rather than the inherited send, and casts the
		// untyped result.
		return (UploadFileStatus) new GetUploadFileStatusRequest(uploadFileId).setHttpClient(mHttpClient).send(mSession);
	}

	/**
	 * 提交上传文件
	 * @param uploadFileId
	 * @param fileCommitUrl
	 * @return
	 * @throws ECloudResponseException
	 * @throws IOException
	 * @throws CancellationException
	 */
	private File commitUploadFile(long uploadFileId, String fileCommitUrl)
			throws ECloudResponseException, IOException, CancellationException {
		// Sent the same way as the status request, with the cast to File.
		return (File) new CommitUploadFileRequest(uploadFileId, fileCommitUrl).setHttpClient(mHttpClient).send(mSession);
	}
	
	
	/**
	 * Sends the whole file in one PUT to REQUEST_URI, with folder, base file, name and MD5
	 * headers. It parses the response into a File, with no separate commit.
	 */
	@Override
	public final File uploadFile(
			String fileName, 
			java.io.File file, 
			String fileMD5,
			Long parentFolderId, 
			Long baseFileId, 
			UploadObserver uploadObserver)
			throws ECloudResponseException, IOException,
			CancellationException {
		final long fileLength = (long)file.length();
		HttpPut req = new HttpPut(REQUEST_URI);
		Uri uri = Uri.parse(REQUEST_URI);
		if(uri == null){
			throw new IllegalArgumentException("url format error!");
		}
		String reqUri = uri.getPath();
		DLog.d("Upload", "reqUri=" + reqUri);
		HelperUtil.addSessionHeader(req, mSession, reqUri);
		// A null parent or base id becomes an empty header value, not the text "null".
		req.setHeader("Edrive-ParentFolderId", String.valueOf(parentFolderId == null? "" : parentFolderId));
		req.setHeader("Edrive-BaseFileId", String.valueOf(baseFileId == null ? "" : baseFileId));
		// The name is URI-encoded so non-ASCII characters fit in a header.
		req.setHeader("Edrive-FileName", Uri.encode(fileName));
		req.setHeader("Edrive-FileMD5", fileMD5);
		// Progress starts from 0 because the whole file is sent.
		mLastPublishBytes = 0;
		
		RandomAccessFile raFile = new RandomAccessFile(file, "r");
		InternalFileStream fileStream = new InternalFileStream(
				new FileInputStream(raFile.getFD()), 0, uploadObserver);
		req.setEntity(new InputStreamEntity(fileStream, fileLength));
		Object retObj = null;
		try {
			HttpResponse resultResponse = mHttpClient.execute(req);
			final int code = resultResponse.getStatusLine().getStatusCode();
			if(code < 200 || code >= 300) {
				throw new HttpResponseException(code, resultResponse.getStatusLine().getReasonPhrase());
			}

			long readcounts = fileStream.mBytesRead;
			if (readcounts != fileLength)
			{
				DLog.w(UploadServiceAgent.class.getSimpleName(), "Bytes read not equal to the file length! read:" + readcounts + " file length:" + fileLength);
			}

			//上传完成
			if (uploadObserver != null)
			{
				uploadObserver.onProgress(this, readcounts);
			}

			// The body is parsed with FileAnalysis. A failed result is thrown with its error code
			// and message.
			InputStream responseStream = resultResponse.getEntity().getContent();
			if(responseStream == null){
				throw new ECloudResponseException("No response content!");
			}
			FileAnalysis fileAnalysis = new FileAnalysis();
			Analysis.parser(fileAnalysis, responseStream);
			
			responseStream.close();
			
			if(!fileAnalysis.succeeded()){
				throw new ECloudResponseException(fileAnalysis._error._code, fileAnalysis._error._message);
			}
			// retObj is assigned only on this success path; any earlier failure throws out of the
			// try.
			retObj = fileAnalysis._file;
		} 
		
		finally {
			req.abort();
			raFile.close();
		}

		if(uploadObserver != null) {
			uploadObserver.onCommitFile(this);
		}

		if(mbAborted){
			throw new CancellationException();
		}
		return (File)retObj;
	}
	
	/**
	 * 内部文件流类
	 *
	 */
	class InternalFileStream extends FilterInputStream {

		/**
		 * Passed back to onBytesRead on each read so the outer agent can report progress.
		 */
		public UploadObserver mObserver = null;
		/**
		 * Starts at the offset given to the constructor and grows by the number of bytes each
		 * successful read returns.
		 */
		public long mBytesRead = 0;

		protected InternalFileStream(InputStream inputStream, long readBytes, UploadObserver observer) {
			super(inputStream);
			mObserver = observer;
			mBytesRead = readBytes;
		}
		
		/**
		 * Passes the offset before this byte to onBytesRead, then increments; at end of stream
		 * (-1) nothing changes.
		 */
		public int read() throws IOException {
			final int rt = super.read();
			if (rt >= 0)
				onBytesRead(mBytesRead++, 1, mObserver);
			return rt;
		}
		
		public int read(byte[] b, int off, int len)  throws IOException {
			// A -1 return at end of stream skips both the callback and the count update.
			final int rt = super.read(b, off, len);
			if (rt >= 0)
			{
				onBytesRead(mBytesRead, rt, mObserver);
				mBytesRead += rt;
			}
			
			return rt;
		}
		
		
		public int read(byte[] b) throws IOException {
			// Delegates to the three-argument read so each chunk is counted only once.
			return read(b, 0, b.length);
		}
	}
}
