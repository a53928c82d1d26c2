/*
 * Shows the user's trash folder of message threads, loaded from the server, and lets the user
 * open, restore, permanently delete, mark read or unread, and block the senders of messages.
 * loadMessages sends the thread request whose reply goes to requestReceiver, which fills
 * messageItems and puts the first message of each thread into displayedThreads, the very list the
 * adapter draws. In viewMode 0 each row is a thread; tapping a thread with several messages
 * switches to viewMode 1 and lists that thread's messages, and the back control or back key
 * reloads the thread list. barMode swaps the normal and edit bars; the ids of checked rows are
 * joined with commas for batch requests. Each batch request's reply goes through handleResult
 * before rows are removed locally or the list is reloaded.
 */
package com.quadedex.ufa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadedex.ufa.MessageComposeActivity;
import com.quadedex.ufa.MessageDetailActivity;
import com.quadedex.ufa.R;
import com.quadedex.ufa.adapter.CheckBoxClickListener;
import com.quadedex.ufa.adapter.MessageAdapter;
import com.quadedex.ufa.adapter.SwipeDismissListViewTouchListener;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonCommonResult;
import com.quadedex.ufa.gson.GsonMessageDetailResult;
import com.quadedex.ufa.gson.GsonMessageInThread;
import com.quadedex.ufa.gson.GsonMessageItem;
import com.quadedex.ufa.gson.GsonMessageState;
import com.quadedex.ufa.gson.GsonMessagesResult;
import com.quadedex.ufa.utils.DeviceUtility;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.quadedex.ufa.widget.MessageOptionPopupWindow;
import com.quadedex.ufa.widget.RefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for its own controls and for the option popup, so onClick and
 * onOptionClick find out which control was pressed by comparing the view or option value.
 */
public class MessagesTrashFragment extends BaseFragment implements android.view.View.OnClickListener, MessageOptionPopupWindow.onOptionClickListener{
    /**
     * 0 shows the edit button and normal bottom bar, 1 shows the cancel button and edit bottom
     * bar; onCreateView reapplies the stored value so a recreated view matches it.
     */
    private int barMode = 0;

    private TextView editButton, cancelButton;

    private LinearLayout markReadLayout, normalBottomBar, editBottomBar, composeLayout, deleteForeverLayout, moveToInboxLayout;

    /**
     * Created on first use in showOptionPopup and reused afterwards.
     */
    MessageOptionPopupWindow optionPopup;

    private ListView listView;

    /**
     * 0 means the list shows one row per thread, 1 means it shows the messages of one thread; the
     * operation callbacks use it to choose between a full reload and removing rows locally.
     */
    int viewMode = 0;
    /**
     * Threads from the last load that hold at least one message; in viewMode 0 its indexes line up
     * with displayedThreads row for row.
     */
    List<GsonMessageItem> messageItems = new ArrayList<GsonMessageItem>();
    /**
     * The same list instance is handed to the adapter, so it is only ever cleared, filled or
     * pruned in place and then followed by notifyDataSetChanged, never reassigned.
     */
    List<GsonMessageInThread> displayedThreads = new ArrayList<>();
    MessageAdapter messageAdapter;
    RefreshView refreshView;

    /**
     * Snapshot of the message opened in the detail screen; onActivityResult compares the returned
     * state against it before touching any row.
     */
    GsonMessageState selectedState;

    public MessagesTrashFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_trash, container, false);
        editButton = (TextView) view.findViewById(R.id.edit);
        editButton.setOnClickListener(this);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        markReadLayout = (LinearLayout) view.findViewById(R.id.mark_read_layout);
        markReadLayout.setOnClickListener(this);

        deleteForeverLayout = (LinearLayout) view.findViewById(R.id.delete_forever_layout);
        deleteForeverLayout.setOnClickListener(this);

        moveToInboxLayout = (LinearLayout) view.findViewById(R.id.move_to_inbox_layout);
        moveToInboxLayout.setOnClickListener(this);

        normalBottomBar = (LinearLayout) view.findViewById(R.id.bottom_normal);
        editBottomBar = (LinearLayout) view.findViewById(R.id.bottom_edit);

        composeLayout = (LinearLayout) view.findViewById(R.id.bottom_compose);
        composeLayout.setOnClickListener(this);

        refreshView = (RefreshView) view.findViewById(R.id.refrsh_view);
        refreshView.setNoResult(R.string.text_no_message);
        refreshView.setOnRefreshClickListener(new RefreshView.RefreshViewClickListener() {
            @Override
            public void onRefreshViewClick() {
                loadMessages();
            }
        });

        listView = (ListView) view.findViewById(R.id.list);

        // The adapter draws straight from displayedThreads, and the inbox flag is switched off
        // because these rows come from the trash folder.
        messageAdapter = new MessageAdapter(context, displayedThreads);
        messageAdapter.setItemInbox(false);
        listView.setAdapter(messageAdapter);
        // While the list is empty the refresh view stands in for it, showing loading, no-result or
        // failure states, and a click on it starts a fresh load.
        listView.setEmptyView(refreshView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // A row standing for several messages is expanded in place: every message of that
                // thread becomes its own row with threadCount forced to 1, so tapping one of those
                // rows opens its detail instead of expanding again. A thread of 3 messages becomes
                // 3 rows.
                if (displayedThreads.get(position).threadCount > 1) {// click to show sub thread
                    displayedThreads.clear();
                    for (GsonMessageInThread thread : messageItems.get(position).messagesInThread) {
                        thread.threadCount = 1;
                        displayedThreads.add(thread);
                        messageAdapter.notifyDataSetChanged();
                        setViewMode(1);
                    }
                }
                else // click to show message detail
                {
                    // A single-message row fetches the full message first and only opens the
                    // detail screen once the reply has parsed.
                    String requestUrl = Api.mesasgeDetails(context, UserUtility.getSessionKey(context), displayedThreads.get(position).id);
                    mWaitingDialog.show();
                    ConnectionHelper.obtainInstance().httpGet(requestUrl, 0, new ConnectionHelper.RequestReceiver() {
                        @Override
                        public void onResult(int statusCode, int reqId, String response) {
                            mWaitingDialog.dismiss();
                            // When handleResult returns false it has already shown a toast or
                            // logged the user out, so nothing else is done.
                            if (!handleResult(statusCode, response))
                                return;

                            Gson gson = new Gson();
                            try {
                                GsonMessageDetailResult message = gson.fromJson(response, GsonMessageDetailResult.class);

                                // A reply without data opens nothing and shows no message.
                                if(message.data != null){
                                    selectedState = new GsonMessageState();
                                    selectedState.id = message.data.id;
                                    // Trash items start out neither in the inbox nor blocked; the
                                    // row position is stored so the result can be mapped back to
                                    // the row it came from.
                                    selectedState.inbox = false;
                                    selectedState.isRead = displayedThreads.get(position).isRead;
                                    selectedState.block = false;
                                    selectedState.position = position;
                                    Intent intent = new Intent();
                                    intent.putExtra("intent_extra_message_gson", message.data);
                                    intent.putExtra("intent_extra_message_state_info", selectedState);
                                    intent.setClass(context,
                                            MessageDetailActivity.class);
                                    // This request code is what onActivityResult checks to apply
                                    // the returned message state.
                                    startActivityForResult(intent, MessageDetailActivity.ACTIVITY_FOR_RESULT_REQUEST_CODE);
                                }

                            } catch (JsonSyntaxException e) {
                                // Both a malformed reply and any other exception while reading it
                                // end in the same generic failure toast.
                                ToastUtils.toast(context,
                                        R.string.error_request_fail);
                            } catch (Exception e) {
                                ToastUtils.toast(context,
                                        R.string.error_request_fail);
                            }
                        }

                    });
                }
            }
        });

        messageAdapter.setAdapterInnerCheckBoxClickListener(new CheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(View view, int position, boolean checked) {
                // The check state lives on the row object itself; as soon as any row is checked
                // the edit bar is shown, but unchecking every row does not switch the bar back.
                displayedThreads.get(position).checked = checked;
                messageAdapter.notifyDataSetChanged();
                boolean shown = false;
                for (GsonMessageInThread thread : displayedThreads) {
                    if (thread.checked) {
                        shown = true;
                        break;
                    }
                }
                if (shown)
                    setBarMode(1);
            }
        });

        // This has to run after messageAdapter and refreshView are assigned above, because
        // loadMessages notifies the adapter and drives the refresh view.
        loadMessages();

        messageAdapter.setMoveItemClickListener(new MessageAdapter.MoveItemClickListener() {
            @Override
            public void onMoveItemClick(View view, final int position, int type) {
                // Type 0 comes from a row's revealed move control and restores that single message
                // id; type 1 only hides the control again.
                if (type == 0) // move to inbox
                {
                    String requestUrl = Api.mesasgesOp(context, UserUtility.getSessionKey(context), "moveToInbox",  displayedThreads.get(position).id);
                    mWaitingDialog.show();
                    ConnectionHelper.obtainInstance().httpGet(requestUrl, 0, new ConnectionHelper.RequestReceiver() {
                        @Override
                        public void onResult(int statusCode, int reqId, String response) {
                            mWaitingDialog.dismiss();
                            if (!handleResult(statusCode, response))
                                return;
                            // In the thread list a full reload redraws everything; in the
                            // single-thread view only the row at the tapped position is dropped.
                            if (viewMode == 0) {
                                loadMessages();
                            }
                            else if (viewMode == 1)
                            {
                                displayedThreads.remove(position);
                            }

                            // If rows remain, the list is redrawn and the folder counts refreshed;
                            // a list that has become empty is reloaded from the server instead.
                            if (displayedThreads.size() > 0) {
                                messageAdapter.notifyDataSetChanged();
                                requestMessageFolderCount();
                            }
                            else
                                loadMessages();
                        }
                    });
                } else if (type == 1) // cancel move to inbox
                {
                    displayedThreads.get(position).showMoveTo = false;
                }
                // This runs as soon as the request is sent, before any reply, so the hidden move
                // control for type 1 takes effect at once.
                messageAdapter.notifyDataSetChanged();
            }
        });

        // A swipe does not remove rows here; it marks the swiped rows so the adapter shows their
        // move-to-inbox control, and every row may be swiped.
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        listView,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                // Only a flag is set on each position, so the reverse-sorted order
                                // of the positions has no effect.
                                for (int pos : reverseSortedPositions) {
                                    displayedThreads.get(pos).showMoveTo = true;
                                }
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
        listView.setOnTouchListener(touchListener);
        // Setting this scroll listener is required to ensure that during ListView scrolling,
        // we don't look for swipes.
        listView.setOnScrollListener(touchListener.makeScrollListener());
        // Reapplies the stored bar mode so a view rebuilt after the fragment was detached shows
        // the same bars as before.
        setBarMode(barMode);
        return view;
    }

    /**
     * Resets to the thread view and clears both lists before the request so old rows never show
     * during loading; the reply is handled by requestReceiver, and the folder count request is
     * sent alongside it.
     */
    final void loadMessages() {
        setViewMode(0);
        messageItems.clear();
        displayedThreads.clear();
        messageAdapter.notifyDataSetChanged();
        String requestUrl = Api.mesasgeThreads(context, UserUtility.getSessionKey(context), "trash");
        refreshView.onRefreshLoading();
        ConnectionHelper.obtainInstance().httpGet(requestUrl, 0, requestReceiver);

        requestMessageFolderCount();
    }

    /**
     * The two pairs of controls are shown in turn by mode; a value other than 0 or 1 hides all
     * four.
     */
    final void setBarMode(int mode) {
        barMode = mode;
        editButton.setVisibility(barMode == 0 ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(barMode == 1 ? View.VISIBLE : View.GONE);
        normalBottomBar.setVisibility(barMode == 0 ? View.VISIBLE : View.GONE);
        editBottomBar.setVisibility(barMode == 1 ? View.VISIBLE : View.GONE);

    }

    /**
     * Hides the shared back control so it does not stay visible with a listener that belongs to
     * this fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setLeftBackVisibility(false, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Another screen only hides this one, so the back control is hidden here as well.
        if (hidden) {
            setLeftBackVisibility(false, null);
        }
    }

    /**
     * Entering mode 1 shows a back control whose click reloads, which returns to mode 0; mode 0
     * hides it. Other values leave the control as it is.
     */
    final void setViewMode(int mode) {
        viewMode = mode;
        if (viewMode == 1) {
            setLeftBackVisibility(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMessages();
                }
            });
        } else if (viewMode == 0) {
            setLeftBackVisibility(false, null);
        }
    }

    /**
     * The popup is created once and reused. Mark-as-read is offered unless isAllRead; the caller
     * passes false when nothing is checked.
     */
    private void showOptionPopup(View anchor, boolean isAllRead) {
        // Registering this fragment as the option listener happens once, when the popup is first
        // created.
        if (optionPopup == null) {
            optionPopup = new MessageOptionPopupWindow(context);
            optionPopup.setOnOptionClickListener(this);
        }

        optionPopup.setOptionMarkAsRead(!isAllRead);
        // Anchored at the bottom-left, 20 density-scaled pixels in from the left and 20 above the
        // edit bar. At density 2.0 with a 100 px bar the offsets are x 40 and y 140.
        optionPopup.showAtLocation(
                anchor, Gravity.BOTTOM | Gravity.LEFT,
                (int) (20 * DeviceUtility.getScreenDensity(context)),
                editBottomBar.getHeight()
                        + (int) (20 * DeviceUtility.getScreenDensity(context)));
    }

    @Override
    public void onClick(View view) {
        // Cancel unchecks every row, leaves the adapter's modify mode and returns to the normal
        // bars.
        if (view == cancelButton) {
            for (GsonMessageInThread thread : displayedThreads) {
                thread.checked = false;
            }
            messageAdapter.setmModifyMode(false);
            messageAdapter.notifyDataSetChanged();
            setBarMode(0);
        } else if (view == markReadLayout) {
            // isAllRead stays true only if every checked row is read, and the loop stops at the
            // first checked unread row. With no row checked, false is passed so mark-as-read is
            // still offered.
            boolean isAllRead = true;
            boolean isOneChecked = false;
            for (GsonMessageInThread thread : displayedThreads) {
                if (!thread.checked) {
                    continue;
                } else {
                    isOneChecked = true;
                    if (!thread.isRead) {
                        isAllRead = false;
                        break;
                    }
                }
            }

            if (isOneChecked)
                showOptionPopup(markReadLayout, isAllRead);
            else
                showOptionPopup(markReadLayout, false);

        } else if (view == editButton) {
            // Turns on the adapter's modify mode and switches to the edit bar; rows are only
            // checked later through the checkbox listener.
            messageAdapter.setmModifyMode(true);
            setBarMode(1);
        } else if (view == composeLayout) {
            // Request code 0 is what onActivityResult uses to recognise a return from composing
            // and show the sent toast.
            Intent intent = new Intent();
            intent.setClass(context, MessageComposeActivity.class);
            startActivityForResult(intent, 0);
        } else if (view == moveToInboxLayout) {
            // Each checked id is followed by a comma and the last comma is cut off; checked ids a
            // and c give "a,c," and then "a,c". An empty string means nothing is checked, and then
            // no request is sent.
            String ids = "";
            for (GsonMessageInThread thread : displayedThreads) {
                ids = thread.checked ? ids + thread.id + "," : ids;
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1); //last character , omitted
                String requestUrl = Api.mesasgesOp(context, UserUtility.getSessionKey(context), "moveToInbox", ids);
                mWaitingDialog.show();
                // The callback needs a final copy because ids is reassigned above.
                final String finalIds = ids;
                ConnectionHelper.obtainInstance().httpGet(requestUrl, 0, new ConnectionHelper.RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int reqId, String response) {
                        mWaitingDialog.dismiss();
                        if (!handleResult(statusCode, response))
                            return;
                        if (viewMode == 0) {
                            loadMessages();
                        }
                        else if (viewMode == 1)
                        {
                            // The same string that was sent is split again, so exactly the ids in
                            // the request are removed from the single-thread view.
                            String[] sentIds = finalIds.split(",");
                            Iterator<GsonMessageInThread> iterator = displayedThreads.iterator();
                            while (iterator.hasNext()) {
                                if (Arrays.asList(sentIds).contains(iterator.next().id))
                                    iterator.remove();
                            }

                            if (displayedThreads.size() > 0) {
                                requestMessageFolderCount();
                                messageAdapter.notifyDataSetChanged();
                            }
                            else
                                loadMessages();
                        }
                    }
                });
            }

        } else if (view == deleteForeverLayout) {
            // Same pattern as the move to inbox above, but with the deleteForever operation.
            String ids = "";
            for (GsonMessageInThread thread : displayedThreads) {
                ids = thread.checked ? ids + thread.id + "," : ids;
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1); //last character , omitted
                String requestUrl = Api.mesasgesOp(context, UserUtility.getSessionKey(context), "deleteForever", ids);
                mWaitingDialog.show();
                final String finalIds = ids;
                ConnectionHelper.obtainInstance().httpGet(requestUrl, 0, new ConnectionHelper.RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int reqId, String response) {
                        mWaitingDialog.dismiss();
                        if (!handleResult(statusCode, response))
                            return;
                        if (viewMode == 0) {
                            loadMessages();
                        }
                        else if (viewMode == 1)
                        {
                            // Rows whose ids were in the delete request are removed; if none
                            // remain, the list is reloaded.
                            String[] sentIds = finalIds.split(",");
                            Iterator<GsonMessageInThread> iterator = displayedThreads.iterator();
                            while (iterator.hasNext()) {
                                if (Arrays.asList(sentIds).contains(iterator.next().id))
                                    iterator.remove();
                            }

                            if (displayedThreads.size() > 0) {
                                requestMessageFolderCount();
                                messageAdapter.notifyDataSetChanged();
                            }
                            else
                                loadMessages();
                        }
                    }
                });
            }

        }
    }

    /**
     * Handles every thread-list reply from loadMessages and rebuilds both lists from scratch
     * whatever the outcome.
     */
    ConnectionHelper.RequestReceiver requestReceiver = new ConnectionHelper.RequestReceiver() {

        @Override
        public void onResult(int statusCode, int reqId, String response) {
            messageItems.clear();
            displayedThreads.clear();
            if (statusCode == 10200) { // success
                Gson gson = new Gson();
                try {
                    GsonMessagesResult messages = gson.fromJson(response, GsonMessagesResult.class);
                    // resultCode 1 logs the user out, calls switchToId(5) and shows the login
                    // toast; the check that follows then fails, so the refresh view also shows
                    // failure.
                    if (messages != null && messages.result != null
                            && messages.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context,
                                R.string.error_request_fail_login);
                    }
                    if (messages != null && messages.result != null
                            && messages.result.resultCode == 0) {

                        if (messages.data != null && messages.data.messaageList != null) {

                            //remove threads that don't contain messages first
                            for (GsonMessageItem item : messages.data.messaageList) {
                                // Threads with a null or empty message list are skipped, which
                                // guarantees the get(0) below finds an element.
                                if (item.messagesInThread != null && item.messagesInThread.size() > 0)
                                    messageItems.add(item);
                            }

                            for (GsonMessageItem item : messageItems) {
                                // The first message stands for the whole thread and carries its
                                // size; a thread of 4 messages becomes one row with threadCount 4,
                                // which the item click expands.
                                GsonMessageInThread thread = item.messagesInThread.get(0);
                                thread.threadCount = item.messagesInThread.size();
                                displayedThreads.add(thread);
                            }

                            // A successful reply that leaves no rows after filtering shows the
                            // no-result state rather than a failure.
                            if (displayedThreads.size() == 0)
                                refreshView.OnRefreshNoResult();

                        } else {
                            refreshView.onRefreshFailed();
                        }
                    } else {
                        refreshView.onRefreshFailed();
                    }
                } catch (JsonSyntaxException e) {
                    refreshView.onRefreshFailed();
                }

            } else if (statusCode == 10300) {
                ToastUtils.toast(context,
                        R.string.error_connection_fail);
                refreshView.onRefreshFailed();
            } else {
                ToastUtils.toast(context,
                        R.string.error_request_fail);
                refreshView.onRefreshFailed();
            }
            // Runs after every branch, so the adapter is told about the cleared lists even on
            // failure.
            messageAdapter.notifyDataSetChanged();

        }

    };

    /**
     * Returns true only for status 10200 whose parsed resultCode is 0; every other case shows a
     * toast and returns false, and resultCode 1 also logs the user out and calls switchToId(5).
     */
    private boolean handleResult(int statusCode, String response) {
        boolean result = false;
        if (statusCode == 10200) { // success
            Gson gson = new Gson();
            try {
                GsonCommonResult commonResult = gson.fromJson(response, GsonCommonResult.class);
                if (commonResult != null && commonResult.result != null) {
                    if (commonResult.result.resultCode == 0) {
                        result = true;
                    } else if (commonResult.result.resultCode == 1) {
                        UserUtility.logOut(context);
                        switchToId(5);
                        ToastUtils.toast(context, R.string.error_request_fail_login);
                    } else {
                        ToastUtils.toast(context, R.string.error_request_fail);
                    }
                } else {
                    ToastUtils.toast(context, R.string.error_request_fail);
                }
            } catch (JsonSyntaxException e) {
                ToastUtils.toast(context, R.string.error_request_fail);
            }
        } else if (statusCode == 10300) {
            ToastUtils.toast(context, R.string.error_connection_fail);
        } else {
            ToastUtils.toast(context, R.string.error_request_fail);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen is handled, and only if its position and
        // id (compared ignoring case) match the row that was opened.
        if (requestCode == MessageDetailActivity.ACTIVITY_FOR_RESULT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            GsonMessageState returnedState = (GsonMessageState) data.getSerializableExtra("intent_extra_message_state_info");
            if (returnedState != null && selectedState != null
                    && returnedState.position == selectedState.position
                    && returnedState.id.compareToIgnoreCase(selectedState.id) == 0) {
                if (returnedState.sent)
                    ToastUtils.toast(context, R.string.text_message_successfully_sent);
                // A block reloads everything; moving to the inbox or deleting removes the row or
                // reloads, depending on viewMode; otherwise only a changed read flag is copied to
                // the row.
                if (returnedState.block) {
                    loadMessages();
                } else if (returnedState.inbox || returnedState.delete) {
                    if (viewMode == 0) {
                        loadMessages();
                    } else if (viewMode == 1) {
                        // Removing by the returned position works because it has just been checked
                        // against the position of the opened row.
                        displayedThreads.remove(returnedState.position);
                        if (displayedThreads.size() > 0) {
                            messageAdapter.notifyDataSetChanged();
                            requestMessageFolderCount();
                        } else
                            loadMessages();
                    }
                } else {
                    // The folder counts are only requested when the read flag actually changed
                    // while the message was open.
                    if (returnedState.isRead != selectedState.isRead) {
                        displayedThreads.get(returnedState.position).isRead = returnedState.isRead;
                        requestMessageFolderCount();
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ToastUtils.toast(context, R.string.text_message_successfully_sent);
        }
    }

    @Override
    public void onOptionClick(View anchor, int option) {
        // The read and unread options update the local flags only after the server confirms; the
        // rows stay checked afterwards.
        if (option == MessageOptionPopupWindow.OPTION_MARK_AS_READ) { // mark as read
            String ids = "";
            for (GsonMessageInThread thread : displayedThreads) {
                ids = thread.checked ? ids + thread.id + "," : ids;
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1); //last character , omitted
                String requestUrl = Api.mesasgesOp(context, UserUtility.getSessionKey(context), "read", ids);
                mWaitingDialog.show();
                final String finalIds = ids;
                ConnectionHelper.obtainInstance().httpGet(requestUrl, 0, new ConnectionHelper.RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int reqId, String response) {
                        mWaitingDialog.dismiss();
                        if (handleResult(statusCode, response)) {
                            // The sent ids are split back out and every shown row with a matching
                            // id is marked read.
                            String[] ids = finalIds.split(",");
                            for (GsonMessageInThread thread : displayedThreads) {
                                if (Arrays.asList(ids).contains(thread.id))
                                    thread.isRead = true;
                            }
                            requestMessageFolderCount();
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if (option == MessageOptionPopupWindow.OPTION_MARK_AS_UNREAD) { // mark as unread
            String ids = "";
            for (GsonMessageInThread thread : displayedThreads) {
                ids = thread.checked ? ids + thread.id + "," : ids;
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1); //last character , omitted
                String requestUrl = Api.mesasgesOp(context, UserUtility.getSessionKey(context), "unread", ids);
                mWaitingDialog.show();
                final String finalIds = ids;
                ConnectionHelper.obtainInstance().httpGet(requestUrl, 0, new ConnectionHelper.RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int reqId, String response) {
                        mWaitingDialog.dismiss();
                        if (handleResult(statusCode, response)) {
                            // As above, but the matching rows are marked unread.
                            String[] ids = finalIds.split(",");
                            for (GsonMessageInThread thread : displayedThreads) {
                                if (Arrays.asList(ids).contains(thread.id))
                                    thread.isRead = false;
                            }
                            requestMessageFolderCount();
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if (option == MessageOptionPopupWindow.OPTION_BLOCK_SENDER) { // block senders
            // Blocking collects the sender's fromId of each checked row instead of the message id,
            // so two checked messages from one sender put that id in the list twice.
            String ids = "";
            for (GsonMessageInThread thread : displayedThreads) {
                ids = thread.checked ? ids + thread.fromId + "," : ids;
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1); //last character , omitted
                String requestUrl = Api.blockAthlete(context, UserUtility.getSessionKey(context), ids);
                mWaitingDialog.show();
                ConnectionHelper.obtainInstance().httpGet(requestUrl, 0, new ConnectionHelper.RequestReceiver() {
                    @Override
                    public void onResult(int statusCode, int reqId, String response) {
                        mWaitingDialog.dismiss();
                        if (handleResult(statusCode, response)) {
                            // After a successful block the whole list is reloaded rather than
                            // edited locally.
                            loadMessages();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // In the single-thread view, back is consumed and the thread list is reloaded; otherwise
        // the base class decides.
        if (viewMode == 1) {
            loadMessages();
            setViewMode(0);
            return true;
        } else
            return super.onBackPressed();
    }
}
