/*
 * Composes and sends a message, either a new one or a reply to a message passed in the launching
 * intent. onCreate wires the views and gives the recipient field an adapter whose filter callback
 * fetches matching users from the search API. In reply mode it also adds the sender as a recipient
 * token, locks the subject and builds a nested quote of the message and its thread. onClick sends
 * the deduplicated recipient ids, the content and either the subject or the replied message's id
 * through ConnectionHelper. handleSendResponse then turns the reply into a toast or into a
 * RESULT_OK result that closes the screen. The isReply and originalMessage fields, set once in
 * onCreate, decide which request is built.
 */
package com.quadedex.ufa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadedex.ufa.chips.BaseRecipientAdapter;
import com.quadedex.ufa.chips.RecipientEditTextView;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonMessageDetailResult;
import com.quadedex.ufa.gson.GsonSearchResult;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.FlurryUtils;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageComposeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * MessageDetailActivity passes this as the request code when it opens this screen for a reply,
     * and compares its value 0 in its own onActivityResult.
     */
    public static final int ACTIVITY_RESULT_CODE_SEND_OK = 0;

    private ImageButton cancelButton;
    private LinearLayout sendLayout;
    RecipientEditTextView recipientsView;
    private EditText subjectEdit;
    private EditText contentEdit;
    private LinearLayout quoteContainer;
    private BaseRecipientAdapter recipientAdapter;
    /**
     * False when the intent has no extras, which makes the screen a blank new message.
     */
    private boolean isReply;
    /**
     * Message being replied to, read from the intent; its from, fromId, subject, date, content,
     * thread and id fill the form and the reply request.
     */
    GsonMessageDetailResult.Data originalMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_compose);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all the screen opens as a new message. When extras are present the
        // message object is required, so a launch that lacks it closes at once.
        if (bundle != null) {
            originalMessage = (GsonMessageDetailResult.Data) bundle.getSerializable("intent_extra_message_gson");
            isReply = bundle.getBoolean("intent_extra_message_reply");

            if (originalMessage == null) {
                finish();
                return;
            }
        }
        FlurryUtils.logEvent("EnterMessageCompose");

        cancelButton = (ImageButton) findViewById(R.id.button_back);
        cancelButton.setOnClickListener(this);

        sendLayout = (LinearLayout) findViewById(R.id.send_button);
        sendLayout.setOnClickListener(this);

        recipientsView = (RecipientEditTextView) findViewById(R.id.text_to);
        quoteContainer = (LinearLayout) findViewById(R.id.quote_container);
        subjectEdit = (EditText) findViewById(R.id.text_message_subject);
        contentEdit = (EditText) findViewById(R.id.edit_text_message);
        recipientAdapter = new BaseRecipientAdapter(this);
        // Returns the users to offer for the typed text by fetching the search URL directly and
        // parsing the body with Gson. Failures while connecting or reading are swallowed, which
        // leaves the response empty or partial. A null parse result or a JsonSyntaxException then
        // leaves the returned list empty instead of raising an error.
        recipientAdapter.setFilterRequestListener(new BaseRecipientAdapter.FilterRequestListener() {
            @Override
            public List<GsonSearchResult.User> onFilterRequest(CharSequence filterText) {
                String url = Api.search(MessageComposeActivity.this, filterText.toString(), "0", "1");
                HttpURLConnection urlConnection = null;
                StringBuilder response = new StringBuilder();
                try {
                    URL searchUrl = new URL(url);
                    urlConnection = (HttpURLConnection) searchUrl
                            .openConnection();
                    InputStreamReader input = new InputStreamReader(urlConnection.getInputStream());
                    int read;
                    char[] buff = new char[1024];
                    // Reads up to 1024 chars at a time until end of stream; appending only the
                    // count just read keeps leftover chars in the buffer out of the text.
                    while ((read = input.read(buff)) != -1) {
                        response.append(buff, 0, read);
                    }

                } catch (MalformedURLException e) {
                } catch (IOException e) {
                } catch (Exception e) {
                } finally {
                    // Runs after success and after every caught failure, so a connection that was
                    // opened is always released.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                Gson gson = new Gson();
                List<GsonSearchResult.User> users = new ArrayList<>();
                try {
                    GsonSearchResult gsonSearchResult = gson.fromJson(response.toString(), GsonSearchResult.class);
                    // Users are copied out only when each level of the parsed object is present
                    // and resultCode is 0; otherwise the empty list goes back to the adapter.
                    if (gsonSearchResult != null &&
                            gsonSearchResult.result != null &&
                            gsonSearchResult.result.resultCode == 0 &&
                            gsonSearchResult.data != null &&
                            gsonSearchResult.data.users != null) {
                        for (GsonSearchResult.User user : gsonSearchResult.data.users) {
                            users.add(user);
                        }
                    }
                } catch (JsonSyntaxException e) {

                }
                return users;
            }
        });
        recipientsView.setAdapter(recipientAdapter);
        // Makes the suggestion drop-down as wide as the screen.
        recipientsView.setDropDownWidth(DeviceUtility.getScreenWidth(this));

        // Hides the soft keyboard as soon as the message body loses focus.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(MessageComposeActivity.this);
                }
            }
        });

        if (isReply) {
            // The sender token can only be added after the recipient view has been laid out. The
            // listener removes itself before adding it, so later layout passes do not add the
            // sender again.
            recipientsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener does not exist on older platforms
                    try {
                        recipientsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (NoSuchMethodError e) {
                        recipientsView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // Pre-fills the original sender's name and id as a recipient, so the reply
                    // goes back to that sender unless the user edits the field.
                    recipientsView.addToken(originalMessage.from, originalMessage.fromId);
                }
            });

            subjectEdit.setText(originalMessage.subject);
            // Clearing the key listener makes the subject read-only in reply mode; the reply
            // request below sends no subject at all.
            subjectEdit.setKeyListener(null);

            LinearLayout quoteItemLayout = (LinearLayout) LayoutInflater.from(MessageComposeActivity.this)
                    .inflate(R.layout.item_quote, null);
            TextView quoteHeaderView = (TextView) quoteItemLayout.findViewById(R.id.text_from);
            TextView quoteContentView = (TextView) quoteItemLayout.findViewById(R.id.edit_text_message);
            LinearLayout threadContainer = (LinearLayout) quoteItemLayout.findViewById(R.id.thread_container);
            String nameId = "[" + originalMessage.from + "]";
            // Header text such as On <formatted date>, "[abc]"   wrote: for a sender named abc.
            quoteHeaderView.setText("On " + MiscUtils.formatTime4(originalMessage.date) + ", \"" + nameId + "\"   wrote:");
            quoteContentView.setText(originalMessage.content);
            if (originalMessage.thread != null) {
                // each older message is nested inside the quote of the one before it
                for (GsonMessageDetailResult.Thread thread : originalMessage.thread) {
                    LinearLayout threadItemLayout = (LinearLayout) LayoutInflater.from(MessageComposeActivity.this)
                            .inflate(R.layout.item_quote, null);
                    TextView threadHeaderView = (TextView) threadItemLayout.findViewById(R.id.text_from);
                    TextView threadContentView = (TextView) threadItemLayout.findViewById(R.id.edit_text_message);
                    nameId = "[" + thread.from + "]";
                    threadHeaderView.setText("On " + MiscUtils.formatTime4(thread.date) + ", \"" + nameId + "\"   wrote:");
                    threadContentView.setText(thread.content);
                    threadContainer.addView(threadItemLayout);
                    // Moving into the new item's own container is what nests the quotes. For a
                    // thread of A then B, A goes into the main quote's container and B into A's,
                    // one level deeper each time.
                    threadContainer = (LinearLayout) threadItemLayout.findViewById(R.id.thread_container);
                }
            }
            // The quote is attached once, after its whole thread has been built inside it.
            quoteContainer.addView(quoteItemLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without setting a result, so the caller does not treat the message as
        // sent.
        if (v == cancelButton) {
            hideKeyboard(MessageComposeActivity.this);
            finish();
        } else if (v == sendLayout) {
            hideKeyboard(MessageComposeActivity.this);
            // The body is not checked, so an empty body is still sent.
            String content = contentEdit.getEditableText().toString();
            List<String> tos = recipientsView.getRecipientIds();
            // Duplicates are removed through a HashSet and the set is written back into the same
            // list. From this point on, the id order follows the set instead of the order of the
            // tokens.
            Set<String> noDuplicateTo = new HashSet<String>();
            noDuplicateTo.addAll(tos);
            tos.clear();
            tos.addAll(noDuplicateTo);
            // Joins the ids with commas and drops the trailing comma. For example, ids 12 and 34
            // give "12,34", in set order. With no recipients the string stays empty and the tap
            // does nothing beyond hiding the keyboard.
            String recipients = "";
            for (String recipient : tos) {
                recipients += recipient + ",";
            }
            if ( ! TextUtils.isEmpty(recipients)) {
                recipients = recipients.substring(0, recipients.length() - 1);
            } else {
                return;
            }
            // A reply is tied to the original by its id and carries no subject; a new message
            // instead needs a non-empty subject.
            if (isReply) {
                mWaitingDialog.show();
                String url = Api.mesasgesReply(MessageComposeActivity.this, UserUtility.getSessionKey(MessageComposeActivity.this), content, originalMessage.id, recipients);
                ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int reqId, String response) {
                        // The dialog is dismissed before the response is judged, so it closes on
                        // every outcome, including failures.
                        mWaitingDialog.dismiss();
                        if (handleSendResponse(statusCode, response)) {
                            finish();
                        }
                    }
                });
            } else {
                // A new message with an empty subject is silently not sent; the keyboard is
                // already hidden and nothing else changes.
                if ( ! TextUtils.isEmpty(subjectEdit.getEditableText().toString())) {
                    mWaitingDialog.show();
                    String url = Api.mesasgesSend(MessageComposeActivity.this, UserUtility.getSessionKey(MessageComposeActivity.this), content, subjectEdit.getEditableText().toString(), recipients);
                    ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                        @Override
                        public void onResult(int statusCode, int reqId, String response) {
                            mWaitingDialog.dismiss();
                            if (handleSendResponse(statusCode, response)) {
                                finish();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Interprets the send response and shows exactly one toast for every non-success outcome. Only
     * status 10200 has its body parsed; status 10300 gets the timeout toast. Returns true only when
     * resultCode is 0.
     */
    final boolean handleSendResponse(int statusCode, String response) {
        boolean sendSuccess = false;
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult commonResult = gson.fromJson(response, GsonCommonResult.class);
                if (commonResult != null && commonResult.result != null) {
                    if (commonResult.result.resultCode == 0) {
                        sendSuccess = true;
                        // RESULT_OK is what MessageDetailActivity.onActivityResult checks before
                        // it flags the replied message as sent.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else if (commonResult.result.resultCode == 1) {
                        // Result code 1 is the only server code answered with the re-login toast;
                        // all other non-zero codes get the generic server error toast.
                        ToastUtils.toast(MessageComposeActivity.this, R.string.toast_relogin);
                    } else {
                        ToastUtils.toast(MessageComposeActivity.this, R.string.toast_server_error);
                    }
                } else {
                    ToastUtils.toast(MessageComposeActivity.this, R.string.toast_server_error);
                }
            } catch (JsonSyntaxException e) {
                ToastUtils.toast(MessageComposeActivity.this, R.string.toast_server_error);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(MessageComposeActivity.this, R.string.toast_connection_timeout);
        } else {
            ToastUtils.toast(MessageComposeActivity.this, R.string.toast_server_error);
        }
        return sendSuccess;
    }

    /**
     * Hides the soft keyboard for the window holding contentEdit. Views in the activity share that
     * window token, so the call works whichever field has focus; the context is used only to reach
     * the input method service.
     */
    final void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }
}
