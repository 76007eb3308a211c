/*
 * Shows a horizontally scrolling strip of text tabs, one for each page of a bound ViewPager, each
 * titled with the adapter's page title. setViewPager makes this view the pager's page-change
 * listener, then builds the tabs and selects the default page. Page events are passed on to the
 * optional listener set through setOnPagerChangeListener. Selecting a tab moves the pager, updates
 * the selected state, bolds the tab's text and posts a scroll that centers it. setShowDividingLine
 * only affects tabs built after it is called.
 */
package ctrip.android.destination.schedule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;

import java.util.ArrayList;

/**
 * ViewPager 的切换tab控件
 */
public class ScheduleTabIndicator extends HorizontalScrollView implements
		OnPageChangeListener {
	/**
	 * Holds only the TabViews, in page order, so index i is page i. Divider views are added to
	 * tabContainer alone, so they never shift these indices.
	 */
	private ArrayList<TabView> tabs = new ArrayList<TabView>();
	private LinearLayout tabContainer;
	private OnPageChangeListener pageChangeListener;
	private ViewPager viewPager;
	private boolean showDividingLine = false; // 是否显示分割线
	/**
	 * The centering scroll still waiting to run, kept so that a newer selection can cancel it
	 * before it fires.
	 */
	private Runnable scrollRunnable;

	public ScheduleTabIndicator(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public ScheduleTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabContainer = new LinearLayout(context);
		// WRAP_CONTENT width lets the row grow wider than this scroll view, which is what makes it
		// scrollable.
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null)
			pageChangeListener.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageChangeListener != null)
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int idx) {
		// This also calls setCurrentItem on the pager, which already shows idx here, so the pager
		// is left unchanged.
		setCurrentTab(idx);
		if (pageChangeListener != null)
			pageChangeListener.onPageSelected(idx);
	}

	public void setShowDividingLine(boolean showDividingLine) {
		this.showDividingLine = showDividingLine;
	}

	/**
	 * Only a different pager is bound. Passing the same pager again does nothing, so its tabs are
	 * not rebuilt. A pager without an adapter throws. The pager bound before no longer reports here.
	 */
	public void setViewPager(int defaultPage, ViewPager viewPager) {
		if (this.viewPager != viewPager) {
			if (viewPager.getAdapter() == null)
				throw new IllegalStateException(
						"ViewPager does not have adapter instance.");
			if (this.viewPager != null)
				this.viewPager.setOnPageChangeListener(null);
			this.viewPager = viewPager;
			viewPager.setOnPageChangeListener(this);
			populateTabs(defaultPage);
		}
	}

	private void populateTabs(int defaultPage) {
		tabContainer.removeAllViews();
		tabs.clear();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; ++i) {
			// The cast requires the adapter's titles to be String or null, because any other
			// CharSequence fails the cast.
			String pageTitle = (String) adapter.getPageTitle(i);
			TabView tvTab = new TabView(getContext(), i);
			tvTab.setBackgroundResource(R.drawable.schedule_tab_indicator_selector);
			tvTab.setGravity(Gravity.CENTER);
			tvTab.setTextAppearance(getContext(),
					R.style.text_style_for_tab_indicator);
			tvTab.setText(pageTitle);
			tabs.add(tvTab);
			tvTab.setOnClickListener(tabClickListener);
			// Zero width with weight 1 splits the leftover row width equally among the tabs.
			tabContainer.addView(tvTab, new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1));
			// Dividers go only between tabs, so 3 tabs get 2 lines, after tabs 0 and 1, each 2 px
			// wide.
			if (showDividingLine && i != count - 1) {
				// 分割线
				FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(
						2, FrameLayout.LayoutParams.MATCH_PARENT);
				View line = new View(getContext());
				line.setBackgroundColor(Color.parseColor("#e6e6e6"));
				line.setLayoutParams(lineParams);
				tabContainer.addView(line);
			}
		}
		// This has to run after the loop, because setCurrentTab indexes tabs for every page.
		setCurrentTab(defaultPage);
		this.requestLayout();
	}

	private final OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View v) {
			TabView tabView = (TabView) v;
			// The tab is bolded right away. setCurrentItem then fires onPageSelected, which sets
			// the selected state and scrolls the tab into view when the page actually changes.
			setTextStyle(tabView);
			int index = tabView.position;
			viewPager.setCurrentItem(index);
		}
	};

	public void setCurrentTab(int idx) {
		viewPager.setCurrentItem(idx);
		// The loop bound comes from the adapter's current count, while tabs are only rebuilt for a
		// different pager. If the adapter later reports more pages than there are tabs, tabs.get
		// fails.
		int n = viewPager.getAdapter().getCount();
		for (int i = 0; i < n; ++i) {
			TabView tabView = tabs.get(i);
			boolean selected = (i == idx) ? true : false;
			tabView.setSelected(selected);
			if (selected)
				scrollToTab(idx);
		}
	}

	private void scrollToTab(final int idx) {
		final TabView tabView = tabs.get(idx);
		if (scrollRunnable != null)
			removeCallbacks(scrollRunnable);
		scrollRunnable = new Runnable() {
			public void run() {
				// Centers the tab in the strip. For example, with left=300, tab width=100 and
				// strip width=400, scrollPos = 300 - (400-100)/2 = 150. The scroll is posted so
				// that these widths are read after layout.
				int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				// Clearing the field marks that no scroll is pending, so the next selection has
				// nothing to cancel.
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
		setTextStyle(tabView);
	}

	private class TabView extends TextView {
		private int position;

		public TabView(Context context, int position) {
			super(context);
			this.position = position;
		}
	}

	public void setOnPagerChangeListener(OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	void setTextStyle(TabView selectTabView) {

		// With no tabs built there is nothing to restyle.
		if (tabs.size() == 0) {
			return;
		}
		for (TabView tabView : tabs) {
			tabView.getPaint().setFakeBoldText(false);
		}
		selectTabView.getPaint().setFakeBoldText(true);
	}
}
