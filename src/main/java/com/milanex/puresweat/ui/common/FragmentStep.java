/*
 * Supplies the fragment for one page index and handles next and back for that page; NextDelegate
 * lets a page turn its next action on or off.
 */
package com.milanex.puresweat.ui.common;

import androidx.fragment.app.Fragment;

import javax.inject.Provider;

public interface FragmentStep extends Provider<Fragment> {

  int getPage();

  void next();

  void back();

  interface NextDelegate {

    void setNextEnabled(boolean enabled);
  }
}
