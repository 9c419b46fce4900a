/*
 * Media fetch task whose work step does nothing, so running it performs only the base class's
 * network and connection checks.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public class EmptyMediaFetchTask extends MediaFetchTask {
    public EmptyMediaFetchTask(Context context, TaskManager man, TaskListener lis, Map<String, Object> m) {
        super(context, man, lis, m);
    }
    @Override
    protected final void doWork(Map<String, Object> m) throws InterruptedException {
    }
}
