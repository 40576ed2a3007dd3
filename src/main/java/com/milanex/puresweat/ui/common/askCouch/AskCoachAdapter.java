/*
 * Backs an expandable question-and-answer list in which each question is a group with exactly one
 * child, the answer stored at the same index in a parallel list. Group and child rows inflate the
 * same row layout. The group row shows the question in bold with an up or down arrow that follows
 * its expansion state. The child row puts the answer in the same text view and hides the arrow.
 * Group and child ids are their positions.
 */
package com.milanex.puresweat.ui.common.askCouch;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanex.puresweat.R;

import java.util.List;

public class AskCoachAdapter extends BaseExpandableListAdapter {

    private final Context context;

    /**
     * questionList and answerList are paired by index, so answerList needs at least as many
     * entries as questionList, or getChild and getChildView throw for the extra groups.
     */
    private final List<String> questionList;
    private final List<String> answerList;

    public AskCoachAdapter(Context context, List<String> questionList, List<String> answerList) {

        this.context = context;
        this.questionList = questionList;
        this.answerList = answerList;
    }

    @Override
    public int getGroupCount() {
        return questionList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has exactly one child row, its answer.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questionList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored, because the answer is picked by the group index alone.
        return answerList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // The arrow icon is chosen on every call, so a recycled row always matches the current
        // isExpanded state.
        view = ensureConvertView(view, R.layout.item_ask_couch);

        TextView questionText = view.findViewById(R.id.txtAskCouchQuestion);
        ImageView expandedImg = view.findViewById(R.id.askCouchExpandedImg);
        Drawable drawable = isExpanded ?
                context.getDrawable(R.drawable.ic_arrow_up) :
                context.getDrawable(R.drawable.ic_arrow_down) ;

        expandedImg.setImageDrawable(drawable);
        questionText.setTypeface(Typeface.DEFAULT_BOLD);
        questionText.setText(questionList.get(groupPosition));

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View view, ViewGroup parent) {
        view = ensureConvertView(view, R.layout.item_ask_couch);

        // The answer goes into the same text view id the question row uses, since both rows share
        // one layout.
        TextView answerText = view.findViewById(R.id.txtAskCouchQuestion);
        ImageView expandedImg = view.findViewById(R.id.askCouchExpandedImg);
        expandedImg.setVisibility(View.INVISIBLE);
        answerText.setText(answerList.get(groupPosition));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returns the recycled view when there is one, otherwise inflates layoutId with no parent; if
     * the inflater service is unavailable, it returns null.
     */
    private View ensureConvertView(View view, int layoutId) {
        View projectedView = view;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                projectedView = inflater.inflate(layoutId, null);
            }
        }

        return projectedView;
    }
}
