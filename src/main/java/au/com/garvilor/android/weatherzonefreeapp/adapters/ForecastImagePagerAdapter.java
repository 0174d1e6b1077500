/*
 * Supplies a ViewPager with one full-size SynopticItemView page per Images entry, and each page is
 * built from its entry plus the pager reference given to setViewPager, so that setter must run
 * before pages are instantiated. setImages swaps the list and notifies the pager. Because
 * getItemPosition always answers POSITION_NONE, the pager discards and rebuilds every page after
 * each change instead of reusing them.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.views.SynopticItemView;
import au.com.garvilor.weatherzonewebservice.model.Images;

import java.util.List;

public class ForecastImagePagerAdapter extends PagerAdapter
{
	private List<Images> images;
	private ViewPager viewPager;
	
	public void setImages(List<Images> images)
	{
		// A null list is ignored, so the current pages stay in place.
		if (images != null)
		{
			this.images = images;
			this.notifyDataSetChanged();
		}

	}
	
	public void setViewPager(ViewPager viewPager)
	{
		this.viewPager = viewPager;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((SynopticItemView) object);
	}
	
	@Override
	public int getCount()
	{
		return (images != null) ? images.size() : 0;
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{

		FrameLayout layout = new SynopticItemView(container.getContext(), images.get(position), viewPager);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(layout);
		return layout;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
		
}
