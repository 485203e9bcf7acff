/*
 * Requests runtime permissions through a headless fragment and delivers one combined result as an
 * Observable. requestEachCombined drops permissions that are already granted; if none remain, it
 * emits a granted result at once. Otherwise it finds or adds the retained fragment tagged TAG,
 * gives it a new subject and name, and asks it to request the rest. The fragment's result callback
 * folds all answers into one Permission, emits it and completes. A new call replaces the
 * fragment's subject, so only the latest pending request gets an answer.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 运行时权限申请：通过一个无界面的Fragment发起申请，结果以Observable发出
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";
    /**
     * Results that carry any other request code are ignored by the fragment.
     */
    static final int REQUEST_CODE = 42;

    private final FragmentActivity mActivity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        // Before API 23, permissions are granted at install time, so every permission counts as
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请一组权限，所有结果合并为一个Permission发出：全部授予时granted为true
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        final List<String> unGranted = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p)) {
                unGranted.add(p);
            }
        }
        // The name lists every requested permission, including ones already granted, joined by ",
        // ".
        final String name = TextUtils.join(", ", permissions);
        if (unGranted.isEmpty()) {
            return Observable.just(new Permission(name, true, false));
        }
        RxPermissionsFragment fragment = getFragment();
        PublishSubject<Permission> subject = PublishSubject.create();
        fragment.mSubject = subject;
        fragment.mName = name;
        // take(1) limits the stream to a single result. A PublishSubject does not replay, so the
        // caller has to subscribe before the fragment's callback fires.
        Observable<Permission> result = subject.take(1);
        fragment.requestPermissions(unGranted.toArray(new String[0]), REQUEST_CODE);
        return result;
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            // commitNow attaches the fragment at once, so requestPermissions can be called on it
            // in the same call.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class RxPermissionsFragment extends Fragment {
        PublishSubject<Permission> mSubject;
        String mName;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained instance survives configuration changes, together with its pending
            // subject and name.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || mSubject == null) {
                return;
            }
            // An empty grantResults, as when the request is interrupted, counts as not granted.
            boolean granted = grantResults.length > 0;
            boolean rationale = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // Example: with one permission granted and one denied whose rationale is true,
                    // the result is granted false and rationale true.
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            // The subject is cleared before emitting, so a repeated callback finds it null and is
            // ignored.
            PublishSubject<Permission> subject = mSubject;
            mSubject = null;
            subject.onNext(new Permission(mName, granted, rationale));
            subject.onComplete();
        }
    }
}
