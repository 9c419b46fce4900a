/*
 * Subclass that binds the Context and moves the two background methods off the caller's thread.
 * receiveLoop and sendBytes each submit a task to the AndroidAnnotations BackgroundExecutor that
 * calls the base implementation, forwarding any Throwable to the thread's default
 * uncaught-exception handler.
 */
package unnamed;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class TxbUdpClient_
    extends TxbUdpClient
{

    private Context appContext_;
    private Object rootFragment_;

    private TxbUdpClient_(Context context) {
        appContext_ = context;
        init_();
    }

    private TxbUdpClient_(Context context, Object rootFragment) {
        appContext_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call creates a new instance, whose base constructor opens its own socket and starts its
     * own receive loop.
     */
    public static TxbUdpClient_ getInstance_(Context context) {
        return new TxbUdpClient_(context);
    }

    public static TxbUdpClient_ getInstance_(Context context, Object rootFragment) {
        return new TxbUdpClient_(context, rootFragment);
    }

    private void init_() {
        context = appContext_;
    }

    public void rebind(Context context) {
        appContext_ = context;
        init_();
    }

    void receiveLoop() {
        // The task has an empty id and serial and a 0L delay; because the loop blocks until
        // release, it keeps one executor thread busy for the client's lifetime.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                                       public void execute() {
                                           try {
                                               TxbUdpClient_.super.receiveLoop();
                                           } catch (Throwable throwable) {
                                               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                                           }
                                       }

        });
    }

    public void sendBytes(final byte msgType, final byte msgNum, final byte cmd) {
        // Each send is its own task, so the caller returns before the datagram is written and
        // never sees a send error.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                                       public void execute() {
                                           try {
                                               TxbUdpClient_.super.sendBytes(msgType, msgNum, cmd);
                                           } catch (Throwable throwable) {
                                               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                                           }
                                       }

        });
    }

}
