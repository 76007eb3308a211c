/*
 * Generic host activity for a single fragment. The static starters pack the fragment's class name
 * and argument Bundle into an intent for this class. onCreate instantiates that class into a
 * container view made in code. On recreation the fragment manager restores the fragment, so
 * onCreate only looks it up. The back key goes to the fragment first.
 */
package ctrip.android.destination.view.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.view.base.GSBaseActivity;
import ctrip.android.destination.view.base.GSBaseFragment;

/**
 * Hosts one fragment class, given by name, with its arguments. The fragment sets this activity's
 * result, which goes back to the activity or fragment that started it for a result.
 */
public class GSGenericFragmentActivity extends GSBaseActivity {

    public static final String KEY_FRAGMENT = "KEY_FRAGMENT";
    public static final String KEY_ARGUMENTS = "KEY_ARGUMENTS";

    private Fragment fragment;

    public static void start(Activity activity, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        activity.startActivity(intent(activity, fragmentClass, bundle));
    }

    public static void startForResult(Activity activity, int requestCode, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        activity.startActivityForResult(intent(activity, fragmentClass, bundle), requestCode);
    }

    public static <T extends Fragment> void startForResult(Fragment fragment, int requestCode, Class<T> fragmentClass, Bundle bundle) {
        // Starting from the fragment delivers the result to that fragment's onActivityResult.
        fragment.startActivityForResult(intent(fragment.getActivity(), fragmentClass, bundle), requestCode);
    }

    private static Intent intent(Activity activity, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(activity, GSGenericFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT, fragmentClass.getName());
        intent.putExtra(KEY_ARGUMENTS, bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fixed id lets the fragment manager put a restored fragment back into this container
        // and find it by id.
        container.setId(R.id.gs_fragment_container);
        setContentView(container);
        // Adding the fragment only on first creation avoids a second copy after a rotation or a
        // process restore.
        if (savedInstanceState == null) {
            fragment = Fragment.instantiate(this, getIntent().getStringExtra(KEY_FRAGMENT), getIntent().getBundleExtra(KEY_ARGUMENTS));
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(container.getId());
        }
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // When the fragment is a GSBaseFragment and onBack returns true, the key is consumed;
        // otherwise the default back handling runs.
        if (fragment instanceof GSBaseFragment && ((GSBaseFragment) fragment).onBack()) {
            return;
        }
        super.onBackPressed();
    }
}
