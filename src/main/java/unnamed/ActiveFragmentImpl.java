/*
 * Supplies the behaviour behind ActiveFragment's annotations: it binds the view fields from the
 * inflated layout, wires the get-code button, pre-fills the number, and reroutes the annotated
 * methods so background work runs on BackgroundExecutor and result handling on the main thread.
 * Binding is driven by an OnViewChangedNotifier: onCreate registers this fragment with it,
 * onViewCreated fires it, and onViewChanged then looks up each view through internalFindViewById.
 * View fields and rootView are cleared in onDestroyView, so they are non-null only between view
 * creation and destruction.
 */
package unnamed;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.ui.BaseActivity;
import com.valratix.quickform.helper.RegexHelper;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActiveFragmentImpl
    extends ActiveFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Receives this fragment as listener during onCreate and calls onViewChanged once the view
     * exists.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    /**
     * Class-keyed store; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beanMap = new HashMap();
    private View rootView;

    public ActiveFragmentImpl() {}

    public void onCreate(Bundle savedInstanceState)
    {
        // The static notifier is swapped in only around super.onCreate so the registration lands
        // in this instance's notifier, then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept so internalFindViewById has a tree to search.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be released while the
        // fragment instance itself stays alive.
        rootView = null;
        telEdit = null;
        getCodeButton = null;
        codeEdit = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super has run, so BaseFragment's layout listener is registered before the
        // fields are bound.
        notifier.notifyViewChanged(this);
    }

    public static ActiveFragmentBuilder builder() {
        return new ActiveFragmentBuilder();
    }

    public <T> T getBean(Class<T> clazz) {
        return (T) beanMap.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    public void onViewChanged(HasViews hs)
    {
        telEdit = ((EditText) hs.internalFindViewById(R.id.editRegTel));
        getCodeButton = ((TextView) hs.internalFindViewById(R.id.btnGetCode));
        codeEdit = ((EditText) hs.internalFindViewById(R.id.editRegCode));
        // The listener is attached only if the layout contains the button.
        if (getCodeButton != null)
            getCodeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    String tel = telEdit.getText().toString();
                    if (!RegexHelper.matches(tel, "(\\+\\d+)?1\\d{10}$")) {
                        ToastUtil.makeText(getContext(), R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    tel = telEdit.getText().toString();
                    ((BaseActivity) getActivity()).showProgress(getString(R.string.getRegCodeTaskPer));
                    // requestRegCode returns immediately, so the button is disabled and the
                    // countdown started without waiting for the service result.
                    requestRegCode(tel);
                    getCodeButton.setEnabled(false);
                    // 60 seconds in one-second ticks: onTick receives the remaining milliseconds,
                    // so 42000 shows 42; onFinish re-enables the button, restores its label and
                    // clears the field so onDismiss has nothing to cancel.
                    countDownTimer = new CountDownTimer(60000L, 1000L) {
                        public void onFinish()
                        {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(R.string.reggetcode);
                            countDownTimer = null;
                        }

                        public void onTick(long l)
                        {
                            getCodeButton.setText(getString(R.string.delayGetResetCodeFormat, new Object[] {
                       Long.valueOf(l / 1000L)
                    }));
                        }
                    };
                    countDownTimer.start();
                }
            });
        // Relies on the arguments bundle set by show(); the field is then made non-focusable so
        // the number cannot be edited in this dialog.
        String tel = getArguments().getString("TEL");
        telEdit.setText(tel);
        telEdit.setFocusable(false);
        telEdit.setFocusableInTouchMode(false);
    }

    void onLoginResult(final boolean succ)
    {
        // Posts the base implementation to the main thread with no delay, so it can be called from
        // the background task.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ActiveFragmentImpl.super.onLoginResult(succ);
            }
        }, 0L);
    }

    void onRegCodeResult(final boolean succ)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                ActiveFragmentImpl.super.onRegCodeResult(succ);
            }

        }, 0L);
    }

    void loginWithImei()
    {
        // Queues the base implementation on a background thread with no delay; any throwable is
        // handed to the default uncaught-exception handler instead of being lost inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    ActiveFragmentImpl.super.loginWithImei();
                }
                catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
                return;
            }

        });
    }

    /**
     * Same background dispatch as loginWithImei, with the number captured for the task.
     */
    void requestRegCode(final String tel)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    ActiveFragmentImpl.super.requestRegCode(tel);
                }
                catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
                return;
            }

        });
    }

    /**
     * Builds the subclass with the builder's arguments; onViewChanged reads TEL from them, so
     * callers must add it.
     */
    public static final class ActiveFragmentBuilder extends FragmentBuilder<ActiveFragmentBuilder, ActiveFragment> {

        @Override
        public ActiveFragment build() {
            ActiveFragmentImpl fragment_ = new ActiveFragmentImpl();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
