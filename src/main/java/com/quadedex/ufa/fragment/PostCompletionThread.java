package com.quadedex.ufa.fragment;

import android.app.Activity;

import com.quadedex.ufa.R;
import com.quadedex.ufa.utils.ToastUtils;

/**
 * Waits until every destination of one submit has answered (completedPostCount reaches
 * expectedPostCount), then, on the UI thread, closes the waiting dialog and tells the outcome.
 * With no destination selected there is nothing to wait for or tell.
 */
class PostCompletionThread extends Thread {

    private final PostFragment fragment;

    PostCompletionThread(PostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        while (fragment.completedPostCount < fragment.expectedPostCount) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        final Activity activity = fragment.context;
        if (activity == null || fragment.expectedPostCount == 0) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.mWaitingDialog.dismiss();
                ToastUtils.toast(activity, fragment.postFailed ? R.string.post_failed : R.string.post_success);
            }
        });
    }
}
