package com.quadedex.ufa.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quadedex.ufa.MainFragmentActivity;
import com.quadedex.ufa.utils.MiscUtils;

/**
 * Base for screens hosted by MainFragmentActivity. Every navigation helper silently does nothing
 * under any other host.
 */
public class BaseFragment extends Fragment {

    public FragmentActivity context;
    public Dialog mWaitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context stays null until onCreate, so helpers called earlier do nothing.
        context = getActivity();
        mWaitingDialog = MiscUtils.getWaitingDialog(context);
    }

    /**
     * Return true when the back press was handled; the default false leaves it unhandled.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void switchToDefault() {
        // Goes to screen 21 without adding to the back stack.
        switchToId(21);
    }

    public void switchToId(int i) {
        // Defaults to not adding the switch to the back stack.
        switchToId(i, false);
    }

    public void switchToId(int i, boolean addToStack) {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).switchContent(i, addToStack);
        }
    }

    public void switchToId(int i, boolean addToStack, Bundle extras) {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).switchContent(i, addToStack, extras);
        }
    }

    public void switchToId(int i, Bundle extras) {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).switchContent(i, false, extras);
        }
    }

    public void requestMessageFolderCount() {
        if (context != null && context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).requestMessageFolderCount();
        }
    }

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
