/*
 * ListView with a pull-to-refresh header and a load-more footer. Dragging down while the first row
 * is visible grows the header text. Releasing past its layout height sets mPullRefreshing and
 * calls onRefresh. Tapping the footer, or stopping a scroll at the last row, calls onLoadMore
 * through startLoadMore. Each busy flag blocks the other action, and the caller clears them with
 * stopRefresh or stopLoadMore. noData and hasData record whether another page exists.
 */
package com.zx.longmaoapp.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.longmaoapp.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部在位置0，底部在数据之后。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private IXListViewListener mListener;
	private TextView mHeaderText;// 下拉时露出的头部
	private TextView mFooterText;// 查看更多
	private int mRefreshHeight;// 超过此高度松手就刷新
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mHasMore = true;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		mHeaderText = (TextView) header.findViewById(R.id.xlistview_header_text);
		// The header's layout height becomes the refresh threshold before the header is collapsed
		// to 0, so the layout must give it a fixed pixel height.
		mRefreshHeight = mHeaderText.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header);
		View footer = LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		mFooterText = (TextView) footer.findViewById(R.id.xlistview_footer_text);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
		// Load more starts disabled with the footer hidden, until setPullLoadEnable(true) or
		// hasData is called.
		setPullLoadEnable(false);
		super.setOnScrollListener(this);
	}

	/**
	 * @param id 调用的页面编号，仅作区分
	 */
	public void setXListViewListener(IXListViewListener listener, int id) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable)
			setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
		updateFooterText();
	}

	/** 已是最后一页 */
	public void noData() {
		mHasMore = false;
		updateFooterText();
	}

	/** 还有下一页 */
	public void hasData() {
		mHasMore = true;
		setPullLoadEnable(true);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooterText();
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText
				.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0, which also hides the header.
		lp.height = Math.max(0, height);
		mHeaderText.setLayoutParams(lp);
		mHeaderText.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
		if (mPullRefreshing)
			mHeaderText.setText("正在刷新...");
		else
			mHeaderText.setText(lp.height > mRefreshHeight ? "松开刷新" : "下拉刷新");
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void updateFooterText() {
		if (mPullLoading)
			mFooterText.setText("正在加载...");
		else
			mFooterText.setText(mHasMore ? "查看更多" : "没有更多数据");
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || !mHasMore || mPullLoading || mPullRefreshing)
			return;
		mPullLoading = true;
		updateFooterText();
		if (mListener != null)
			mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1)
				mLastY = ev.getRawY();
			// Uses raw screen Y, which is not shifted by the list's own scrolling. The change is
			// divided by 1.8 below, so a 90 px drag grows the header by 50 px.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing
					&& getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + dy / 1.8f));
				// Keeping the selection at 0 holds the header in view while it grows.
				setSelection(0);
			}
			break;
		default:
			// Any action other than down or move, including up and cancel, ends the pull. Past the
			// threshold, the header stays at threshold height while refreshing; otherwise it
			// collapses.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					if (mListener != null)
						mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部停下时加载更多
		if (scrollState == SCROLL_STATE_IDLE
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
