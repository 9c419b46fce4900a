/*
 * Subclass that supplies the Context the base class needs. Each getInstance_ call builds a new
 * instance, stores the given context and copies it into the inherited context field through init_,
 * and rebind swaps it later the same way.
 */
package unnamed;

import android.content.Context;

public final class TimeOutManager_
    extends TimeOutManager
{

    private Context appContext_;
    private Object rootFragment_;

    private TimeOutManager_(Context context) {
        appContext_ = context;
        init_();
    }

    private TimeOutManager_(Context context, Object rootFragment) {
        appContext_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Returns a fresh object each time, so timers added through one instance cannot be cancelled
     * through another.
     */
    public static TimeOutManager_ getInstance_(Context context) {
        return new TimeOutManager_(context);
    }

    public static TimeOutManager_ getInstance_(Context context, Object rootFragment) {
        return new TimeOutManager_(context, rootFragment);
    }

    private void init_() {
        context = appContext_;
    }

    public void rebind(Context context) {
        appContext_ = context;
        init_();
    }

}
