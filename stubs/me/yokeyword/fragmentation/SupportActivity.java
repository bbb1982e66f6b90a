/* Stand-in for Fragmentation (me.yokeyword:fragmentation, pre-1.0 API, not served): SupportActivity,
 * the AppCompatActivity that holds SupportFragment stacks. loadRootFragment puts the first fragment
 * of a stack into a container of the activity's layout. The back key (onBackPressed) goes to
 * onBackPressedSupport: the visible fragments get it first, deepest first (the visible child of a
 * fragment before the fragment); if none consumes it, the innermost stack with more than one
 * fragment is popped; else the activity finishes. */
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportFragment.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        List<SupportFragment> chain = SupportFragment.activeChain(getSupportFragmentManager());
        for (int i = chain.size() - 1; i >= 0; i--) {
            if (chain.get(i).onBackPressedSupport()) {
                return;
            }
        }
        if (!SupportFragment.popInnermost(chain)) {
            finish();
        }
    }
}
