package unnamed;

/** The app's version: the name shown on the version screen and the code compared with updates. */
public class LocalDatabaseHelper {
	public static String versionName = "1.0";
	public static int version = 1;
}
