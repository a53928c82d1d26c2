/*
 * Shows one message and lets the user reply, compose a new message, mark it read or unread, block
 * the sender, or move it to trash, back to the inbox, or delete it. The message and a
 * GsonMessageState come from the launching intent. Each action that succeeds on the server updates
 * that state object, and returnResult hands it back to the caller as the RESULT_OK extra. Each
 * server call carries the session key, goes through ConnectionHelper and is judged by
 * handleResponse, which toasts failures. The folder field, kept in step with messageState.inbox by
 * setFolder, decides which bottom-bar buttons are visible.
 */
package com.quadedex.ufa;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonMessageDetailResult;
import com.quadedex.ufa.gson.GsonMessageRecipient;
import com.quadedex.ufa.gson.GsonMessageState;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.FlurryUtils;
import com.quadedex.ufa.utils.ImageUtility;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.MessageOptionPopupWindow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener,
        MessageOptionPopupWindow.onOptionClickListener {
    public static final int ACTIVITY_FOR_RESULT_REQUEST_CODE = 100;

    private ImageButton backButton;
    private ImageView avatarView;
    private TextView fromView;
    private TextView toView;
    private TextView subjectView;
    private TextView dateView;
    private TextView contentView;

    private LinearLayout bottomBar;
    private FrameLayout replyLayout;
    private FrameLayout moveToInboxLayout;
    private FrameLayout optionsLayout;
    private FrameLayout composeLayout;
    private FrameLayout trashLayout;
    private FrameLayout deleteLayout;

    /**
     * 0 while the message is in the inbox, 1 when it opened outside the inbox or after
     * moveToTrash; only these two values are ever set.
     */
    private int folder = 0;

    /**
     * State object sent back to the caller. Its isRead, delete, sent and block flags change only
     * after a successful server call or send, and its inbox flag follows setFolder.
     */
    GsonMessageState messageState;
    GsonMessageDetailResult.Data messageDetail = null;

    /**
     * Created lazily on the first options tap and reused afterwards, keeping the same listener.
     */
    MessageOptionPopupWindow optionPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        Bundle bundle = getIntent().getExtras();
        // Both the message and its state are required; without either, the screen closes before
        // any view is touched.
        if (bundle == null) {
            finish();
            return;
        }
        messageDetail = (GsonMessageDetailResult.Data) bundle.getSerializable("intent_extra_message_gson");
        messageState = (GsonMessageState) bundle.getSerializable("intent_extra_message_state_info");
        if (messageDetail == null || messageState == null) {
            finish();
            return;
        }
        FlurryUtils.logEvent("EnterMessageDetails");

        // Sets the starting folder from the state the caller passed; the buttons are updated from
        // it by setFolder at the end of onCreate.
        if (messageState.inbox) {
            folder = 0;
        } else {
            folder = 1;
        }

        backButton = (ImageButton) findViewById(R.id.button_back);

        avatarView = (ImageView) findViewById(R.id.avatar);
        fromView = (TextView) findViewById(R.id.text_from);
        toView = (TextView) findViewById(R.id.text_to);
        subjectView = (TextView) findViewById(R.id.text_message_subject);
        dateView = (TextView) findViewById(R.id.text_message_time);
        contentView = (TextView) findViewById(R.id.edit_text_message);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        replyLayout = (FrameLayout) findViewById(R.id.reply_layout);
        replyLayout.setOnClickListener(this);
        optionsLayout = (FrameLayout) findViewById(R.id.options_layout);
        optionsLayout.setOnClickListener(this);
        composeLayout = (FrameLayout) findViewById(R.id.compose_layout);
        composeLayout.setOnClickListener(this);
        trashLayout = (FrameLayout) findViewById(R.id.trash_layout);
        trashLayout.setOnClickListener(this);
        moveToInboxLayout = (FrameLayout) findViewById(R.id.move_to_inbox_layout);
        moveToInboxLayout.setOnClickListener(this);
        deleteLayout = (FrameLayout) findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
        ImageUtility.loadImage(avatarView, messageDetail.fromProfileImage, 100, R.drawable.def_avatar_mo);
        fromView.setText(messageDetail.from);
        String toText = getString(R.string.message_to) + " ";
        // Builds the label followed by each recipient name and a comma, then cuts the last
        // character. For names a and b this gives "<label> a,b".
        for (GsonMessageRecipient gsonMessageRecipient : messageDetail.to) {
            toText += gsonMessageRecipient.name + ",";
        }
        toText = toText.substring(0, toText.length() - 1);
        toView.setText(toText);
        subjectView.setText(messageDetail.subject);
        contentView.setText(messageDetail.content);
        dateView.setText(MiscUtils.formatTime4(messageDetail.date));

        // Opening an unread message marks it read on the server in the background, without the
        // waiting dialog. The detail and the state are both flagged read only if that call
        // succeeds.
        if (! messageDetail.isRead) {
            String url = Api.mesasgesOp(MessageDetailActivity.this, UserUtility.getSessionKey(MessageDetailActivity.this), "read", messageDetail.id);
            ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                @Override
                public void onResult(int statusCode, int reqId, String response) {
                    if (handleResponse(statusCode, response)) {
                        messageState.isRead = true;
                        messageDetail.isRead = true;
                    }
                }
            });
        }

        // Must run after the bottom-bar layouts are looked up, since it sets their visibility.
        setFolder(folder);
    }

    /**
     * In folder 0 only the trash button shows; in folder 1 the move-to-inbox and delete buttons
     * show instead. messageState.inbox is updated to match, so the caller learns where the message
     * ended up.
     */
    final void setFolder(int folder) {
        this.folder = folder;
        trashLayout.setVisibility(this.folder == 0 ? View.VISIBLE : View.GONE);
        moveToInboxLayout.setVisibility(this.folder == 1 ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(this.folder == 1 ? View.VISIBLE : View.GONE);
        messageState.inbox = (this.folder == 0);
    }

    private void showOptionsPopup(View anchor, boolean isRead) {
        if (optionPopup == null) {
            optionPopup = new MessageOptionPopupWindow(MessageDetailActivity.this);
            optionPopup.setOnOptionClickListener(this);
        }
        // The popup receives the negation of isRead.
        optionPopup.setOptionMarkAsRead(!isRead);
        // Anchors the popup at the bottom-left, 20 dp from the left edge and 10 dp above the
        // bottom bar. At density 2.0 with a 96 px bar this gives x = 40 px and y = 96 + 20 = 116
        // px.
        optionPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, (int) (20 * DeviceUtility.getScreenDensity(MessageDetailActivity.this)), bottomBar.getHeight() + (int) (10 * DeviceUtility.getScreenDensity(MessageDetailActivity.this)));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // The on-screen back button behaves like the system back key and returns the current
            // state.
            returnResult();
        } else if (v == optionsLayout) {
            showOptionsPopup(optionsLayout, messageDetail.isRead);
        } else if (v == composeLayout) {
            Intent intent = new Intent();
            intent.setClass(this, MessageComposeActivity.class);
            // No extras are passed, so MessageComposeActivity opens a blank new message; it is
            // started without asking for a result.
            startActivity(intent);
        } else if (v == replyLayout) {
            Intent intent = new Intent();
            intent.putExtra("intent_extra_message_gson", messageDetail);
            intent.putExtra("intent_extra_message_reply", true);
            intent.setClass(this, MessageComposeActivity.class);
            // Request code 0 is matched in onActivityResult, which marks the message as replied
            // only when the compose screen reports RESULT_OK.
            startActivityForResult(intent, MessageComposeActivity.ACTIVITY_RESULT_CODE_SEND_OK);
        } else if (v == moveToInboxLayout) {
            mWaitingDialog.show();
            String url = Api.mesasgesOp(MessageDetailActivity.this, UserUtility.getSessionKey(MessageDetailActivity.this), "moveToInbox", messageDetail.id);
            ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                @Override
                public void onResult(int statusCode, int reqId, String response) {
                    mWaitingDialog.dismiss();
                    if (handleResponse(statusCode, response)) {
                        // The screen stays open and only swaps the bottom-bar buttons back to the
                        // inbox set.
                        setFolder(0);
                    }
                }
            });
        } else if (v == deleteLayout) {
            mWaitingDialog.show();
            String url = Api.mesasgesOp(MessageDetailActivity.this, UserUtility.getSessionKey(MessageDetailActivity.this), "deleteForever", messageDetail.id);
            ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                @Override
                public void onResult(int statusCode, int reqId, String response) {
                    mWaitingDialog.dismiss();
                    if (handleResponse(statusCode, response)) {
                        // A permanent delete flags the state and leaves the screen at once, since
                        // nothing is left to show.
                        messageState.delete = true;
                        returnResult();
                    }
                }
            });
        } else if (v == trashLayout) {
            mWaitingDialog.show();
            String url = Api.mesasgesOp(MessageDetailActivity.this, UserUtility.getSessionKey(MessageDetailActivity.this), "moveToTrash", messageDetail.id);
            ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                @Override
                public void onResult(int statusCode, int reqId, String response) {
                    mWaitingDialog.dismiss();
                    if (handleResponse(statusCode, response)) {
                        // Trashing keeps the screen open and switches it to the folder 1 buttons.
                        setFolder(1);
                    }
                }
            });
        }
    }

    /**
     * Same checks as the send handler in MessageComposeActivity, without side effects. Returns
     * true only for status 10200 with resultCode 0; each other outcome shows one toast.
     */
    private boolean handleResponse(int statusCode, String response) {
        boolean opSuccess = false;
        if (statusCode == 10200) {
            Gson gson = new Gson();
            try {
                GsonCommonResult commonResult = gson.fromJson(response, GsonCommonResult.class);
                if (commonResult != null && commonResult.result != null) {
                    if (commonResult.result.resultCode == 0) {
                        opSuccess = true;
                    } else if (commonResult.result.resultCode == 1) {
                        ToastUtils.toast(MessageDetailActivity.this, R.string.toast_relogin);
                    } else {
                        ToastUtils.toast(MessageDetailActivity.this, R.string.toast_server_error);
                    }
                } else {
                    ToastUtils.toast(MessageDetailActivity.this, R.string.toast_server_error);
                }
            } catch (JsonSyntaxException e) {
                ToastUtils.toast(MessageDetailActivity.this, R.string.toast_server_error);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(MessageDetailActivity.this, R.string.toast_connection_timeout);
        } else {
            ToastUtils.toast(MessageDetailActivity.this, R.string.toast_server_error);
        }
        return opSuccess;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The compose screen sets RESULT_OK only after its send succeeds. A cancelled compose
        // leaves the default RESULT_CANCELED and the state unchanged.
        if (requestCode == MessageComposeActivity.ACTIVITY_RESULT_CODE_SEND_OK && resultCode == RESULT_OK) {
            messageState.sent = true;
            returnResult();
        }
    }

    /**
     * Back, system back, delete, block and a sent reply all exit through here, so the caller
     * receives the latest messageState with RESULT_OK.
     */
    final void returnResult() {
        Intent result = new Intent();
        result.putExtra("intent_extra_message_state_info", messageState);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routing the system back key here returns the state instead of the default cancelled
        // result.
        returnResult();
    }

    @Override
    public void onOptionClick(View v, int action) {
        if (action == MessageOptionPopupWindow.OPTION_MARK_AS_READ) {
            // A request is made only when the message is not already in the chosen state, so
            // picking the current state makes no call.
            if (! messageDetail.isRead) {
                mWaitingDialog.show();
                String url = Api.mesasgesOp(MessageDetailActivity.this, UserUtility.getSessionKey(MessageDetailActivity.this), "read", messageDetail.id);
                ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int reqId, String response) {
                        mWaitingDialog.dismiss();
                        if (handleResponse(statusCode, response)) {
                            messageDetail.isRead = true;
                            messageState.isRead = true;
                        }
                    }
                });
            }
        } else if (action == MessageOptionPopupWindow.OPTION_MARK_AS_UNREAD) {
            if (messageDetail.isRead) {
                mWaitingDialog.show();
                String url = Api.mesasgesOp(MessageDetailActivity.this, UserUtility.getSessionKey(MessageDetailActivity.this), "unread", messageDetail.id);
                ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int reqId, String response) {
                        mWaitingDialog.dismiss();
                        if (handleResponse(statusCode, response)) {
                            messageState.isRead = false;
                            messageDetail.isRead = false;
                        }
                    }
                });
            }
        } else if (action == MessageOptionPopupWindow.OPTION_BLOCK_SENDER) {
            mWaitingDialog.show();
            // Blocking targets the sender's id. On success the state is flagged and the screen
            // closes.
            String url = Api.blockAthlete(MessageDetailActivity.this, UserUtility.getSessionKey(MessageDetailActivity.this), messageDetail.fromId);
            ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
                @Override
                public void onResult(int statusCode, int reqId, String response) {
                    mWaitingDialog.dismiss();
                    if (handleResponse(statusCode, response)) {
                        messageState.block = true;
                        returnResult();
                    }
                }
            });
        }
    }
}
