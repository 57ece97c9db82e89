/*
 * Stand-in for RxPermissions (not served by the registries): only the members the app calls.
 * request() emits true at once when every permission is held; otherwise a headless fragment asks
 * the user and emits whether all were granted.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        // Here the fragment is added and asks at once, before anyone subscribes, unlike
        // RxPermissions, whose request observable waits for a subscription.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
        activity.getFragmentManager().executePendingTransactions();
        return fragment.subject;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> subject = PublishSubject.create();
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, 42);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
