/*
 * Pages a list of emphasis-point strings into a ViewPager, one inflated text page for each entry.
 * instantiateItem inflates a page, adds it to the container and returns the view itself as the
 * page key. isViewFromObject matches that key by identity and destroyItem removes it. getCount
 * reads the list size on each call, so an empty list shows no pages.
 */
package com.milanex.puresweat.ui.indrill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.milanex.puresweat.R;

import java.util.List;

final class InDrillEmphasisPointsAdapter extends PagerAdapter {

  private final List<String> emphasisPoints;
  private final Context context;

  public InDrillEmphasisPointsAdapter(List<String> emphasisPoints, Context context) {
    this.emphasisPoints = emphasisPoints;
    this.context = context;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View pageView = LayoutInflater.from(context).inflate(R.layout.item_indrill_emphasis_points_page,
        container, false);
    TextView pageEmphasisPoint = pageView.findViewById(R.id.inDrillEmphasisPoint);
    String emphasis = emphasisPoints.get(position);
    pageEmphasisPoint.setText(emphasis);
    // inflate was called with attachToRoot false, so the page must be added here. Without this the
    // pager would have a key but nothing to display.
    container.addView(pageView);
    return pageView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return emphasisPoints.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
