/*
 * Connects InDrillActivity to its layout through Butter Knife's Unbinder contract. The constructor
 * finds each required view under a root view, casts it to the activity field's type and assigns
 * it; clickable views also get a debouncing listener that calls one handler method on the
 * activity. Views that got a listener are also kept in this binding's own fields, because unbind
 * needs them to detach those listeners after it has nulled the activity's fields. unbind must run
 * at most once, and the activity's view fields are only usable between construction and unbind.
 */
package com.milanex.puresweat.ui.indrill;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.milanex.puresweat.R;

public class InDrillActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null target is how unbind recognises a second
     * call.
     */
    private InDrillActivity target;

    /**
     * Each view7f0a field holds one view that received a click listener, so unbind can remove that
     * listener later; views bound without a listener are not kept here.
     */
    private View view7f0a00ca;
    private View view7f0a00cf;
    private View view7f0a00d0;
    private View view7f0a00d1;
    private View view7f0a01ba;
    private View view7f0a004e;
    private View view7f0a01c7;
    private View view7f0a02a2;

    /**
     * Searches the window's decor view, so every id below must already be present in the
     * activity's content view, or Utils.findRequiredView throws.
     */
    public InDrillActivity_ViewBinding(InDrillActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup either succeeds or throws with the quoted field and method description, so a
     * layout missing any of these ids, or holding a view of the wrong type, fails here at once.
     */
    public InDrillActivity_ViewBinding(final InDrillActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.drillPauseButton, "field 'buttonPauseDrill' and method 'onPauseDrill'");
        target.buttonPauseDrill = Utils.castView(view, R.id.drillPauseButton, "field 'buttonPauseDrill'", ImageView.class);
        view7f0a00ca = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap on pause calls onPauseDrill only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPauseDrill();
            }
        });
        view = Utils.findRequiredView(source, R.id.drillRestartButton, "field 'buttonRestartDrill' and method 'onRestartDrill'");
        target.buttonRestartDrill = Utils.castView(view, R.id.drillRestartButton, "field 'buttonRestartDrill'", ImageView.class);
        view7f0a00cf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestartDrill();
            }
        });
        view = Utils.findRequiredView(source, R.id.drillResumeButton, "field 'buttonResumeDrill' and method 'onResumeDrill'");
        target.buttonResumeDrill = Utils.castView(view, R.id.drillResumeButton, "field 'buttonResumeDrill'", ImageView.class);
        view7f0a00d0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResumeDrill();
            }
        });
        view = Utils.findRequiredView(source, R.id.drillSkipButton, "field 'buttonSkipDrill' and method 'onSkipDrill'");
        target.buttonSkipDrill = Utils.castView(view, R.id.drillSkipButton, "field 'buttonSkipDrill'", ImageView.class);
        view7f0a00d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSkipDrill();
            }
        });
        // Display-only views are bound with no listener, so no reference to them is kept in this
        // binding.
        target.drillProgressBar = Utils.findRequiredViewAsType(source, R.id.drillProgressBar, "field 'drillProgressBar'", ProgressBar.class);
        target.drillProgressName = Utils.findRequiredViewAsType(source, R.id.drillProgressName, "field 'drillProgressName'", TextView.class);
        target.drillProgressTime = Utils.findRequiredViewAsType(source, R.id.drillProgressTime, "field 'drillProgressTime'", TextView.class);
        target.emphasisPoints = Utils.findRequiredViewAsType(source, R.id.viewPagerEmphPoints, "field 'emphasisPoints'", ViewPager.class);
        target.imagePreview = Utils.findRequiredViewAsType(source, R.id.imgInDrillPrev, "field 'imagePreview'", ImageView.class);
        // Assigned without a cast, so the activity declares layoutNextDrill as a plain View; the
        // same holds for the paused and progress layouts, the separator and the progress views.
        target.layoutNextDrill = Utils.findRequiredView(source, R.id.nextDrillLayout, "field 'layoutNextDrill'");
        target.layoutPausedDrill = Utils.findRequiredView(source, R.id.pausedDrillLayout, "field 'layoutPausedDrill'");
        target.layoutProgressDrill = Utils.findRequiredView(source, R.id.drillProgressLayout, "field 'layoutProgressDrill'");
        target.nextDrillAnnounce = Utils.findRequiredViewAsType(source, R.id.nextDrillAnnounce, "field 'nextDrillAnnounce'", TextView.class);
        target.nextDrillDescription = Utils.findRequiredViewAsType(source, R.id.nextDrillDescription, "field 'nextDrillDescription'", TextView.class);
        // The next drill's name is clickable and calls runMarquee on the activity.
        view = Utils.findRequiredView(source, R.id.nextDrillName, "field 'nextDrillName' and method 'runMarquee'");
        target.nextDrillName = Utils.castView(view, R.id.nextDrillName, "field 'nextDrillName'", TextView.class);
        view7f0a01ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.runMarquee();
            }
        });
        target.nextDrillSeparator = Utils.findRequiredView(source, R.id.nextDrillSeparator, "field 'nextDrillSeparator'");
        target.nextDrillTime = Utils.findRequiredViewAsType(source, R.id.nextDrillTime, "field 'nextDrillTime'", TextView.class);
        // The back arrow is stored as a plain View, though it still gets a click handler.
        view = Utils.findRequiredView(source, R.id.back_arrow, "field 'optionBack' and method 'onBackArrow'");
        target.optionBack = view;
        view7f0a004e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackArrow();
            }
        });
        view = Utils.findRequiredView(source, R.id.option_whistle, "field 'optionWhistle' and method 'onWhistle'");
        target.optionWhistle = Utils.castView(view, R.id.option_whistle, "field 'optionWhistle'", ImageView.class);
        view7f0a01c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWhistle();
            }
        });
        target.pagerDrillIndicator = Utils.findRequiredViewAsType(source, R.id.pagerDrillIndicator, "field 'pagerDrillIndicator'", TabLayout.class);
        // The whole video layout is the tap target for onPlayVideo, not just the player surface
        // inside it.
        view = Utils.findRequiredView(source, R.id.videoPlayLayout, "field 'playVideoLayout' and method 'onPlayVideo'");
        target.playVideoLayout = Utils.castView(view, R.id.videoPlayLayout, "field 'playVideoLayout'", ViewGroup.class);
        view7f0a02a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayVideo();
            }
        });
        // The surface the activity presumably renders preview video into; it is bound like the
        // other views, with no listener.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.inDrillPreview, "field 'playerView'", SurfaceView.class);
        target.progressCover = Utils.findRequiredView(source, R.id.inDrillCover, "field 'progressCover'");
        target.progressView = Utils.findRequiredView(source, R.id.inDrillProgress, "field 'progressView'");
        target.workoutTime = Utils.findRequiredViewAsType(source, R.id.workoutTime, "field 'workoutTime'", TextView.class);
    }

    /**
     * Clears every activity field the constructor set, then detaches all eight click listeners, so
     * views that outlive the binding no longer call back into the activity.
     */
    @Override
    public void unbind() {
        InDrillActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.buttonPauseDrill = null;
        target.buttonRestartDrill = null;
        target.buttonResumeDrill = null;
        target.buttonSkipDrill = null;
        target.drillProgressBar = null;
        target.drillProgressName = null;
        target.drillProgressTime = null;
        target.emphasisPoints = null;
        target.imagePreview = null;
        target.layoutNextDrill = null;
        target.layoutPausedDrill = null;
        target.layoutProgressDrill = null;
        target.nextDrillAnnounce = null;
        target.nextDrillDescription = null;
        target.nextDrillName = null;
        target.nextDrillSeparator = null;
        target.nextDrillTime = null;
        target.optionBack = null;
        target.optionWhistle = null;
        target.pagerDrillIndicator = null;
        target.playVideoLayout = null;
        target.playerView = null;
        target.progressCover = null;
        target.progressView = null;
        target.workoutTime = null;

        // The activity's fields were cleared above, so these retained references are the only way
        // left to reach the clickable views and remove their listeners.
        view7f0a00ca.setOnClickListener(null);
        view7f0a00ca = null;
        view7f0a00cf.setOnClickListener(null);
        view7f0a00cf = null;
        view7f0a00d0.setOnClickListener(null);
        view7f0a00d0 = null;
        view7f0a00d1.setOnClickListener(null);
        view7f0a00d1 = null;
        view7f0a01ba.setOnClickListener(null);
        view7f0a01ba = null;
        view7f0a004e.setOnClickListener(null);
        view7f0a004e = null;
        view7f0a01c7.setOnClickListener(null);
        view7f0a01c7 = null;
        view7f0a02a2.setOnClickListener(null);
        view7f0a02a2 = null;
    }
}
