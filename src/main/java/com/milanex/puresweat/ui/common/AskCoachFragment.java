/*
 * Full-screen dialog with the coach's questions and answers in an expandable list and the coach's
 * picture. Questions and answers come from two string arrays in resources and are handed to
 * AskCoachAdapter as lists; the picture is loaded by Glide with a circle crop and set as the image
 * view's background. The close button, wired by the generated binding, dismisses the dialog.
 */
package com.milanex.puresweat.ui.common;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.google.common.collect.Lists;
import com.milanex.puresweat.R;
import com.milanex.puresweat.ui.common.askCouch.AskCoachAdapter;

import java.util.ArrayList;

public class AskCoachFragment extends DialogFragment {
    /**
     * Shows the question and answer lists from onCreateView.
     */
    @BindView(R.id.askCouchExpandedList)
    ExpandableListView expandableListView;
    @BindView(R.id.civ_coach)
    ImageView imageCoach;

    @OnClick(R.id.ask_close)
    public void close() {
        // Dismisses the dialog this fragment shows.
        getDialog().dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View parent = inflater.inflate(R.layout.fragment_ask_coach, container);
        // Question and answer string arrays are passed to the adapter as separate lists.
        final ArrayList<String> questionList = Lists.newArrayList(getResources().
                getStringArray(R.array.ask_couch_drew_questions));
        final ArrayList<String> answerList = Lists.newArrayList(getResources().
                getStringArray(R.array.ask_couch_drew_answers));

        final AskCoachAdapter askCoachAdapter = new AskCoachAdapter(getActivity(),
                questionList,answerList);

        // Binding must come before the list and image fields are used below.
        ButterKnife.bind(this, parent);
        expandableListView.setAdapter(askCoachAdapter);
        Glide.with(getActivity())
                .load(R.drawable.coach_drew)
                .apply(RequestOptions.circleCropTransform())
                .into(new ImageViewTarget<Drawable>(imageCoach) {
                    @Override
                    protected void setResource(final Drawable resource) {
                        imageCoach.setBackground(resource);
                    }
                });


        return parent;
    }
}
