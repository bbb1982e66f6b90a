/*
 * Gives a swipe-back activity the same lifecycle stream as BaseActivity and hosts a lazily built
 * TakePhoto helper. The create, save-state and activity-result callbacks are forwarded to
 * TakePhoto, so it sees the saved state and every result. Permission checks go through invoke: a
 * call that must wait is held in invokeParam until onRequestPermissionsResult hands it back to
 * PermissionManager. Outcomes come back through takeSuccess, takeFail and takeCancel, and
 * subclasses override takeSuccess to use the picture.
 */
package com.uf.basiclibrary.base;

import android.content.Intent;
import android.os.Bundle;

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
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;
import com.uf.basiclibrary.toast.ToastUtil;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Swipe-back base activity: the lifecycle handling of BaseActivity and the TakePhoto forwarding of
 * BaseFragment.
 */
public abstract class SwipeBackBaseActivity extends SwipeBackActivity implements TakePhoto.TakeResultListener,
        InvokeListener {
    /**
     * Set only when invoke gets WAIT; handlePermissionsResult receives it once the user answers,
     * and it stays null if nothing waited.
     */
    private InvokeParam invokeParam;
    /**
     * Built on first use; read it through getTakePhoto, because the field is null before that
     * first call.
     */
    private TakePhoto takePhoto;
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is given the saved state before super.onCreate, as in BaseFragment.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to TakePhoto before super, whatever its request code.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to the request is turned into a permission type, then handed back with the
        // saved invokeParam so the held call can go on or fail.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The TakePhotoImpl is bound through TakePhotoInvocationHandler to this listener, so
            // calls on the returned TakePhoto can be routed through invoke before they run.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {}

    @Override
    public void takeFail(TResult result, String s) {
        // The library's reason is shown as it comes, after the prefix takeFail:.
        ToastUtil.show("takeFail:" + s);
    }

    @Override
    public void takeCancel() {
        ToastUtil.show(getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        // Only a WAIT result keeps the call, to be made again when the permission answer arrives.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Closing events precede super, as in BaseActivity.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
