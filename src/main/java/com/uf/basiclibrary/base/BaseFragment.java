/*
 * Serves as the abstract base for SupportFragment screens and ties three things to the fragment
 * lifecycle: layout inflation through abstract hooks, TakePhoto image capture with runtime
 * permission checks, and an RxJava BehaviorSubject that emits a FragmentEvent at each callback.
 * Subclasses supply init, run in onCreate, then getLayoutResId and initViews, run in onCreateView,
 * then initDataBind, run in onActivityCreated. Observables composed with bindUntilEvent or
 * bindToLifecycle stop when the subject emits their end event. A permission check that must wait
 * stores its InvokeParam until onRequestPermissionsResult hands it back to PermissionManager.
 */
package com.uf.basiclibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.HashMap;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class BaseFragment extends SupportFragment implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Request codes for subclasses; none of them is referenced inside this class.
     */
    public static final int REQUEST_AUDIO = 104;
    public static final int REQUEST_CODE = 100;
    public static final int REQUEST_DATA = 101;
    public static final int REQUEST_FILE = 103;
    public static final int REQUEST_HANDWRITTEN = 110;
    public static final int REQUEST_IMAGE = 102;
    public static final int REQUEST_MAP = 106;
    public static final int REQUEST_REFRESH = 108;
    public static final int REQUEST_VIDEO = 105;
    private static final String TAG = "Fragmentation";
    /**
     * Set only by invoke when the check returns WAIT, then passed to handlePermissionsResult; it
     * stays null if no call ever had to wait.
     */
    private InvokeParam invokeParam;
    public String mDeptSID;
    public String mOSDeptID;
    public String mTitle;
    public String mToken;
    public String mUrlKey;
    public View rootView;
    private TakePhoto takePhoto;
    public int mPageSize = 20;
    public int mMaxPageSize = 50000;
    public int mPageIndex = 1;
    public String mPageDate = "";
    public String mSearchFilter = "";
    public String mUserSID = "";
    public String mUserName = "";
    public String mUserDeptID = "";
    public String mUserDeptName = "";
    /**
     * Each fragment instance has its own subject. Because a BehaviorSubject replays its latest
     * event to new subscribers, a stream bound later still sees the current lifecycle state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Casts its argument to FragmentEvent, so any other object throws ClassCastException, and
     * returns the raw transformer from the typed overload.
     */
    public LifecycleTransformer bindUntilEvent(Object o) {
        return bindUntilEvent((FragmentEvent) o);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // getTakePhoto creates the proxied TakePhoto on first use here, and it gets the saved
        // state before super.onCreate runs.
        getTakePhoto().onCreate(bundle);
        super.onCreate(bundle);
        if (BasicLibrary.debugMode) {
            DebugHelper.check();
        }
        // CREATE is emitted before init, so streams that init binds see CREATE as the current
        // event.
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        init();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle bundle) {
        super.onEnterAnimationEnd(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // With attachToRoot false, group only supplies layout params; the fragment manager
        // attaches rootView itself.
        rootView = inflater.inflate(getLayoutResId(), group, false);
        showSoftInput(rootView);
        // Runs after rootView is assigned, so subclasses can look up their views in rootView, and
        // runs before onViewCreated emits CREATE_VIEW.
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after initViews and after the host activity has finished its onCreate.
        initDataBind();
    }

    /**
     * Returns the "filter" argument, or null when there are no arguments or no such key. A stored
     * value that is not a HashMap throws ClassCastException.
     */
    public HashMap<String, Object> getFilter() {
        return getArguments() != null && getArguments().containsKey("filter")
                ? (HashMap) getArguments().getSerializable("filter") : null;
    }

    /** Sets the value as text, showing empty text for an empty or "null" value. */
    public void setText(TextView view, Object o) {
        // A null view is ignored. String.valueOf turns a null object into "null", which the check
        // then blanks: o = null or "Null" gives "", while o = 0 gives "0".
        if (view != null) {
            String s = String.valueOf(o);
            view.setText(TextUtils.isEmpty(s) || s.toUpperCase().equals("NULL") ? "" : s);
        }
    }

    public Context getThisContext() {
        // getActivity returns null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        getTakePhoto().onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // TakePhoto sees every result before super does, so a subclass override that skips super
        // also cuts off photo results.
        getTakePhoto().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are mapped to a permission type and passed on with the stored
        // invokeParam, which is null if no call waited.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The handler gets this fragment as its InvokeListener, so invoke below is the
            // permission hook it consults. This fragment is also the TakePhoto's context and
            // result listener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {}

    @Override
    public void takeFail(TResult result, String s) {
        // Shows the failure message from TakePhoto unchanged after a fixed prefix.
        ToastUtil.show("takeFail:" + s);
    }

    @Override
    public void takeCancel() {
        // The toast text comes from a string resource in TakePhoto's R.
        ToastUtil.show(getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        // Only WAIT replaces the stored invokeParam; any other result leaves the earlier one in
        // place and goes straight back to the caller.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public final Observable<FragmentEvent> lifecycle() {
        // asObservable hides the subject, so callers can observe events but cannot emit them.
        return lifecycleSubject.asObservable();
    }

    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        // The returned transformer ends the source stream once the subject emits the given event.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycleAndroid picks the end event from the latest event, e.g. a stream bound after
        // START ends at STOP.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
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
        // From here on the event is emitted before super, so streams ending at a teardown event
        // stop before the fragment tears down. The setup callbacks above emit after super.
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
     * The layout that onCreateView inflates; it must be a valid layout resource.
     */
    protected abstract int getLayoutResId();

    /**
     * Runs at the end of onCreate, before any view exists.
     */
    protected abstract void init();

    /**
     * Runs from onActivityCreated, after initViews.
     */
    protected abstract void initDataBind();

    /**
     * Runs in onCreateView, once rootView is set.
     */
    protected abstract void initViews();
}
