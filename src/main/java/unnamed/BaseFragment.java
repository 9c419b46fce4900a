/*
 * Fragment base that forwards task starts and task callbacks to the hosting BaseActivity and
 * defers data loading until the fragment is both shown and laid out. loadIfVisible is checked from
 * onResume, setUserVisibleHint and a one-shot global-layout listener registered in onViewCreated.
 * Once every condition holds it calls onVisible each time and loadData only the first time, so
 * subclasses override those two hooks to load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seldeno.homeca.common.ui.BaseActivity;

import java.util.Map;

public class BaseFragment extends Fragment implements TaskListener {


    /**
     * Replaced with the runtime class's simple name in onCreate, so subclasses log under their own
     * name.
     */
    protected String logTag = "BaseFragment";

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Returns the activity, so it is null while detached.
     */
    public Context getContext() {
        return this.getActivity();
    }


    /**
     * All overloads end here and use the hosting activity, so a task can only be started while
     * attached; the shorter forms default the listener to this fragment and the params to null.
     */
    public BaseTask runTask(TaskListener listener, Class taskClass, Map<String, Object> params, boolean needNetwork) {
        return getBaseActivity().runTask(listener, taskClass, params, needNetwork);
    }

    public BaseTask runTask(TaskListener listener, Class taskClass, Map<String, Object> params) {
        return getBaseActivity().runTask(listener, taskClass, params);
    }

    public BaseTask runTask(Class taskClass, Map<String, Object> params) {
        return runTask(this, taskClass, params);
    }

    public BaseTask runTask(Class taskClass) {
        return runTask(taskClass, null);
    }


    /**
     * Set in onViewCreated and cleared by the layout listener after the first layout.
     */
    protected View rootView;
    /**
     * 首次布局完成后为true
     */
    boolean viewReady;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfVisible();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = getClass().getSimpleName();
        // Lets subclasses receive onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleHint) {
        super.setUserVisibleHint(isVisibleHint);
        // The hint can turn true after onResume has already run, so the check is repeated here.
        loadIfVisible();
    }



    /**
     * Set after the first loadData and never reset, so reloading after the view is recreated is
     * left to the subclass.
     */
    private boolean loaded;

    protected void onVisible() {

    }

    protected void loadData() {

    }

    private void loadIfVisible() {
        // Every condition must hold; for example, a resumed fragment whose view has not finished
        // its first layout waits for the layout listener to call this again.
        if (isVisible() && getUserVisibleHint() && viewReady && getActivity() != null) {
            if (isResumed()) {
                onVisible();
                if (!loaded) {
                    loadData();
                    loaded = true;
                }
            }
        }
    }

    @Override
    public void onPreExecute(BaseTask task) {
        BaseActivity activity = getBaseActivity();

        // Callbacks arriving after detach are dropped instead of reaching a null activity.
        if (null != activity) {
            activity.onPreExecute(task);
        }
    }

    @Override
    public void onPostExecute(BaseTask task, Bundle bundle) {
        BaseActivity activity = getBaseActivity();
        if (null != activity) {
            activity.onPostExecute(task, bundle);
        }
    }

    @Override
    public void onProgressUpdate(BaseTask task, Bundle statusBundle) {
        BaseActivity activity = getBaseActivity();
        if (null != activity) {
            activity.onProgressUpdate(task, statusBundle);
        }
    }

    @Override
    public void onCancelled(BaseTask task, Bundle bundle) {
        BaseActivity activity = getBaseActivity();
        if (null != activity) {
            activity.onCancelled(task, bundle);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            if (rootView == null) {
                return;
            }
            // Removed after the first call so viewReady is set once; the early return above covers
            // a call arriving after rootView was cleared.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this); // 虽然已经不推荐使用但亦无妨

            rootView = null;
            viewReady = true;
            loadIfVisible();
        }
    };


    /**
     * Returns getFragmentManager's value, which is null when the fragment is not attached to a
     * manager.
     */
    public FragmentManager getFragmentManagerAuto() {
        FragmentManager for_adhttp = getFragmentManager();
        if (null != for_adhttp) {
            return for_adhttp;
        }

        return null;
    }
}
