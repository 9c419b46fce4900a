package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

/**
 * Where the app keeps its files: every directory lies under the app's external files directory
 * (its internal one when there is no external storage) and is made by init. Directory fields end
 * with "/" where callers append a bare file name, the media directories without it.
 */
public class FileUtil {
	public static String basePath;
	public static String cacheDir;
	public static String cachePath;
	public static String downloadDir;
	public static String photoDirPath;
	public static String videoDirPath;
	public static String tempImageDir;
	/** Check-in snapshots (CheckinTask). */
	public static String CHECKINPATH;
	/** Agent logos, ending with "/". */
	public static String LOGOPATH;

	public static void init(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		basePath = base.getAbsolutePath();
		cachePath = mkdir(basePath + "/cache");
		cacheDir = cachePath + "/";
		downloadDir = mkdir(basePath + "/download") + "/";
		photoDirPath = mkdir(basePath + "/photo");
		videoDirPath = mkdir(basePath + "/video");
		tempImageDir = mkdir(basePath + "/temp");
		CHECKINPATH = mkdir(basePath + "/checkin");
		LOGOPATH = mkdir(basePath + "/logo") + "/";
	}

	private static String mkdir(String path) {
		new File(path).mkdirs();
		return path;
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** Downloads url into dir (ending with "/") as fileName. */
	public static void downFile(String dir, String url, String fileName) {
		HttpUtil.httpGetFile(url, dir + fileName, new HttpUtil.FileProgressCallback() {
			@Override
			public int progress(long total, long current) {
				return 0;
			}
		}, null, null);
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/**
	 * The files of one camera in dir, named "<camerain with ':' as '.'>_yyyyMMddHHmmss.<ext>",
	 * grouped by their day ("yyyy-MM-dd", days in order), each group in name order. A ".jpg" next to
	 * a ".mp4" of the same name is that video's thumbnail, not an entry.
	 */
	public static Map<String, List<String>> getPhotoFilesSortDate(String dir, String camerain) {
		Map<String, List<String>> groups = new TreeMap<String, List<String>>();
		String prefix = camerain.replace(":", ".") + "_";
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return groups;
		}
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			if (!name.startsWith(prefix) || name.length() < prefix.length() + 8
					|| name.endsWith(".jpg") && new File(dir, name.replace(".jpg", ".mp4")).exists()) {
				continue;
			}
			String date = name.substring(prefix.length(), prefix.length() + 8);
			String day = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
			List<String> list = groups.get(day);
			if (list == null) {
				list = new ArrayList<String>();
				groups.put(day, list);
			}
			list.add(file.getAbsolutePath());
		}
		return groups;
	}
}
