/*
 * Reports whether Android's active network is connected; it returns false when the connectivity
 * service or the active network is missing, when the network is not connected, or when any
 * exception is thrown.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil
{
	public static boolean isConnect(Context context)
	{
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null)
			{
				return false;
			}

			NetworkInfo info = connectivity.getActiveNetworkInfo(); // 取得网络信息。
			if (info == null || !info.isConnected())
			{
				return false;
			}

			if (info.getState() == NetworkInfo.State.CONNECTED)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			Logger.e("Util->isConnect()", e);
		}
		return false;
	}
}
