/*
 * Hosts one fragment for tests. The class named by the "fragment" extra is built through the
 * fragment factory, gets the whole extras bundle as its arguments, and is placed in a frame made
 * in code, so any fragment can be shown without its usual activity.
 */
package unnamed;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.seldeno.homeca.common.ui.BaseActivity;

/** A screen holding one of the app's fragments (class name in "fragment", arguments in the extras). */
public class CloudHostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(com.ixtevan.sjkd.lsb.R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(android.R.id.content + 1);
        setContentView(frame);
        Fragment f = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), getIntent().getStringExtra("fragment"));
        f.setArguments(getIntent().getExtras());
        // commitNow adds the fragment before onCreate returns, so its view exists as soon as the
        // activity controller's setup() finishes.
        getSupportFragmentManager().beginTransaction().add(frame.getId(), f).commitNow();
    }
}
