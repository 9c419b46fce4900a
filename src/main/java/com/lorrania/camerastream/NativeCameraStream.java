package com.lorrania.camerastream;

public class NativeCameraStream {
    
	static {
        // p2pCamSrv is loaded before camera_stream. Both are loaded once, when the class is first
        // used.
        System.loadLibrary("p2pCamSrv");    
        System.loadLibrary("camera_stream"); 
    }
     
	public static native int setup(Object previewCallback, int videoWidth, int videoHeight, int videoBps, int videoFps);
	public static native void release();
	public static native byte[] scaleNV21(byte[] nv21Src, int iSrcWidth, int iSrcHeight, int iDstWidth, int iDstHeight);
	public static native byte[] scaleNV21ToNV12(byte[] nv21Src, int iSrcWidth, int iSrcHeight, int iDstWidth, int iDstHeight);
	public static native byte[] scaleNV21ToI420(byte[] nv21Src, int iSrcWidth, int iSrcHeight, int iDstWidth, int iDstHeight);
  
	public static int convertNV21ToNV12(byte[] input, int width, int height) {
		// A whole NV21 frame is required: for example, 640x480 needs 307200 Y bytes plus 153600
		// chroma bytes, 460800 in all.
		if((input == null)||(input.length != width * height * 3/2)) {
			return -1;
		}
		byte tmp;
		
		// The frame is converted in place. Each VU pair after the Y plane is swapped to UV, giving
		// width*height/4 swaps.
		for(int i = 0; i < width*height/4; i++) {
			tmp = input[i*2+width*height];
			input[i*2+width*height] = input[i*2+width*height+1];
			input[i*2+width*height+1] = tmp;
		}
		
		return 0;
	}
	
	public static int convertNV21ToI420(byte[] input, int width, int height) {
		int index;
		if((input == null)||(input.length != width * height * 3/2)) {
			return -1;
		}
		byte[] tmp = new byte[width * height / 2];
		System.arraycopy(input, width * height, tmp, 0, width * height / 2);
		
		index = 0;		
		// The chroma bytes copied to tmp are interleaved V,U. Odd bytes (U) go first, then even
		// bytes (V). For example, V0 U0 V1 U1 becomes U0 U1 V0 V1.
		for(int i = 1; i < width * height / 2; i += 2) {
			input[width*height+index] = tmp[i];
			index++;
		}
		
		for(int i = 0; i < width * height / 2; i += 2) {
			input[width*height+index] = tmp[i];
			index++;
		}
		
		return 0;
	}

	public static native void postVideoFrame(int streamId, byte[] videoData, long ts, int flags);
	public static native void postAudioFrame(byte[] nv21, long ts);
	
	public static native int startP2P(String uid, int channelNo, String user, String pass, String server, int curstreamidx);
	public static native int stopP2P();
	public static native int startRecord(int streamidx, boolean iskeyframe, String filename);	
	public static native int stopRecord(int streamidx);
}
