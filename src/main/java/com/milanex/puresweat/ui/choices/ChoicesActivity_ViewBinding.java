/*
 * Connects ChoicesActivity's annotated fields and click methods to the views in its layout. Each
 * id is looked up in a source view and assigned to the matching field. The three clickable views
 * get debounced listeners that call back into the activity. References to those three views are
 * kept so that unbind can detach their listeners and null every field. After that, this binding
 * can't be used again.
 */
package com.milanex.puresweat.ui.choices;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public final class ChoicesActivity_ViewBinding implements Unbinder {
    private ChoicesActivity target;

    private View view2131361870;

    private View view2131361934;

    private View view2131362247;

    public ChoicesActivity_ViewBinding(ChoicesActivity target) {
        // Binds against the whole window, so every id must be found in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public ChoicesActivity_ViewBinding(final ChoicesActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and uses the description string in its
        // message.
        view = Utils.findRequiredView(source, R.id.back_arrow, "field 'backArrow' and method 'onBackArrow'");
        target.backArrow = view;
        view2131361870 = view;
        // The debouncing listener ignores a click that follows another too closely, so a quick
        // double tap on back triggers one onBackArrow.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackArrow();
            }
        });
        target.bottomLayout = Utils.findRequiredView(source, R.id.choicesBottomLayout, "field 'bottomLayout'");
        view = Utils.findRequiredView(source, R.id.choicesNext, "field 'nextButton' and method 'onNext'");
        // castView checks that the found view is a Button before the field is assigned.
        target.nextButton = Utils.castView(view, R.id.choicesNext, "field 'nextButton'", Button.class);
        view2131361934 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNext();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.choicesProgress, "field 'progressBar'", ProgressBar.class);
        target.toolbar = Utils.findRequiredView(source, R.id.choicesToolbar, "field 'toolbar'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.choicesPages, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
        target.whistle = view;
        view2131362247 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onWhistle();
            }
        });
    }

    @Override
    public void unbind() {
        ChoicesActivity target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backArrow = null;
        target.bottomLayout = null;
        target.nextButton = null;
        target.progressBar = null;
        target.toolbar = null;
        target.viewPager = null;
        target.whistle = null;

        // Detaches the listeners from the stored views so they no longer call into the activity.
        view2131361870.setOnClickListener(null);
        view2131361870 = null;
        view2131361934.setOnClickListener(null);
        view2131361934 = null;
        view2131362247.setOnClickListener(null);
        view2131362247 = null;
    }
}
