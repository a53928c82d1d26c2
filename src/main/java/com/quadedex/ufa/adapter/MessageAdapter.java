/*
 * Adapter for a ListView of message threads. It binds each GsonMessageInThread through a
 * ViewHolder cached as the row's tag. Each row's look depends on two adapter-wide flags, inbox
 * versus trash and modify mode, and on per-item fields: checked, isRead, showMoveTo and
 * threadCount. Taps on the check box, move button and cancel button go out to the two listener
 * interfaces with the captured row position. The listeners are expected to change the item fields
 * and refresh the list, since the adapter never changes the items itself.
 */
package com.quadedex.ufa.adapter;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.gson.GsonMessageInThread;
import com.quadedex.ufa.utils.MiscUtils;

import java.util.List;

/**
 * Rows of a message folder: sender, subject, date, unread mark and the thread's message count.
 * In modify mode each row shows a check box; a swiped row (showMoveTo) shows its move button,
 * to trash in the inbox or back to the inbox in trash, and a cancel button.
 */
public class MessageAdapter extends BaseAdapter {

    FragmentActivity context;
    List<GsonMessageInThread> items;

    /**
     * Applies to every row; it picks the move button label at each bind.
     */
    private boolean itemInbox = true;
    /**
     * Off by default, so check boxes stay hidden until setmModifyMode(true).
     */
    private boolean mModifyMode = false;

    private CheckBoxClickListener checkBoxClickListener;
    private MoveItemClickListener moveItemClickListener;

    public MessageAdapter(FragmentActivity context, List<GsonMessageInThread> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * true for inbox rows (move to trash), false for trash rows (move to inbox).
     */
    public void setItemInbox(boolean itemInbox) {
        this.itemInbox = itemInbox;
    }

    public void setAdapterInnerCheckBoxClickListener(CheckBoxClickListener checkBoxClickListener) {
        this.checkBoxClickListener = checkBoxClickListener;
    }

    public void setMoveItemClickListener(MoveItemClickListener moveItemClickListener) {
        this.moveItemClickListener = moveItemClickListener;
    }

    /**
     * notifyDataSetChanged rebinds all visible rows so their check boxes appear or hide at once;
     * setItemInbox does not refresh, so a later refresh must follow it.
     */
    public void setmModifyMode(boolean modifyMode) {
        this.mModifyMode = modifyMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found only when the row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_thread, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.message_item_check);
            holder.unreadView = convertView.findViewById(R.id.message_item_unread);
            holder.fromView = (TextView) convertView.findViewById(R.id.message_item_from);
            holder.subjectView = (TextView) convertView.findViewById(R.id.message_item_subject);
            holder.dateView = (TextView) convertView.findViewById(R.id.message_item_date);
            holder.countView = (TextView) convertView.findViewById(R.id.message_item_count);
            holder.moveButton = (Button) convertView.findViewById(R.id.message_item_move);
            holder.cancelMoveButton = (Button) convertView.findViewById(R.id.message_item_move_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GsonMessageInThread item = items.get(position);

        holder.checkBox.setVisibility(mModifyMode ? View.VISIBLE : View.GONE);
        // The checked state comes from the item, not the recycled view, so a reused row never
        // shows the previous thread's tick. The state stays right only if the listener copies the
        // new value back into item.checked.
        holder.checkBox.setChecked(item.checked);
        // The handler is replaced on every bind so it reports this row's position. The reported
        // state is read after the click has toggled the box.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxClickListener != null)
                    checkBoxClickListener.onCheckBoxClick(v, position, ((CheckBox) v).isChecked());
            }
        });

        // INVISIBLE rather than GONE keeps the space of the unread mark, so read and unread rows
        // stay aligned.
        holder.unreadView.setVisibility(item.isRead ? View.INVISIBLE : View.VISIBLE);
        holder.fromView.setText(item.from);
        // Passing null as the base typeface applies only the style: unread threads show sender and
        // subject in bold.
        holder.fromView.setTypeface(null, item.isRead ? Typeface.NORMAL : Typeface.BOLD);
        holder.subjectView.setText(item.subject);
        holder.subjectView.setTypeface(null, item.isRead ? Typeface.NORMAL : Typeface.BOLD);
        holder.dateView.setText(MiscUtils.formatTime3(item.date));
        // The count is shown only for threads of two or more messages; a single message, or a
        // count of zero, hides it.
        holder.countView.setVisibility(item.threadCount > 1 ? View.VISIBLE : View.GONE);
        holder.countView.setText(String.valueOf(item.threadCount));

        // A string resource id is passed, so the label follows the adapter-wide inbox flag, not
        // the item.
        holder.moveButton.setText(itemInbox ? R.string.message_move_to_trash : R.string.message_move_to_inbox);
        // Both buttons follow the same flag, so a row shows either both or neither.
        holder.moveButton.setVisibility(item.showMoveTo ? View.VISIBLE : View.GONE);
        holder.cancelMoveButton.setVisibility(item.showMoveTo ? View.VISIBLE : View.GONE);
        // Mode 0 reports a move request for the captured position.
        holder.moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moveItemClickListener != null)
                    moveItemClickListener.onMoveItemClick(v, position, 0);
            }
        });
        // Mode 1 reports a cancel; hiding the buttons is left to the listener, which must clear
        // showMoveTo and refresh.
        holder.cancelMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moveItemClickListener != null)
                    moveItemClickListener.onMoveItemClick(v, position, 1);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's view lookups; it is created once per inflated row and kept as that row's tag.
     */
    static class ViewHolder {
        CheckBox checkBox;
        View unreadView;
        TextView fromView;
        TextView subjectView;
        TextView dateView;
        TextView countView;
        Button moveButton;
        Button cancelMoveButton;
    }

    /**
     * mode 0: the row's move button (move the message); mode 1: its cancel button (hide it again).
     */
    public interface MoveItemClickListener {
        void onMoveItemClick(View view, int position, int mode);
    }
}
