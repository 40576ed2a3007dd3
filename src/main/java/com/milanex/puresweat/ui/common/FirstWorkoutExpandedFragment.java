/*
 * Frameless full-screen dialog presenting one drill: its name, its time as a clock, text for its
 * skill and a "your workout" line built from a total. setInfo must run before the view is created,
 * because onCreateView reads the drill and total straight away. Once shown, it posts removal of
 * the fragment tagged "First". Touching the background dismisses the dialog and then calls the
 * delegate's next, so setDelegate must also run first.
 */
package com.milanex.puresweat.ui.common;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.shared.DrillTimeFormat;
import com.milanex.puresweat.widget.OverlayWorkoutDialog;

public class FirstWorkoutExpandedFragment extends DialogFragment {

    @BindView(R.id.expanded_item_subtitle) TextView subtitle;
    @BindView(R.id.expanded_item_time) TextView time;
    @BindView(R.id.expanded_item_title) TextView title;
    @BindView(R.id.overviewExpandedTitle) TextView totalWorkoutText;
    
    private OverlayWorkoutDialog.Delegate delegate;
    private IsDrill drill;
    /**
     * Formatted into the your_workout string.
     */
    private Integer totalWorkout;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogStyle);
    }

    public void close() {
        getDialog().dismiss();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View parent = inflater.inflate(R.layout.fragment_first_workout_expanded, container);
        Context context = getActivity().getApplicationContext();
        // Looks up a string named "skill_" plus the skill's name, so the drill must be a
        // DrillProxy and that resource must exist; the lookup gives 0 when no such string is
        // found.
        int subtitleResId = getResources().getIdentifier(
                "skill_" + ((DrillProxy) drill).getSkillProxy().getName(), "string", context.getPackageName()
        );

        // Posted so the removal runs after view creation returns, and removes the fragment
        // registered under the tag "First".
        parent.post(() -> {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("First")).commit();
        });

        ButterKnife.bind(this, parent);

        // Transparent window background, so only the layout's own views are drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        title.setText(drill.getName());
        // Marking the title selected lets it scroll if the layout sets marquee ellipsizing.
        title.setSelected(true);
        // The duration is cut to a whole number before formatting.
        time.setText(DrillTimeFormat.formatAdaptiveClock(
                drill.getDuration().intValue(), getResources(), R.string.overview_drill_time));
        subtitle.setText(getResources().getString(subtitleResId));
        totalWorkoutText.setText(getString(R.string.your_workout, totalWorkout));

        return parent;
    }

    public void setInfo(IsDrill drill, Integer totalWorkout) {
        this.drill = drill;
        this.totalWorkout = totalWorkout;
    }

    public void setDelegate(OverlayWorkoutDialog.Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Dismisses first, then tells the delegate to move on to the next item.
     */
    @OnTouch(R.id.bg)
    protected boolean onTouch() {
        close();
        delegate.next();
        return true;
    }

}
