/*
 * Assigns LaunchActivity's three annotated view fields from its layout and clears them again on
 * unbind.
 */
package com.milanex.puresweat.ui.launch;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.milanex.puresweat.R;

public class LaunchActivity_ViewBinding implements Unbinder {
    private LaunchActivity target;

    public LaunchActivity_ViewBinding(LaunchActivity target) {
        // Searches from the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
        // names the field in that error.
        target.lytFrag = Utils.findRequiredViewAsType(source, R.id.lyt_frag, "field 'lytFrag'", LinearLayout.class);
        target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pagerIndicator, "field 'pagerIndicator'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LaunchActivity target = this.target;
        // unbind works only once: it nulls target before clearing the fields, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lytFrag = null;
        target.pagerIndicator = null;
        target.viewPager = null;
    }
}
