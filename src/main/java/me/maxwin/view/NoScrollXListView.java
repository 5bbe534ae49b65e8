/*
 * Replaces the height spec it is given and otherwise leaves ListView's behaviour alone, so rows,
 * adapter and clicks work as in a plain list. Because it measures as tall as all its rows, each
 * row gets its own view at once, and a long adapter costs one view per row.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that sits inside a ScrollView: it is as tall as all its rows, so it never scrolls itself and the
 * ScrollView scrolls the whole screen.
 * <p>
 * It takes the calls of {@link XListView} that its screens make (setPullLoadEnable, stopRefresh, stopLoadMore,
 * setRefreshTime) but has neither header nor footer row: the screens use its click positions as they are, and none
 * of them gives it a listener, so there is nothing to pull or to load.
 */
public class NoScrollXListView extends ListView {

	/** The largest height a measure spec can carry. */
	private static final int MAX_HEIGHT = Integer.MAX_VALUE >> 2;

	public NoScrollXListView(Context context) {
		super(context);
	}

	public NoScrollXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST a height no screen reaches: ListView then measures every row and takes their sum
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MAX_HEIGHT, MeasureSpec.AT_MOST));
	}

	/** Nothing loads more in this list: kept for its screens, which set it up as they do an XListView. */
	public void setPullLoadEnable(boolean enable) {
	}

	/** Nothing refreshes in this list: kept for its screens, which call it when their data has come. */
	public void stopRefresh() {
	}

	/** Nothing loads more in this list: kept for its screens, which call it when their data has come. */
	public void stopLoadMore() {
	}

	/** No header shows a time in this list: kept for its screens, which call it when their data has come. */
	public void setRefreshTime(String time) {
	}
}
