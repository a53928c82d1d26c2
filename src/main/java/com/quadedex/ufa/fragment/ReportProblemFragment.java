/*
 * Collects a problem report from four text fields and posts it to a web address as a UTF-8
 * multipart form through ConnectionHelper. onCreateView binds the fields and wires the send button
 * to send. send checks the description, builds the form, shows the shared waiting dialog and
 * starts the request. The receiver dismisses the dialog and picks a toast by status code. The
 * fields are the only state: they are read when sending and cleared only after status 10200.
 */
package com.quadedex.ufa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadedex.ufa.R;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.utils.ToastUtils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.nio.charset.Charset;

/**
 * A problem report form posted as a web-to-case form (fields name, email, subject, description).
 * The address is Api.reportAProblem() unless the system property ufa.reportProblemUrl names
 * another.
 */
public class ReportProblemFragment extends BaseFragment {

    /**
     * Bound in onCreateView; send reads all four, so it must not run before the view exists.
     */
    private EditText nameEdit, emailEdit, subjectEdit, descriptionEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_problem, container, false);
        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        emailEdit = (EditText) view.findViewById(R.id.edit_email);
        subjectEdit = (EditText) view.findViewById(R.id.edit_subject);
        descriptionEdit = (EditText) view.findViewById(R.id.edit_description);
        view.findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return view;
    }

    /**
     * A blank description sends nothing. On status 10200 the form is cleared and the default screen
     * shown; any other answer only shows a toast.
     */
    final void send() {
        String description = descriptionEdit.getText().toString();
        if (TextUtils.isEmpty(description.trim())) {
            return;
        }
        // When the system property is set, its value replaces the default address; with no
        // property set, the url is Api.reportAProblem().
        String url = System.getProperty("ufa.reportProblemUrl", Api.reportAProblem());
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Any failure while building the parts ends the send before the dialog is shown, so no
        // dialog is left open.
        try {
            Charset utf8 = Charset.forName("UTF-8");
            multipartEntity.addPart("name", new StringBody(nameEdit.getText().toString(), utf8));
            multipartEntity.addPart("email", new StringBody(emailEdit.getText().toString(), utf8));
            multipartEntity.addPart("subject", new StringBody(subjectEdit.getText().toString(), utf8));
            // The untrimmed description is sent; the trim above is only for the blank check.
            multipartEntity.addPart("description", new StringBody(description, utf8));
        } catch (Exception e) {
            ToastUtils.toast(context, R.string.server_error);
            return;
        }

        // Shown only once the form is complete; the receiver dismisses it on every status.
        mWaitingDialog.show();
        // Request id 0 is passed, and the receiver does not look at reqId.
        ConnectionHelper.obtainInstance().httpPost(url, 0, multipartEntity, new ConnectionHelper.RequestReceiver() {
            @Override
            public void onResult(int status, int reqId, String response) {
                mWaitingDialog.dismiss();
                if (status == 10200) {
                    ToastUtils.toast(context, R.string.res_tip_report_success);
                    // On other statuses the fields keep their text, so the same report can be sent
                    // again.
                    nameEdit.setText("");
                    emailEdit.setText("");
                    subjectEdit.setText("");
                    descriptionEdit.setText("");
                    switchToDefault();
                } else if (status == 10300) {
                    ToastUtils.toast(context, R.string.no_network);
                } else {
                    // Every status other than 10200 and 10300 ends here.
                    ToastUtils.toast(context, R.string.server_error);
                }
            }
        });
    }
}
