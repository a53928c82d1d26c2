/*
 * Base for screens hosted in MainFragmentActivity. In onCreate it caches the host activity and a
 * waiting dialog built from it. Its helpers forward screen switches, folder-count requests and
 * title-bar button changes to the host. Each forwarding method first checks that the host is a
 * MainFragmentActivity and otherwise does nothing. As a result, calls made before onCreate, while
 * context is still null, or under another activity are silently dropped.
 */
package com.quadedex.ufa.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quadedex.ufa.MainFragmentActivity;
import com.quadedex.ufa.utils.MiscUtils;

public class BaseFragment extends Fragment {

    /**
     * Set in onCreate, so it is null before then; subclasses use it for toasts, intents and
     * network requests.
     */
    public FragmentActivity context;
    public Dialog mWaitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mWaitingDialog = MiscUtils.getWaitingDialog(context);
    }

    /**
     * Default reports the back press as not consumed; subclasses return true when they handle it
     * themselves.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void switchToDefault() {
        // Shows the Olympian feed, whose cached instance is always reused.
        switchToId(21);
    }

    public void switchToId(int fragmentId) {
        // Defaults to false: an already added screen is rebuilt (except ids 21 and 1).
        switchToId(fragmentId, false);
    }

    public void switchToId(int fragmentId, boolean reuseExisting) {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).switchContent(fragmentId, reuseExisting);
        }
    }

    public void switchToId(int fragmentId, boolean reuseExisting, Bundle extras) {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).switchContent(fragmentId, reuseExisting, extras);
        }
    }

    /**
     * Same as the three-argument form with reuseExisting fixed to false.
     */
    public void switchToId(int fragmentId, Bundle extras) {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).switchContent(fragmentId, false, extras);
        }
    }

    public void requestMessageFolderCount() {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).requestMessageFolderCount();
        }
    }

    /**
     * Passes the visibility flag and click listener straight to the host's back button.
     */
    public void setLeftBackVisibility(boolean visibility, View.OnClickListener listener) {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).setLeftBackVisibility(visibility, listener);
        }
    }

    public void setRightSendVisibility(boolean visibility, View.OnClickListener listener) {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).setRightSendVisibility(visibility, listener);
        }
    }
}
