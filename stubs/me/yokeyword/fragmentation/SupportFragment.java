/* Stand-in for Fragmentation (me.yokeyword:fragmentation, pre-1.0 API, not served): SupportFragment.
 * Screens are stacked in one container: loadRootFragment puts the first one in, start(f) adds f on
 * top of the stack this fragment is in (the top is hidden, the ones below are kept), pop() removes
 * the top and shows the one below (the root is never popped), popTo removes everything above a
 * class. A fragment started with startForResult hands its setFragmentResult (RESULT_CANCELED and
 * no data if never set) to the starter's onFragmentResult when it leaves the stack. A fragment
 * that was not put in a stack by these calls (e.g. a ViewPager page) starts and pops in the stack
 * of its nearest stacked parent. Stack changes run as main-looper messages, in call order.
 * Visibility: the fragment is visible to the user while it is resumed, not hidden, its user
 * visible hint is set (ViewPager pages) and its parent fragment is visible; onLazyInitView runs
 * once, the first time it becomes visible, then onSupportVisible/onSupportInvisible on each
 * change. onEnterAnimationEnd runs once the fragment is up (first onStart after its
 * onActivityCreated); there are no animations. The back key goes first to the visible child
 * fragments, then to this one (see SupportActivity). */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SupportFragment extends Fragment {
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;

    /** Tag prefix of the fragments put in a stack by loadRootFragment/start. */
    static final String TAG_PREFIX = "fragmentation:";

    /** The host activity (null when the host is not a SupportActivity). */
    protected SupportActivity _mActivity;

    private boolean mResumedNow;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private boolean mEnterPending;
    private Bundle mSavedState;

    private SupportFragment mResultTarget;
    private int mRequestCode;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SupportActivity) {
            _mActivity = (SupportActivity) context;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedState = savedInstanceState;
        mEnterPending = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mEnterPending) {
            mEnterPending = false;
            onEnterAnimationEnd(mSavedState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumedNow = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumedNow = false;
        updateSupportVisible();
    }

    /** A view made again (e.g. a pager page added anew) loads again when it is first shown. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLazyInitDone = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    /** Called once, the first time this fragment is visible to the user. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Called once the fragment is added and up (no enter animation is played). */
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /** The back key; return true to consume it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The result of a fragment this one started with startForResult, when that one left. */
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** The result handed to the starter when this fragment leaves its stack. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    /** Puts the first fragment of a stack into containerId of this fragment's own view. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void start(SupportFragment toFragment) {
        startFor(toFragment, null, 0, false);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        startFor(toFragment, this, requestCode, false);
    }

    /** Starts toFragment and takes this fragment out of the stack. */
    public void startWithPop(SupportFragment toFragment) {
        startFor(toFragment, null, 0, true);
    }

    public void pop() {
        final SupportFragment host = stackHost();
        post(new Runnable() {
            @Override
            public void run() {
                if (!inStack(host)) {
                    return;
                }
                List<SupportFragment> stack = stackOf(host.getFragmentManager(), host.getId());
                if (stack.size() > 1) {
                    removeFrom(host.getFragmentManager(), stack, stack.size() - 1);
                }
            }
        });
    }

    /** Removes the fragments above the top-most fragment of the given class (and it, if
     * includeTargetFragment). Nothing happens when no such fragment is in the stack. */
    public void popTo(final Class<?> targetFragmentClass, final boolean includeTargetFragment) {
        final SupportFragment host = stackHost();
        post(new Runnable() {
            @Override
            public void run() {
                if (!inStack(host)) {
                    return;
                }
                List<SupportFragment> stack = stackOf(host.getFragmentManager(), host.getId());
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).getClass() == targetFragmentClass) {
                        removeFrom(host.getFragmentManager(), stack, includeTargetFragment ? i : i + 1);
                        return;
                    }
                }
            }
        });
    }

    protected void hideSoftInput() {
        if (getActivity() == null) {
            return;
        }
        View focus = getActivity().getCurrentFocus();
        if (focus == null) {
            focus = getView();
        }
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Focuses the view and opens the keyboard for it once the view is in the window. */
    protected void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    // ---- visibility ----

    boolean isSupportVisibleNow() {
        return mSupportVisible;
    }

    private boolean parentVisible() {
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).mSupportVisible;
        }
        return parent.isVisible() && parent.getUserVisibleHint();
    }

    private void updateSupportVisible() {
        boolean visible = mResumedNow && isAdded() && !isHidden() && getUserVisibleHint() && getView() != null
                && parentVisible();
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateSupportVisible();
                }
            }
        }
    }

    // ---- stacks ----

    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    static boolean isStacked(Fragment fragment) {
        return fragment.getTag() != null && fragment.getTag().startsWith(TAG_PREFIX);
    }

    private static String newTag(SupportFragment fragment) {
        // The random suffix makes every tag unique, so findFragmentByTag with a class name finds
        // nothing here, whereas Fragmentation tags each fragment with its class name.
        return TAG_PREFIX + fragment.getClass().getName() + ":" + UUID.randomUUID();
    }

    private static boolean inStack(SupportFragment fragment) {
        return fragment.isAdded() && !fragment.isRemoving() && fragment.getFragmentManager() != null
                && !fragment.getFragmentManager().isDestroyed();
    }

    /** The stacked fragments in containerId of the manager, bottom first. */
    static List<SupportFragment> stackOf(FragmentManager fm, int containerId) {
        List<SupportFragment> stack = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && isStacked(f) && f.getId() == containerId && !f.isRemoving()) {
                stack.add((SupportFragment) f);
            }
        }
        return stack;
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment toFragment) {
        fm.beginTransaction().add(containerId, toFragment, newTag(toFragment)).commitAllowingStateLoss();
    }

    /** This fragment if it is in a stack, else the nearest parent that is. */
    private SupportFragment stackHost() {
        Fragment f = this;
        while (f != null && !(f instanceof SupportFragment && isStacked(f))) {
            f = f.getParentFragment();
        }
        if (f == null) {
            throw new IllegalStateException(getClass().getName() + " is not in a fragment stack");
        }
        return (SupportFragment) f;
    }

    private void startFor(final SupportFragment toFragment, final SupportFragment resultTarget,
                          final int requestCode, final boolean popThis) {
        final SupportFragment host = stackHost();
        post(new Runnable() {
            @Override
            public void run() {
                if (!inStack(host)) {
                    return;
                }
                FragmentManager fm = host.getFragmentManager();
                List<SupportFragment> stack = stackOf(fm, host.getId());
                toFragment.mResultTarget = resultTarget;
                toFragment.mRequestCode = requestCode;
                // No addToBackStack here: the stack is only the tagged fragments in the container,
                // so the FragmentManager's back stack count stays 0, unlike Fragmentation, which
                // records each start on that back stack.
                FragmentTransaction ft = fm.beginTransaction().add(host.getId(), toFragment, newTag(toFragment));
                SupportFragment top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (popThis) {
                    ft.remove(host);
                }
                if (top != null && !(popThis && top == host)) {
                    ft.hide(top);
                }
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
                if (popThis) {
                    deliverResult(host);
                }
            }
        });
    }

    /** Removes stack[from..top], shows stack[from - 1] and hands over the results. */
    private static void removeFrom(FragmentManager fm, List<SupportFragment> stack, int from) {
        if (from >= stack.size()) {
            return;
        }
        List<SupportFragment> removed = new ArrayList<>(stack.subList(from, stack.size()));
        FragmentTransaction ft = fm.beginTransaction();
        for (SupportFragment f : removed) {
            ft.remove(f);
        }
        if (from > 0) {
            ft.show(stack.get(from - 1));
        }
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        for (int i = removed.size() - 1; i >= 0; i--) {
            deliverResult(removed.get(i));
        }
    }

    private static void deliverResult(SupportFragment from) {
        SupportFragment target = from.mResultTarget;
        from.mResultTarget = null;
        if (target != null && target.isAdded() && !target.isRemoving()) {
            target.onFragmentResult(from.mRequestCode, from.mResultCode, from.mResultData);
        }
    }

    /** The visible fragments from the top of the activity's stack down to the deepest visible
     * child (a child is visible when added, not hidden and its user visible hint is set). */
    static List<SupportFragment> activeChain(FragmentManager fm) {
        List<SupportFragment> chain = new ArrayList<>();
        SupportFragment current = topVisible(fm);
        while (current != null) {
            chain.add(current);
            current = current.isAdded() ? topVisible(current.getChildFragmentManager()) : null;
        }
        return chain;
    }

    private static SupportFragment topVisible(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()
                    && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Pops the innermost stack of the chain holding more than one fragment; false if none. */
    static boolean popInnermost(List<SupportFragment> chain) {
        for (int i = chain.size() - 1; i >= 0; i--) {
            SupportFragment f = chain.get(i);
            if (isStacked(f) && stackOf(f.getFragmentManager(), f.getId()).size() > 1) {
                f.pop();
                return true;
            }
        }
        return false;
    }
}
