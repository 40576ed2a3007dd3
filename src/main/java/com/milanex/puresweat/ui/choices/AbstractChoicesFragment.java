/*
 * Base for the choice step fragments. It keeps the root view from onViewCreated, maps the next
 * button and toolbar as shared elements for activity transitions, and tracks one locked option
 * plus a group of revealed views. updateSelection uses the stored root view, so it works only
 * after onViewCreated has run.
 */
package com.milanex.puresweat.ui.choices;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

public abstract class AbstractChoicesFragment extends Fragment {
    private final List<Integer> visualSelections = Lists.newArrayListWithCapacity(2);
    /**
     * Id of the option that is currently not focusable or clickable, or null before the first
     * selection.
     */
    private Integer focusedSelection;

    private View view;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        this.view = view;
    }

    /**
     * Updates the views which will be used as shared elements in the activity transition.
     * @param toolbar The toolbar to animate.
     * @param nextButton The button to animate.
     */
    protected void setupSharedElements(final View nextButton, final View toolbar) {
        // One callback serves both enter and exit, so the same two views are mapped under the
        // names nextButton and toolbar in both directions.
        SharedElementCallback sharedElementCallback = new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names,
                                            Map<String, View> sharedElements) {
                sharedElements.put("nextButton", nextButton);
                sharedElements.put("toolbar", toolbar);
            }
        };
        setEnterSharedElementCallback(sharedElementCallback);
        setExitSharedElementCallback(sharedElementCallback);
    }

    /**
     * Re-enables the previously chosen view and locks the new one so it can't be picked again,
     * then returns the new id for the caller to store. Either id may be null.
     */
    protected Integer replaceSelection(Integer replace, Integer with) {
        if (replace != null) {
            View replaceView = view.findViewById(replace);
            replaceView.setFocusable(true);
            replaceView.setClickable(true);
        }
        if (with != null) {
            View withView = view.findViewById(with);
            withView.setFocusable(false);
            withView.setClickable(false);
        }
        return with;
    }

    /**
     * Example: updateSelection(a, x, y) locks a, unlocks the old focus, hides every id revealed by
     * the last call, then shows x and y and remembers them for the next call.
     */
    protected void updateSelection(Integer focus, Integer... reveal) {
        focusedSelection = replaceSelection(focusedSelection, focus);
        for (Integer view : visualSelections) {
            this.view.findViewById(view).setVisibility(View.INVISIBLE);
        }
        visualSelections.clear();
        for (Integer view : reveal) {
            this.view.findViewById(view).setVisibility(View.VISIBLE);
            visualSelections.add(view);
        }
    }
}
