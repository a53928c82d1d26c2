/*
 * Collects free text and sends it to the server as a report through a GET request built by
 * Api.reportIOC, with the session key and a fixed subject. The send button is registered on create
 * and removed when the view is destroyed or hidden. send shows the waiting dialog, and
 * handleResponse checks the reply; on success the field is cleared and the default screen shown.
 */
package com.quadedex.ufa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quadedex.ufa.R;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Sends the typed text as a report; the shared send button on the right is shown only while this
 * view is shown.
 */
public class ContactIOCFragment extends BaseFragment {


    /**
     * The report text field, set in onCreateView and read by send.
     */
    EditText editText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_ioc, container, false);
        editText = (EditText) view.findViewById(R.id.fragment_contact_ioc_et_content);
        // Losing focus hides the soft keyboard, so it does not stay up after the field is left.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideInputMethod(context);
                }
            }
        });
        setRightSendVisibility(true, new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the send button and its listener, so the button is gone once this view is.
        setRightSendVisibility(false, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // switchContent only hides this screen, so the send button goes when it is hidden too.
        if (hidden) {
            setRightSendVisibility(false, null);
        }
    }


    /**
     * Hides the keyboard first, then does nothing more when the text is empty: no request is made
     * and no dialog is shown.
     */
    public void send(){
        hideInputMethod(context);
        if (!TextUtils.isEmpty(editText.getEditableText().toString())) {
            String url = Api.reportIOC(context,
                    UserUtility.getSessionKey(context), "Contact the IOC",
                    editText.getEditableText().toString());

            mWaitingDialog.show();
            ConnectionHelper.obtainInstance().httpGet(url, 0,
                    new ConnectionHelper.RequestReceiver() {
                        @Override
                        public void onResult(int statusCode, int reqId,
                                String data) {
                            // The dialog is dismissed on every reply before the reply is checked,
                            // so it never stays up, whatever the status.
                            mWaitingDialog.dismiss();
                            if (handleResponse(statusCode, data)) {
                                // Only a successful report clears the field and leaves this
                                // screen; on failure the text stays for another try.
                                editText.setText("");
                                switchToDefault();
                            }
                        }
                    });
        }
    }

    public void hideInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                                                              .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so this needs the view to exist.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Returns true only when statusCode is 10200 and the parsed resultCode is 0. A resultCode of 1
     * logs the user out and switches to log-in. Status 10300 shows its own message, and every other
     * case shows the server-error toast.
     */
    final boolean handleResponse(int statusCode, String data) {
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult gsonResult = gson.fromJson(data, GsonCommonResult.class);
                if (gsonResult != null && gsonResult.result != null) {
                    if (gsonResult.result.resultCode == 0) {
                        ToastUtils.toast(context, R.string.res_tip_report_success);
                        return true;
                    } else if (gsonResult.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.res_tip_logout);
                        return false;
                    } else {
                        ToastUtils.toast(context, R.string.res_tip_server_return_error_data);
                        return false;
                    }
                } else {
                    ToastUtils.toast(context, R.string.res_tip_server_return_error_data);
                    return false;
                }
            } catch (JsonSyntaxException e) {
                // A malformed body shows this toast and then falls through to the final return
                // false.
                ToastUtils.toast(context, R.string.res_tip_server_return_error_data);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.server_error);
        } else {
            ToastUtils.toast(context, R.string.res_tip_server_return_error_data);
        }
        return false;
    }
}
