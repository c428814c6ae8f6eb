/*
 * Draws adapter item views stacked around the current item, with the current one centred between
 * two lines. A vertical drag moves the selection one step for each item height dragged. Item views
 * are cached per index in mViews, and the measured height of item 0 sets the height of every row.
 * setCurrent is where the index changes and listeners are told. setViewAdapter clears the cache
 * and resets the selection and offset.
 */
package com.zx.longmaoapp.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.zx.longmaoapp.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直拖动，每拖过一项的高度当前项就变一格
 */
public class WheelView extends View {
	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem = 0;
	private int mItemHeight = 0;
	/**
	 * Pixels the rows are shifted during a drag, kept within half an item height either way and
	 * reset to 0 on release or cancel.
	 */
	private float mOffset = 0;// 拖动中的偏移
	private float mLastY;
	private SparseArray<View> mViews = new SparseArray<View>();
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint mLinePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(0xffc1c1c1);
		mLinePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mViews.clear();
		mItemHeight = 0;
		mCurrentItem = 0;
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	private int getCount() {
		return mAdapter != null ? mAdapter.getItemsCount() : 0;
	}

	private void setCurrent(int index) {
		// Unchanged or out-of-range indices are ignored, so listeners hear only real changes.
		if (index == mCurrentItem || index < 0 || index >= getCount())
			return;
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener l : mChangingListeners) {
			l.onChanged(this, old, index);
		}
		invalidate();
	}

	private View getItemView(int index) {
		View v = mViews.get(index);
		if (v == null) {
			// No cached view or parent is passed, so the adapter builds a new view. A null result
			// is not cached and is requested again next time.
			v = mAdapter.getItem(index, null, null);
			if (v != null) {
				int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				v.measure(spec, spec);
				mViews.put(index, v);
			}
		}
		return v;
	}

	private int getItemHeight() {
		if (mItemHeight == 0 && getCount() > 0) {
			View v = getItemView(0);
			if (v != null)
				mItemHeight = v.getMeasuredHeight();
			// Falls back to 40dp when item 0 is null or measures 0, for example 120 px at density
			// 3.
			if (mItemHeight == 0)
				mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		for (int i = 0; i < getCount(); i++) {
			View v = getItemView(i);
			if (v != null)
				w = Math.max(w, v.getMeasuredWidth());
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(getItemHeight() * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		if (h == 0)
			return;
		float top = (getHeight() - h) / 2f;
		// Draws one extra item beyond the visible half on each side so rows sliding in during a
		// drag are already painted. With 5 visible items half is 3, so indices current-3 to
		// current+3 are drawn.
		int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			if (i < 0 || i >= getCount())
				continue;
			View v = getItemView(i);
			if (v == null)
				continue;
			v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, getWidth(), h);
			canvas.save();
			canvas.translate(0, top + (i - mCurrentItem) * h + mOffset);
			v.draw(canvas);
			canvas.restore();
		}
		// 选中项上下两条线
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + h, getWidth(), top + h, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0)
			return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int h = getItemHeight();
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 向下拖：前一项；向上拖：后一项
			while (mOffset > h / 2f && mCurrentItem > 0) {
				mOffset -= h;
				setCurrent(mCurrentItem - 1);
			}
			while (mOffset < -h / 2f && mCurrentItem < getCount() - 1) {
				mOffset += h;
				setCurrent(mCurrentItem + 1);
			}
			mOffset = Math.max(-h / 2f, Math.min(h / 2f, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
