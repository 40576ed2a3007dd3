/*
 * Pages a fixed set of FragmentStep providers in a ViewPager, creating each page's fragment on
 * first use and caching it for the adapter's lifetime. instantiateItem queues fragment additions
 * on one shared transaction, and finishUpdate commits it synchronously, so the two calls pair up
 * within one pager update. saveState records the saved instance state of each added page, and
 * restoreState reloads it so the next instantiateItem of that page can apply it. next and back
 * forward to the step registered for a page.
 */
package com.milanex.puresweat.ui.common;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

public class FragmentStepAdapter extends FragmentStatePagerAdapter {

  /**
   * Keyed by getPage. Each provider needs a distinct page from 0 to providers.length - 1, because
   * getItem looks positions up by that key. For example, three providers with pages 0, 1 and 2
   * give a count of 3, and every position resolves.
   */
  private final Map<Integer, FragmentStep> fragmentMap;
  private final FragmentManager manager;
  private Fragment[] fragmentsAdded;
  private Fragment.SavedState[] fragmentStates;

  /**
   * Open from the first instantiateItem of an update until finishUpdate; null otherwise.
   */
  private FragmentTransaction transaction;
  
  public FragmentStepAdapter(FragmentManager fm, FragmentStep...providers) {
    super(fm);
    fragmentMap = Maps.newHashMapWithExpectedSize(4);
    manager = fm;

    // Holds reference to the added fragments
    fragmentsAdded = new Fragment[providers.length];

    // Holds reference to the fragment's states, these are used on instantiation.
    fragmentStates = new Fragment.SavedState[providers.length];
    for(FragmentStep provider : providers) {
      fragmentMap.put(provider.getPage(), provider);
    }
  }

  /**
   * A page with no registered step is ignored.
   */
  public void back(int page) {
    FragmentStep step = fragmentMap.get(page);
    if(step != null)
      step.back();
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    if(transaction != null) {
      // Commits immediately and tolerates being called after the host has saved its state.
      transaction.commitNowAllowingStateLoss();
      transaction = null;
    }
  }

  @Override
  public int getCount() {
    return fragmentsAdded.length;
  }

  @Override
  public Fragment getItem(int position) {
    // A cached fragment is reused, so the provider's get runs at most once per position.
    Fragment fragment = fragmentsAdded[position];
    if(fragment == null) {
      fragment = fragmentMap.get(position).get();
      // Make sure the fragment instance is retained across configuration changes.
      fragment.setRetainInstance(true);
      fragmentsAdded[position] = fragment;
    }
    return fragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Fragment fragment = getItem(position);
    // Non-null only after restoreState has accepted states from an earlier saveState.
    Fragment.SavedState state = fragmentStates[position];

    if(transaction == null) {
      transaction = manager.beginTransaction();
    }

    if(state != null) {
      fragment.setInitialSavedState(state);
    }

    fragment.setMenuVisibility(false);
    fragment.setUserVisibleHint(false);

    // Before the fragment has a view, getView is null and indexOfChild returns -1, so the fragment
    // is added. Once its view sits in this container, it is not added a second time.
    if(container.indexOfChild(fragment.getView()) < 0) {
      transaction.add(container.getId(), fragment);
    }
    return fragment;
  }

  public void next(int page) {
    FragmentStep step = fragmentMap.get(page);
    if(step != null)
      step.next();
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
    if (state != null) {
      Bundle savedState = (Bundle) state;
      savedState.setClassLoader(loader);
      Parcelable[] saved = savedState.getParcelableArray("stepStates");
      Fragment.SavedState[] savedStates = saved == null
          ? null : Arrays.copyOf(saved, saved.length, Fragment.SavedState[].class);
      // An array of a different length belongs to another page set, so it is ignored and the
      // current states stay in place.
      if (savedStates != null && savedStates.length == fragmentStates.length) {
        fragmentStates = savedStates;
      }
    }
  }

  @Override
  public Parcelable saveState() {
    Bundle bundle = new Bundle();
    int length = fragmentsAdded.length;
    Fragment.SavedState[] savedStates = new Fragment.SavedState[length];
    for(int i = 0; i < length; i++) {
      Fragment fragment = fragmentsAdded[i];
      // A page that was never created or is no longer attached stores null, which instantiateItem
      // treats as having no saved state.
      if(fragment != null && fragment.isAdded()) {
        savedStates[i] = manager.saveFragmentInstanceState(fragmentsAdded[i]);
      } else {
        savedStates[i] = null;
      }
    }
    bundle.putParcelableArray("stepStates", savedStates);
    return bundle;
  }
}
