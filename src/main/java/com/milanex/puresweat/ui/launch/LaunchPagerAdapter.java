/*
 * Supplies the launch carousel's pages. Each page inflates launch_page and fills its image and
 * title from two parallel arrays indexed by position. A page view is added to the container when
 * it is created and removed when it is destroyed. Because instantiateItem returns the page view
 * itself as its key, isViewFromObject matches pages by identity.
 */
package com.milanex.puresweat.ui.launch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.milanex.puresweat.R;

public class LaunchPagerAdapter extends PagerAdapter {

    /**
     * Must stay as long as launchImgIds: getCount uses only the image array, so a shorter title
     * array would throw for the last positions.
     */
    private static final int[] textTitle = new int[]{
            R.string.launch_title1, R.string.launch_title2, R.string.launch_title3,
            R.string.launch_title4};

    private final int[] launchImgIds =
            new int[]{R.drawable.launch_1, R.drawable.launch_2, R.drawable.launch_3,
                    R.drawable.launch_4};
    private final Context context;

    public LaunchPagerAdapter(final Context ctx) {
        this.context = ctx;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // attachToRoot is false so that the page is not attached here; it is added to the
        // container explicitly below.
        final ViewGroup returnedLayout = (ViewGroup) LayoutInflater.from(this.context)
                .inflate(R.layout.launch_page, container, false);
        final ImageView imgLaunch = returnedLayout.findViewById(R.id.imgLaunch);
        final TextView txtTitle = returnedLayout.findViewById(R.id.txtTitle);
        imgLaunch.setImageResource(this.launchImgIds[position]);
        txtTitle.setText(textTitle[position]);
        container.addView(returnedLayout);
        return returnedLayout;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object item) {
        container.removeView((View) item);
    }

    @Override
    public int getCount() {
        return this.launchImgIds.length;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Identity check, valid because the key returned by instantiateItem is the page view
        // itself.
        return view == object;
    }
}
