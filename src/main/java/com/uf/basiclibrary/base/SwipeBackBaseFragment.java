/*
 * Base for swipe-back fragment screens. It fixes the order of setup calls and carries the same
 * TakePhoto forwarding and lifecycle stream as the activity bases. onCreate calls init,
 * onCreateView inflates getLayoutResId and calls initViews, and initDataBind waits until the enter
 * animation ends. Every callback from onAttach to onDetach is pushed as a FragmentEvent, and
 * public fields hold paging and user values that subclasses share.
 */
package com.uf.basiclibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jph.takephoto.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;
import com.uf.basiclibrary.BasicLibrary;
import com.uf.basiclibrary.toast.ToastUtil;
import com.uf.basiclibrary.utils.DebugHelper;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import rx.subjects.BehaviorSubject;

/**
 * Swipe-back variant of BaseFragment with the same TakePhoto and lifecycle handling.
 */
public abstract class SwipeBackBaseFragment extends SwipeBackFragment implements TakePhoto.TakeResultListener,
        InvokeListener {
    /**
     * Null until onCreateView runs; subclasses look up their views in it from initViews onward.
     */
    public View rootView;
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;
    /**
     * Paging state for subclasses. mPageIndex starts at 1, so the first page is 1, not 0, with 20
     * rows per page; mMaxPageSize is a separate, much larger size.
     */
    public int mPageSize = 20;
    public int mMaxPageSize = 50000;
    public int mPageIndex = 1;
    /**
     * Filter and user values start empty, not null, so they can be joined into strings or requests
     * without null checks until a subclass fills them.
     */
    public String mPageDate = "";
    public String mSearchFilter = "";
    public String mUserSID = "";
    public String mUserName = "";
    public String mUserDeptID = "";
    public String mUserDeptName = "";
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public void onCreate(Bundle bundle) {
        // TakePhoto gets the saved state before super, as in SwipeBackBaseActivity.
        getTakePhoto().onCreate(bundle);
        // Unlike BaseFragment, init runs before the debug check.
        super.onCreate(bundle);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // init runs after CREATE is published, so a stream bound in init with bindToLifecycle ends
        // at DESTROY.
        init();
        if (BasicLibrary.debugMode) {
            DebugHelper.check();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // attachToRoot is false because the returned view is added by the caller; group only
        // supplies the layout params.
        rootView = inflater.inflate(getLayoutResId(), group, false);
        showSoftInput(rootView);
        // initViews runs once rootView is set and before the view is returned, so it can find
        // views but cannot yet rely on work done in initDataBind.
        initViews();
        // The view is wrapped so the swipe-back gesture can drag it; rootView still points at the
        // inflated layout.
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // No data binding here; it happens after the enter animation.
        super.onActivityCreated(bundle);
    }

    // Data is bound once the enter animation has finished.
    @Override
    protected void onEnterAnimationEnd(Bundle bundle) {
        super.onEnterAnimationEnd(bundle);
        initDataBind();
    }

    /**
     * Returns the host activity, so it is null before onAttach and after onDetach.
     */
    public Context getThisContext() {
        return getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        getTakePhoto().onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        getTakePhoto().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        // The host activity is passed here, while invoke wraps this fragment in a TContextWrap.
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Bound to this fragment, so results land in this fragment's takeSuccess, takeFail or
            // takeCancel.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {}

    @Override
    public void takeFail(TResult result, String s) {
        ToastUtil.show("takeFail:" + s);
    }

    @Override
    public void takeCancel() {
        ToastUtil.show(getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT keeps the call for onRequestPermissionsResult; any other type is returned without
        // keeping it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Only a typed overload exists here, so callers must pass a FragmentEvent.
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindFragment ends a stream at the event matching the last one seen: bound after
        // CREATE_VIEW it ends at DESTROY_VIEW, and bound after START it ends at STOP.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // ATTACH is the first event; a stream bound right after it with bindToLifecycle ends at
        // DETACH.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // CREATE_VIEW is published only after onCreateView has returned, so it comes after
        // initViews.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Events are published before super so subscriptions bound to them end first.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * Called once from onCreate, before any view exists.
     */
    protected abstract void init();

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    /**
     * Called from onEnterAnimationEnd, after the view is built, so initViews has always run first.
     */
    protected abstract void initDataBind();
}
