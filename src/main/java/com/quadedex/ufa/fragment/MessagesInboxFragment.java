package com.quadedex.ufa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadedex.ufa.MessageComposeActivity;
import com.quadedex.ufa.MessageDetailActivity;
import com.quadedex.ufa.R;
import com.quadedex.ufa.adapter.CheckBoxClickListener;
import com.quadedex.ufa.adapter.MessageAdapter;
import com.quadedex.ufa.adapter.MessageAdapter.MoveItemClickListener;
import com.quadedex.ufa.adapter.SwipeDismissListViewTouchListener;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.conn.ConnectionHelper.RequestReceiver;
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
import com.quadedex.ufa.widget.MessageOptionPopupWindow.onOptionClickListener;
import com.quadedex.ufa.widget.RefreshView;
import com.quadedex.ufa.widget.RefreshView.RefreshViewClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MessagesInboxFragment extends BaseFragment implements OnClickListener, onOptionClickListener {


	private LinearLayout composeButton;
	private ListView listView;
	private TextView cancelButton;
	private TextView editButton;
	private LinearLayout modifyBar, normalBar;
	private LinearLayout deleteButton;
	private LinearLayout optionsButton;
	private RefreshView refreshView;

	int folderMode = 0; // 0为Inbox，1为会话列表

	MessageAdapter adapter;
	MessageOptionPopupWindow optionPopup;

	List<GsonMessageItem> messageItems = new ArrayList<GsonMessageItem>();
	List<GsonMessageInThread> threads = new ArrayList<GsonMessageInThread>();

	GsonMessageState messageState;

	RequestReceiver requestReceiver = new RequestReceiver() {

		@Override
		public void onResult(int statusCode, int reqId, String response) {
			// Both lists are cleared before any branch, so a failed or logged-out load leaves the
			// list empty and the empty view shows the refresh state.
			messageItems.clear();
			threads.clear();

			// Only status 10200 carries a body to parse.
			if (statusCode == 10200) {
				Gson gson = new Gson();
				try {
					GsonMessagesResult result = gson.fromJson(response, GsonMessagesResult.class);

					if (null != result) {
						if ((null != result.result) && (result.result.resultCode == 1)) {
							UserUtility.logOut(context);
							switchToId(5);
							ToastUtils.toast(context, R.string.toast_login_first);
						}

						if ((null != result.result) && (result.result.resultCode == 0)) {
							if ((null != result.data) && (null != result.data.messaageList)) {
								for (GsonMessageItem item : result.data.messaageList) {
									// Items with no messages are dropped here so that get(0) below
									// cannot fail.
									if ((null != item.messagesInThread) && (item.messagesInThread.size() > 0)) {
										messageItems.add(item);
									}
								}

								// messageItems and threads stay parallel: threads[i] is the first
								// message of messageItems[i], with threadCount set to that item's
								// message count. onItemClick relies on this by reading
								// messageItems at the tapped position.
								for (GsonMessageItem item : messageItems) {
									GsonMessageInThread thread = item.messagesInThread.get(0);
									thread.threadCount = item.messagesInThread.size();
									threads.add(thread);
								}
								
								// An empty result shows the no-result text set in onCreateView
								// instead of a failure.
								if (0 == threads.size()) {
									refreshView.OnRefreshNoResult();
								}
							} else {
								refreshView.onRefreshFailed();
							}
						} else {
							refreshView.onRefreshFailed();
						}
					}
				} catch (JsonSyntaxException e) {
					refreshView.onRefreshFailed();
				}
			} else if (statusCode == 10300) {
				ToastUtils.toast(context, R.string.toast_sessionkey_error);
				refreshView.onRefreshFailed();
			} else {
				ToastUtils.toast(context, R.string.toast_failed);
				refreshView.onRefreshFailed();
			}

			adapter.notifyDataSetChanged();
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_inbox, container, false);

		editButton = (TextView) view.findViewById(R.id.message_inbox_edit);
		editButton.setOnClickListener(this);

		cancelButton = (TextView) view.findViewById(R.id.message_inbox_cancel);
		cancelButton.setOnClickListener(this);

		optionsButton = (LinearLayout) view.findViewById(R.id.message_inbox_options);
		optionsButton.setOnClickListener(this);

		deleteButton = (LinearLayout) view.findViewById(R.id.message_inbox_delete);
		deleteButton.setOnClickListener(this);

		normalBar = (LinearLayout) view.findViewById(R.id.message_tabbar_normal);
		modifyBar = (LinearLayout) view.findViewById(R.id.message_tabbar_modify);

		composeButton = (LinearLayout) view.findViewById(R.id.message_actionbar_button);
		composeButton.setOnClickListener(this);

		// Refresh View
		refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
		refreshView.setNoResult(R.string.toast_message_empty);
		refreshView.setOnRefreshClickListener(new RefreshViewClickListener() {

			@Override
			public void onRefreshViewClick() {
				loadInbox();
			}

		});

		listView = (ListView) view.findViewById(R.id.message_inbox_list);
		// threads is the list given to the adapter; it is only cleared and refilled in place,
		// never reassigned.
		adapter = new MessageAdapter(context, threads);
		listView.setAdapter(adapter);
		// With no rows, refreshView stands in for the list, so clearing threads always shows its
		// loading, failed or empty state.
		listView.setEmptyView(refreshView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A count above 1 can only occur in folder mode 0, where threads and messageItems
				// share positions. Each expanded message gets a count of 1, so tapping it in mode
				// 1 opens the detail screen instead of expanding again.
				if (threads.get(position).threadCount > 1) {
					threads.clear();
					for (GsonMessageInThread thread : messageItems.get(position).messagesInThread) {
						thread.threadCount = 1;
						threads.add(thread);

						// 更新Adapter
						adapter.notifyDataSetChanged();
						setFolderMode(1);
					}
				} else {
					String url = Api.mesasgeDetails(context, UserUtility.getSessionKey(context),
							threads.get(position).id);
					mWaitingDialog.show();
					ConnectionHelper.obtainInstance().httpGet(url, 0,
							new RequestReceiver() {

								@Override
								public void onResult(int statusCode, int reqId, String response) {
									mWaitingDialog.dismiss();

									if (checkResult(statusCode, response)) {
										Gson gson = new Gson();
										try {
											GsonMessageDetailResult result = gson.fromJson(response,
													GsonMessageDetailResult.class);

											if (null != result.data) {
												// position and id are stored so onActivityResult can
												// confirm the returned state belongs to this row.
												// isRead is kept to detect a change made in the
												// detail screen.
												messageState = new GsonMessageState();
												messageState.id = result.data.id;
												messageState.inbox = true;
												messageState.isRead = threads.get(position).isRead;
												messageState.block = false;
												messageState.position = position;

												Intent intent = new Intent();
												intent.putExtra("intent_extra_message_gson", result.data);
												intent.putExtra("intent_extra_message_state_info",
														messageState);
												intent.setClass(context, MessageDetailActivity.class);
												startActivityForResult(intent, MessageDetailActivity.ACTIVITY_FOR_RESULT_REQUEST_CODE);
											}
										} catch (JsonSyntaxException e) {
											ToastUtils.toast(context, R.string.toast_failed);
										} catch (Exception e) {
											ToastUtils.toast(context, R.string.toast_failed);
										}
									}
								}

							});
				}
			}

		});

		// add click listener to onCheckBox
		adapter.setAdapterInnerCheckBoxClickListener(new CheckBoxClickListener() {

			@Override
			public void onCheckBoxClick(View view, int position, boolean isChecked) {
				threads.get(position).checked = isChecked;
				adapter.notifyDataSetChanged();

				boolean enabled = false;
				for (GsonMessageInThread thread : threads) {
					if (thread.checked) {
						enabled = true;
						break;
					}
				}

				// Any checked row switches to the modify tab. Unchecking every row does not switch
				// back; only the cancel button does.
				if (enabled) {
					setTab(1);
				}
			}
		});

		// add click listener to corresponding moveTo
		adapter.setMoveItemClickListener(new MoveItemClickListener() {

			@Override
			public void onMoveItemClick(View v, final int position, int mode) {
				// Mode 0 moves the row's thread to trash. Mode 1 hides the move option the swipe
				// revealed.
				if (0 == mode) {
					String url = Api.mesasgesOp(context, UserUtility.getSessionKey(context), "moveToTrash",
							threads.get(position).id);
					mWaitingDialog.show();
					ConnectionHelper.obtainInstance().httpGet(url, 0,
							new RequestReceiver() {

								@Override
								public void onResult(int statusCode, int reqId, String response) {
									mWaitingDialog.dismiss();

									if (checkResult(statusCode, response)) {
										// In the inbox the server list is reloaded. In an expanded
										// thread the row is removed locally, and an emptied list
										// falls back to the inbox.
										if(folderMode == 0) {
											loadInbox();
										} else if(folderMode == 1) {
											threads.remove(position);
										}
										
										if(threads.size() > 0) {
											adapter.notifyDataSetChanged();
											requestMessageFolderCount();
										} else {
											loadInbox();
										}
									}
								}

							});
				} else if (1 == mode) {
					threads.get(position).showMoveTo = false;
				}

				adapter.notifyDataSetChanged();
			}
		});

		// 滑动删除
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(listView,
				new SwipeDismissListViewTouchListener.DismissCallbacks() {

					@Override
					public boolean canDismiss(int position) {
						return true;
					}

					@Override
					public void onDismiss(ListView listView, int[] reversedPositions) {
						for (int position : reversedPositions) {
							threads.get(position).showMoveTo = true;
						}

						adapter.notifyDataSetChanged();
					}

				});
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(touchListener.makeScrollListener());
		// 滑动删除

		loadInbox();
		// tabIndex outlives the view, so a recreated view shows the same tab as before.
		setTab(tabIndex);

		return view;
	}

	/**
	 * Always returns to folder mode 0 and hides the back button. The lists are cleared before the
	 * request so stale rows are not shown while loading.
	 */
	final void loadInbox() {
		setFolderMode(0);

		messageItems.clear();
		threads.clear();
		adapter.notifyDataSetChanged();

		String url = Api.mesasgeThreads(context, UserUtility.getSessionKey(context), "inbox");
		refreshView.onRefreshLoading();
		ConnectionHelper.obtainInstance().httpGet(url, 0, requestReceiver);

		requestMessageFolderCount();
	}

	private int tabIndex = 0; // 0 for edit, 1 for cancel

	/**
	 * 0 shows the edit button and normal bar; 1 shows the cancel button and modify bar.
	 */
	final void setTab(int tabIndex) {
		this.tabIndex = tabIndex;

		editButton.setVisibility((0 == this.tabIndex) ? View.VISIBLE : View.GONE);
		cancelButton.setVisibility((1 == this.tabIndex) ? View.VISIBLE : View.GONE);

		normalBar.setVisibility((0 == this.tabIndex) ? View.VISIBLE : View.GONE);
		modifyBar.setVisibility((1 == this.tabIndex) ? View.VISIBLE : View.GONE);
	}

	final void setFolderMode(int folderMode) {
		this.folderMode = folderMode;

		if (this.folderMode == 1) {
			setLeftBackVisibility(true, new OnClickListener() {

				@Override
				public void onClick(View v) {
					loadInbox();
				}

			});
		} else if (this.folderMode == 0) {
			setLeftBackVisibility(false, null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the back button so it does not remain once this view is gone.
		setLeftBackVisibility(false, null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Another screen only hides this one, so the back button is hidden here as well.
		if (hidden) {
			setLeftBackVisibility(false, null);
		}
	}

	private void showOptionPopup(View parentView, boolean allRead) {
		if (null == optionPopup) {
			optionPopup = new MessageOptionPopupWindow(context);
			optionPopup.setOnOptionClickListener(this);
		}

		// Mark-as-read is offered unless every checked row is already read.
		optionPopup.setOptionMarkAsRead(!allRead);

		// Offsets are 20dp from the left and 20dp above the modify bar; at density 2.0 with a 96px
		// bar that is x=40, y=136 px.
		optionPopup.showAtLocation(parentView, Gravity.LEFT | Gravity.BOTTOM,
				(int) (20.0f * DeviceUtility.getScreenDensity(context)), modifyBar.getHeight() + (int) (20.0f * DeviceUtility
						.getScreenDensity(context)));
	}

	@Override
	public void onClick(View view) {
		if (view == cancelButton) {
			for (GsonMessageInThread thread : threads) {
				thread.checked = false;
			}
			adapter.setmModifyMode(false);
			adapter.notifyDataSetChanged();

			setTab(0);
		} else if (view == optionsButton) {
			// allRead stays true only if at least one row is checked and all checked rows are
			// read. With none checked, hasMark stays false and the popup offers mark-as-read.
			boolean allRead = true;
			boolean hasMark = false;

			for (GsonMessageInThread thread : threads) {
				if (thread.checked) {
					if (!thread.isRead) {
						allRead = false;
						break;
					} else {
						hasMark = true;
					}
				}
			}

			if (!hasMark) {
				allRead = false; // 默认全部未读
			}

			showOptionPopup(optionsButton, allRead);
		} else if (view == editButton) {
			adapter.setmModifyMode(true);
			setTab(1);
		} else if (view == composeButton) {
			Intent intent = new Intent();
			intent.setClass(context, MessageComposeActivity.class);
			startActivityForResult(intent, 0);
		} else if (view == deleteButton) {
			// Checked ids are joined with commas and the trailing comma is cut; ids a and b give
			// "a,b," then "a,b". With nothing checked no request is sent.
			String threadIds = "";

			for (GsonMessageInThread thread : threads) {
				if (thread.checked) {
					threadIds += thread.id + ",";
				}
			}

			if (!TextUtils.isEmpty(threadIds)) {
				threadIds = threadIds.substring(0, threadIds.length() - 1);

				String url = Api.mesasgesOp(context, UserUtility.getSessionKey(context), "moveToTrash", threadIds);
				final String finalThreadIds = threadIds;
				mWaitingDialog.show();

				ConnectionHelper.obtainInstance().httpGet(url, 0,
						new RequestReceiver() {

							@Override
							public void onResult(int statusCode, int reqId, String response) {
								mWaitingDialog.dismiss();

								if (checkResult(statusCode, response)) {
									if(folderMode == 0) {
										loadInbox();
									} else if(folderMode == 1) {
										// The split ids are matched against each row's id to
										// remove exactly the deleted rows.
										String[] ids = finalThreadIds.split(",");
										
										Iterator<GsonMessageInThread> iterator = threads.iterator();
										while (iterator.hasNext()) {
											if (Arrays.asList(ids).contains(iterator.next().id)) {
												iterator.remove();
											}
										}
										
										if(threads.size() > 0) {
											adapter.notifyDataSetChanged();
											requestMessageFolderCount();
										} else {
											loadInbox();
										}
									}
								}
							}

						});
			}
		}
	}

	/**
	 * Returns true only when statusCode is 10200 and the body parses with resultCode 0. resultCode 1
	 * logs the user out and switches away; every other outcome shows a toast and returns false.
	 */
	private boolean checkResult(int statusCode, String response) {
		if (statusCode == 10200) {
			Gson gson = new Gson();
			try {
				GsonCommonResult result = gson.fromJson(response, GsonCommonResult.class);
				if ((null != result) && (null != result.result)) {
					if (result.result.resultCode == 0) {
						return true;
					} else if (result.result.resultCode == 1) {
						UserUtility.logOut(context);
						switchToId(5);
						ToastUtils.toast(context, R.string.toast_login_first);
					} else {
						ToastUtils.toast(context, R.string.toast_failed);
					}
				} else {
					ToastUtils.toast(context, R.string.toast_failed);
				}
			} catch (JsonSyntaxException e) {
				ToastUtils.toast(context, R.string.toast_failed);
			}
		} else if (statusCode == 10300) {
			ToastUtils.toast(context, R.string.toast_sessionkey_error);
		} else {
			ToastUtils.toast(context, R.string.toast_failed);
		}

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The detail screen is started from onItemClick; request code 0 is the compose screen.
		if (requestCode == MessageDetailActivity.ACTIVITY_FOR_RESULT_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				GsonMessageState returnedState = (GsonMessageState) data
						.getSerializableExtra("intent_extra_message_state_info");

				// A state is applied only if it matches the row that was opened by both position
				// and id, ignoring case; otherwise the result is dropped.
				if ((null != returnedState)
						&& (null != messageState)
						&& ((returnedState.position == messageState.position) && (returnedState.id
								.compareToIgnoreCase(messageState.id) == 0))) {
					// 显示回复成功
					if (returnedState.sent) {
						ToastUtils.toast(context, R.string.toast_message_replied);
					}

					// 如果屏蔽则重新刷
					if (returnedState.block) {
						loadInbox();
					} else if (returnedState.inbox && !returnedState.delete) {
						if (returnedState.isRead != messageState.isRead) {
							threads.get(returnedState.position).isRead = returnedState.isRead;
							adapter.notifyDataSetChanged();
							requestMessageFolderCount();
						}
					} else {
						if(folderMode == 0) {
							loadInbox();
						} else if(folderMode == 1) {
							threads.remove(returnedState.position);
							if(threads.size() > 0) {
								adapter.notifyDataSetChanged();
								requestMessageFolderCount();
							} else {
								loadInbox();
							}
						}
					}
				}
			}
		} else if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				ToastUtils.toast(context, R.string.toast_message_replied);
			}
		}
	}

	@Override
	public void onOptionClick(View v, int option) {
		if (option == MessageOptionPopupWindow.OPTION_MARK_AS_READ) {
			String threadIds = "";

			for (GsonMessageInThread thread : threads) {
				if (thread.checked) {
					threadIds += thread.id + ",";
				}
			}

			if (!TextUtils.isEmpty(threadIds)) {
				threadIds = threadIds.substring(0, threadIds.length() - 1);

				String url = Api.mesasgesOp(context, UserUtility.getSessionKey(context), "read", threadIds);
				final String finalThreadIds = threadIds;
				mWaitingDialog.show();
				ConnectionHelper.obtainInstance().httpGet(url, 0,
						new RequestReceiver() {

							@Override
							public void onResult(int statusCode, int reqId, String response) {
								mWaitingDialog.dismiss();

								if (checkResult(statusCode, response)) {
									String[] ids = finalThreadIds.split(",");

									for (GsonMessageInThread thread : threads) {
										if (Arrays.asList(ids).contains(thread.id)) {
											thread.isRead = true;
										}
									}

									adapter.notifyDataSetChanged();
									requestMessageFolderCount();
								}
							}

						});
			}
		} else if (option == MessageOptionPopupWindow.OPTION_MARK_AS_UNREAD) {
			String threadIds = "";

			for (GsonMessageInThread thread : threads) {
				if (thread.checked) {
					threadIds += thread.id + ",";
				}
			}

			if (!TextUtils.isEmpty(threadIds)) {
				threadIds = threadIds.substring(0, threadIds.length() - 1);

				String url = Api.mesasgesOp(context, UserUtility.getSessionKey(context), "unread", threadIds);
				final String finalThreadIds = threadIds;
				mWaitingDialog.show();

				ConnectionHelper.obtainInstance().httpGet(url, 0,
						new RequestReceiver() {

							@Override
							public void onResult(int statusCode, int reqId, String response) {
								mWaitingDialog.dismiss();

								if (checkResult(statusCode, response)) {
									String[] ids = finalThreadIds.split(",");

									for (GsonMessageInThread thread : threads) {
										if (Arrays.asList(ids).contains(thread.id)) {
											thread.isRead = false;
										}
									}

									requestMessageFolderCount();
									adapter.notifyDataSetChanged();
								}
							}

						});
			}
		} else if (option == MessageOptionPopupWindow.OPTION_BLOCK_SENDER) {
			// Blocking is sent by sender id, not thread id, and the whole inbox is reloaded
			// afterwards.
			String fromIds = "";

			for (GsonMessageInThread thread : threads) {
				if (thread.checked) {
					fromIds += thread.fromId + ",";
				}
			}

			if (!TextUtils.isEmpty(fromIds)) {
				fromIds = fromIds.substring(0, fromIds.length() - 1);

				String url = Api.blockAthlete(context, UserUtility.getSessionKey(context), fromIds);
				mWaitingDialog.show();
				ConnectionHelper.obtainInstance().httpGet(url, 0,
						new RequestReceiver() {

							@Override
							public void onResult(int statusCode, int reqId, String response) {
								mWaitingDialog.dismiss();

								if (checkResult(statusCode, response)) {
									loadInbox();
								}
							}

						});
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean ret = true;
		
		// Back inside an expanded thread returns to the inbox and is consumed instead of leaving
		// the fragment.
		if(folderMode == 1) {
			loadInbox();
		} else {
			ret = super.onBackPressed();
		}
		
		return ret;
	}
}
