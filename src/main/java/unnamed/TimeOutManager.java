/*
 * Keeps at most one pending timer per string key on an Android Handler. When a timer expires it
 * broadcasts an Intent carrying that key through BroadcastManager; addTimeOut restarts a key's
 * timer and cancel stops it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TimeOutManager {
    @RootContext
    Context context;
    /**
     * Built with the no-argument constructor, so callbacks run on the looper of the thread that
     * created this object.
     */
    Handler handler =new Handler();
    Map<String,Runnable> runnables=new HashMap<String, Runnable>();
    public void addTimeOut(final String key,int second)
    {
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent("com.seldeno.homca.TimeOutHelper");
                i.putExtra("key",key);
                BroadcastManager.getInstance(context).sendBroadcast(i);
            }
        };
        // The delay is second*1000 in int arithmetic, so 5 gives 5000 ms and values above 2147483
        // overflow.
        handler.postDelayed(runnable, second*1000);
        // Storing the new runnable and removing the one it replaced means re-adding a key restarts
        // its countdown instead of firing twice.
        Runnable previous=runnables.put(key,runnable);
        handler.removeCallbacks(previous);
    }
    public void cancel(final String key)
    {
        Runnable runnable=runnables.get(key);
        handler.removeCallbacks(runnable);
        runnables.remove(key);
    }
}
