package unnamed;

import android.os.Bundle;

public interface TaskListener {
    /**
     * Do some preparation before execute task. this method will be called at task's onPreExecute.
     * <p>
     * 可在线程执行前做一些准备工作，必须在UI线程执行。此方法在线程的 onPreExecute 调用时调用
     *
     * @param task the task is being prepared.
     */
    void onPreExecute(final BaseTask task);

    /**
     * Return task execute result. this method will be called at task's onPostExecute.
     * <p/>
     * 此方法在线程执行完，将结果回调。此方法在线程的 onPostExecute 调用时调用
     *
     * @param result the task returned data. pass this variable you can retrieve information you set outer.
     * @param task   the task just finished and returned this result.
     */
    void onPostExecute(final BaseTask task, final Bundle result);

    /**
     * Return task execute result. this method will be called
     * at task's {@link BaseTask#publishProgress(Bundle[])}.
     * <p/>
     * 此方法在线程执行过程中，会调用多次。调用 {@link BaseTask#publishProgress(Bundle[])}时调用
     *
     * @param result the task returned data. pass this variable you can retrieve information you set inner.
     * @param task   the task sent data.
     */
    void onProgressUpdate(final BaseTask task, final Bundle result);

    /**
     * When task was canceled, this method will be called.
     * <p/>
     * 当线程被取消之后，此方法会被回调
     *
     * @param task the task was canceled.
     */
    void onCancelled(final BaseTask task, final Bundle result);
}
