/*
 * Adapter for inbox rows where at most one row is expanded. An expanded row shows the message
 * content in place of its title, and an unread message shows a badge. A tap toggles expansion,
 * starts a delayed transition on the list, tells the delegate, then rebinds the previously
 * expanded row and the tapped one. expandedPosition decides which row is open;
 * previousExpandedPosition is updated as that row binds.
 */
package com.milanex.puresweat.ui.inbox;

import android.content.Context;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milanex.puresweat.R;
import com.milanex.puresweat.service.model.MessageProxy;

import java.util.List;

public class InboxListAdapter extends RecyclerView.Adapter<InboxListAdapter.InboxHolder> {
    private List<MessageProxy> inboxList;
    private Delegate delegate;
    private Context context;
    /**
     * -1 means no row is expanded; both fields start there.
     */
    private int previousExpandedPosition = -1;
    private int expandedPosition = -1;
    /**
     * Captured on attach so the click listener can animate the whole list.
     */
    private RecyclerView recyclerView = null;

    public InboxListAdapter(Context context, List<MessageProxy> inboxList) {
        this.context = context;
        this.inboxList = inboxList;
    }

    @Override
    public InboxHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_inbox, viewGroup, false);
        return new InboxHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(final InboxHolder holder, final int position) {
        final boolean isExpanded = holder.getAdapterPosition() == expandedPosition;
        holder.inboxFrom.setText(inboxList.get(position).getFrom());
        holder.inboxTitle.setText(inboxList.get(position).getTitle());
        holder.inboxContent.setText(inboxList.get(position).getContent());
        // INVISIBLE rather than GONE keeps the badge's space, so the row text does not shift once
        // a message is read.
        holder.InboxBadge.setVisibility(inboxList.get(position).isRead() ? View.INVISIBLE : View.VISIBLE);
        holder.inboxContent.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.inboxTitle.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        holder.itemView.setActivated(isExpanded);

        // Recorded so the next tap can rebind this row and collapse it.
        if (isExpanded)
            previousExpandedPosition = holder.getAdapterPosition();

        holder.itemView.setOnClickListener(view -> {
            // Uses the isExpanded and position captured at bind time. With row 2 open, tapping row
            // 5 sets 5, rebinds row 2 closed and row 5 open, and row 5's bind sets previous to 5.
            // Tapping row 5 again sets -1 and rebinds it closed.
            expandedPosition = isExpanded ? -1 : position;
            // Must come before the notify calls so the resulting layout changes are animated.
            TransitionManager.beginDelayedTransition(recyclerView);
            // Requires setDelegate to have been called before the first tap.
            delegate.onItemClicked(inboxList.get(position));
            notifyItemChanged(previousExpandedPosition);
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return inboxList.size();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Fields are filled by Butter Knife in the constructor and are package-private so the binding
     * class can assign them.
     */
    public class InboxHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtInboxFrom)
        TextView inboxFrom;

        @BindView(R.id.txtInboxTitle)
        TextView inboxTitle;

        @BindView(R.id.txtInboxContent)
        TextView inboxContent;

        @BindView(R.id.InboxBadge)
        View InboxBadge;


        public InboxHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public TextView getInboxFrom() {
            return inboxFrom;
        }

        public void setInboxFrom(TextView inboxFrom) {
            this.inboxFrom = inboxFrom;
        }

        public TextView getInboxTitle() {
            return inboxTitle;
        }

        public void setInboxTitle(TextView inboxTitle) {
            this.inboxTitle = inboxTitle;
        }

        public TextView getInboxContent() {
            return inboxContent;
        }

        public void setInboxContent(TextView inboxContent) {
            this.inboxContent = inboxContent;
        }
    }

    /**
     * Implemented by the presenter, which marks the tapped message read.
     */
    public interface Delegate {
        void onItemClicked(MessageProxy message);
    }
}
