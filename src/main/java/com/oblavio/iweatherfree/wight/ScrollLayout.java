/*
 * Lays out the adapter's tiles as a grid split into pages, each one view-width wide, and scrolls
 * sideways one page at a time; the adapter's special view is always added as the last child. A
 * child's index decides its page, row and column in onMeasure and onLayout, and pointToPosition
 * maps a touch back to an index using mCurScreen. onInterceptTouchEvent and onTouchEvent turn
 * gestures into actions: a horizontal move of more than 20 px snaps to the next page through the
 * Scroller, a vertical move of more than 100 px is passed to the DraggableGridView context, and a
 * long press enters edit mode and starts a drag. During a drag, a bitmap of the tile floats in its
 * own window, the tile moves among the children and the adapter is told of each move, until
 * stopDrag. totalPage is recounted in the add and remove overrides and reported through
 * OnAddOrDeletePage, and city rows are rewritten through IntuWeatherDAO after deletes and
 * reorders.
 */
package com.oblavio.iweatherfree.wight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.oblavio.iweatherfree.DraggableGridView;
import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.ScrollAdapter;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The context must be a DraggableGridView: the click, long-press, swipe and delete handlers cast
 * it without a check.
 */
public class ScrollLayout extends ViewGroup implements ScrollAdapter.OnDataChangeListener {

	private Context context;
	private OnPageChangedListener onPageChangedListener;
	private OnAddOrDeletePage onAddPage = null;
	private OnEditModeListener onEditModeListener = null;

	private ScrollAdapter saAdapter = null;

	/**
	 * Paddings and spacings are pixels used directly by measure and layout; the setters do not
	 * request a layout, so they take effect from the next measure.
	 */
	private int leftPadding = 10;
	private int rightPadding = 10;
	private int topPadding = 10;
	private int bottomPadding = 10;

	/**
	 * itemPerPage is kept equal to colCount times rowCount only by setRowCount and setColCount; a
	 * zero in any of them divides by zero in measure and layout.
	 */
	private int rowCount = 1;
	private int colCount = 1;
	private int itemPerPage = 1;
	private int rowSpace = 10;
	private int colSpace = 10;
	/**
	 * Measured width of this view, which is one page wide; onLayout and startDrag offset by page
	 * index times this.
	 */
	private int screenWidth = 0;
	/**
	 * dragPosition is the child index the dragged tile should move to, draggedIndex the index it
	 * sits at now; both are -1 when the down touch hit no child.
	 */
	private int dragPosition = -1;
	private int draggedIndex = -1;

	private int totalItem = 0;

	/**
	 * Page count kept by addView, removeView, removeViewAt, showEdit and DelItemClick;
	 * snapToScreen refuses any page at or past it.
	 */
	private int totalPage = 0;
	private static final int MIN_DISTANCE = 100;
	/**
	 * Static, so the two-finger state is shared by every ScrollLayout instance.
	 */
	private static boolean multiTouch = false;
	double mScaleFactor;
	/**
	 * Filled by onDrag with the labels of every child but the last, in current order, and returned
	 * by getCityName.
	 */
	private ArrayList<String> cityNameList = new ArrayList<String>();
	int intFactor = 0;
	boolean firstVisited = false;
	private Handler handler = new Handler();

	/**
	 * Down and up points of the current gesture, compared on ACTION_UP to tell a vertical swipe
	 * from a page change.
	 */
	private float downX, downY, upX, upY;

	private Action mSwipeDetected = Action.None;

	/**
	 * True once ACTION_UP has classified the gesture; ACTION_DOWN resets it to None.
	 */
	public boolean swipeDetected() {
		return mSwipeDetected != Action.None;
	}

	public Action getAction() {
		return mSwipeDetected;
	}

	public interface OnPageChangedListener {
		void onPage2Other(int pageOld, int pageNew);
	}

	public interface OnAddOrDeletePage {
		void onAddOrDeletePage(int totalPage, boolean isAdd);
	}

	enum SrollState {
		pending, scrolling, finished;
	}

	public interface OnEditModeListener {
		void onEdit();
	}

	public enum Action {
		TB, // Top to bottom
		BT, // Bottom to Top
		None, // when no action was detected
		Click // click action
	}

	public ScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private VelocityTracker mVelocityTracker;
	/**
	 * Last touch point; startDrag takes it as the long-press position.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private Scroller mScroller;
	/**
	 * Index of the page scrolled to; set only by snapToScreen, when a scroll starts.
	 */
	private int mCurScreen;
	private int mDefaultScreen = 0;
	private int dragOffsetX;
	private int dragOffsetY;

	private void init(Context context) {
		this.context = context;
		mCurScreen = mDefaultScreen;
		mScroller = new Scroller(context);
		if (saAdapter != null) {
			// remove all children first
			refreView();
		}
	}

	/**
	 * Splits the width into colCount columns and the height into rowCount rows after padding and
	 * gaps, and gives every child that exact size. Example: width 480, paddings 10 and 10,
	 * colCount 2, colSpace 10 gives 460 - 10 = 450, so each child is 225 px wide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		screenWidth = width;
		int usedWidth = (width - leftPadding - rightPadding)
				- (colCount - 1) * colSpace;
		int usedheight = (height - topPadding - bottomPadding)
				- (rowCount - 1) * rowSpace;

		final int childWidth = usedWidth / colCount;
		final int childHeight = usedheight / rowCount;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
					MeasureSpec.EXACTLY);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
					childHeight, MeasureSpec.EXACTLY);
			// childWidth is a non-negative size, so getChildMeasureSpec returns EXACTLY childWidth
			// and the 20 px padding argument does not shrink it.
			childWidthMeasureSpec = getChildMeasureSpec(childWidthMeasureSpec,
					20, childWidth);
			childHeightMeasureSpec = getChildMeasureSpec(
					childHeightMeasureSpec, 20, childHeight);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
		// Keeps the scroll on the current page after a size change, since page offsets are
		// multiples of the width.
		scrollTo(mCurScreen * width, 0);
	}

	/**
	 * Size of the last child laid out; positionToPoint1 and positionToPoint2 read it, so they are
	 * only meaningful after a layout.
	 */
	int childWidth = 0;
	int childHeight = 0;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				childWidth = childView.getMeasuredWidth();
				childHeight = childView.getMeasuredHeight();

				// Index i goes to page i/itemPerPage, row (i/colCount)%rowCount and column
				// i%colCount, with pages screenWidth apart. Example with 2x2 pages, width 480,
				// tiles 225 wide: i = 5 gives page 1, row 0, column 1, left = 10 + 480 + 235 =
				// 725.
				final int page = i / (itemPerPage);
				final int row = (i / colCount) % rowCount;
				final int col = (i % colCount);

				final int left = leftPadding + page * screenWidth + (colSpace + childWidth) * col;
				final int top = topPadding + (rowSpace + childHeight) * row;

				childView.layout(left, top, left + childWidth, top
						+ childView.getMeasuredHeight());
			}
		}
	}

	/**
	 * While the Scroller runs, moves to its current offset and asks for another frame; this
	 * animates the page change that snapToScreen starts.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	private int startX = 0;
	private SrollState srollState = SrollState.pending;

	/**
	 * According to the position of current layout scroll to the destination
	 * page.
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();

		// Rounds to the nearest page: scrollX 700 on a 480 px view gives (700 + 240) / 480 = 1.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);

	}

	/**
	 * Starts an animated scroll to a page, lasting 800 ms when isFast and 2000 ms otherwise, then
	 * tells onPageChangedListener.
	 */
	public void snapToScreen(int whichScreen, boolean isFast) {


		// This clamp uses the child count, not the page count; the page bound is checked below.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		try {
			final int count = getChildCount() - 1;
			ArrayList<String> cities = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				if (i > 0) {
					View child = getChildAt(i);
					if (child != null) {
						TextView txtCityName = (TextView) child
								.findViewById(R.id.txtCityName);
						if (txtCityName != null) {
							cities.add(txtCityName.getText().toString());
						}
					}
				}
			}
		} catch (Exception e) {
		}

		// A page outside 0..totalPage-1 returns with no scroll and no listener call.
		if (whichScreen >= 0 && whichScreen <= totalPage - 1) {
		} else {
			return;
		}

		// mCurScreen changes only when a scroll actually starts. The listener gets the page
		// before and after it.
		final int oldScreen = mCurScreen;
		// When the view is already at the page, no scroll starts, but the listener below still
		// runs with equal old and new pages.
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();

			if (!isFast) {
				Log.e("", "startScroll");
				mScroller.startScroll(getScrollX(), 0, delta, 0, 2000);
			} else {
				mScroller.startScroll(getScrollX(), 0, delta, 0, 800);
			}
			mCurScreen = whichScreen;
			requestLayout();
			invalidate();
		}


		if (onPageChangedListener != null)
			onPageChangedListener.onPage2Other(oldScreen, mCurScreen);

	}

	public int whichScreen() {
		return mCurScreen;
	}

	/**
	 * Collects a label from each child from index 1 to the end, the last child included if it has
	 * one, falling back to txtCity when txtCityName is empty. A child without txtCityName adds
	 * nothing, so list indices can differ from child indices.
	 */
	public ArrayList<String> showCity() {
		ArrayList<String> cities = new ArrayList<String>();
		for (int i = 0; i < getChildCount(); i++) {
			if (i > 0) {
				View child = getChildAt(i);
				if (child != null) {
					TextView txtCityName = (TextView) child
							.findViewById(R.id.txtCityName);
					if (txtCityName != null) {
						if (txtCityName.getText().toString().length() == 0) {
							TextView txtCity = (TextView) child
									.findViewById(R.id.txtCity);
							if (txtCity != null) {
								cities.add(txtCity.getText().toString());
							}
						} else {
							cities.add(txtCityName.getText().toString());
						}
					}
				}
			}
		}

		return cities;
	}

	/**
	 * Defaults to the fast 800 ms scroll.
	 */
	public void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, true);
	}

	/**
	 * Only gates the velocity tracking and the mLastMotionX update in the move handlers. deltaX is
	 * last x minus current x, so it is negative when the finger moves right; that is refused at
	 * scrollX 0, and a positive deltaX is refused at scrollX totalPage*screenWidth or beyond.
	 */
	private boolean IsCanMove(int deltaX) {
		if ((getScrollX() <= 0 && deltaX < 0)
				|| (getScrollX() >= (totalPage) * screenWidth && deltaX > 0))
			return false;
		return true;
	}

	/**
	 * Returns the adapter's view for a position with click and long-press handlers attached, or
	 * null when there is no adapter or the position is past its count; an adapter exception is
	 * printed.
	 */
	private View getView(final int position) {
		View view = null;

		if (saAdapter != null && saAdapter.getCount() > position) {

			try {
				view = saAdapter.getView(position);
				// A tap passes the position and the view to the DraggableGridView context.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						((DraggableGridView) context).setOnPinchGridItem(
								position, v);
					}
				});

				view.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						// A long press acts only when no drag is running and no page scroll is
						// animating.
						if (Mode != Mode_Drag && mScroller.isFinished()) {
							// Rebuilding the drawing cache makes the bitmap below a current
							// snapshot of the tile.
							v.destroyDrawingCache();
							v.setDrawingCacheEnabled(true);
							
							// Only a drag fades the children; stopDrag restores them.
							if (position > 0)
								fadeChildren();

							if (onEditModeListener != null) {
								onEditModeListener.onEdit();
							}

							showEdit(true);

							Bitmap bm = Bitmap.createBitmap(v
									.getDrawingCache());

							showEdit(true);
							((DraggableGridView) context).btnEditMode(true);

							// Position 0 enters edit mode but never starts a drag, so the first
							// tile stays where it is.
							if (position > 0) {
								startDrag(bm, (int) mLastMotionX,
										(int) mLastMotionY, v);
							}

						}
						return true;
					}
				});
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		return view;
	}

	/**
	 * Shows or hides the two delete icons on children 1 to count-2, skipping the first child and
	 * the last (special) one. Each icon gets a DelItemClick that holds its child index at this
	 * moment.
	 */
	public void showEdit(boolean isEdit) {
		try {
			final int count = getChildCount() - 1;
			for (int i = 0; i < count; i++) {
				if (i > 0) {

					View child = getChildAt(i);
					if (child != null) {
						ImageView iv = (ImageView) child
								.findViewById(R.id.imageView2);
						ImageView iv1 = (ImageView) child
								.findViewById(R.id.imageView3);
						if (iv != null) {
							iv.setVisibility(isEdit ? View.VISIBLE : View.GONE);
							if (isEdit) {
								iv.setOnClickListener(new DelItemClick(i));
							}
						}
						if (iv1 != null) {
							iv1.setVisibility(isEdit ? View.VISIBLE
									: View.GONE);
							if (isEdit) {
								iv1.setOnClickListener(new DelItemClick(i));
							}
						}
					}
				}
			}

			if (!isEdit) {
				// On leaving edit mode, pages is floor(items / itemPerPage) + 1, where items
				// leaves out the special view: 8 items at 4 per page give 3. totalPage only
				// shrinks here, and the listener then receives the new count plus one.
				int pages = (int) Math.floor(((getChildCount() - 1) * 1.0)
						/ (itemPerPage * 1.0))+1;		
				getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
				if(pages < totalPage){
					totalPage = pages;
					if (this.onAddPage != null) {
						onAddPage.onAddOrDeletePage(totalPage + 1, false);

					}
				}

				

				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delete handler for one tile; position is the tile's child index when showEdit ran, and it is
	 * also used as the row index in the city table.
	 */
	class DelItemClick implements OnClickListener {
		private int position = -1;
		private ArrayList<HashMap<String, String>> dbList = new ArrayList<HashMap<String, String>>();

		public DelItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (v.getParent() != null) {
				// The tile is the icon's parent; removing it runs the removeView override and its
				// page recount.
				removeView((ViewGroup) v.getParent());

				dbList.addAll(IntuWeatherDAO.getCityLatLng());
				Log.e("", "DB LIST BEFORE ==> " + dbList);

				// Drops the row at index position; a position past the end drops nothing.
				for (int i = 0; i < dbList.size(); i++) {
					if (i == position) {
						dbList.remove(i);
						break;
					}
				}

				Log.e("", "DB LIST AFTER ==> " + dbList);
				// Clears the table and re-adds the remaining rows in order with their current
				// values, so every later row moves up by one.
				IntuWeatherDAO.deleteIWeather();
				for (int i = 0; i < dbList.size(); i++) {
					IntuWeatherDAO.addCity(dbList.get(i).get("cityName"), dbList
							.get(i).get("lat"), dbList.get(i).get("lng"), dbList
							.get(i).get("country"), dbList.get(i).get(
									"timezone"), dbList.get(i).get("current"));
				}

				// When the rows left are a multiple of 4 and this is not the first page, scrolls
				// back one page slowly before lowering totalPage, so snapToScreen still accepts
				// the page. Example: deleting one of 9 rows leaves 8, and 8 % 4 is 0.
				if((dbList.size() % 4) == 0 && mCurScreen > 0){			 
					snapToScreen(mCurScreen - 1, false);
					totalPage = (totalPage - 1);
				}
				

			}
			// The refresh on the context runs on every click, even when the tile had no parent.
			Log.e("", "DB iWeatherDAO " + IntuWeatherDAO.getCityLatLng());
			((DraggableGridView) context).refreshAfterDeleteCity();
		}
	}

	/**
	 * Returns the view's index among its parent's children when that parent is a ScrollLayout,
	 * which need not be this one, and -1 otherwise.
	 */
	public int getChildIndex(View view) {
		if (view != null) {
			if (view.getParent() instanceof ScrollLayout) {
				int childCount = ((ScrollLayout) view.getParent())
						.getChildCount();
				for (int i = 0; i < childCount; i++) {
					if (view == ((ScrollLayout) view.getParent()).getChildAt(i)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Dims every child to 70% alpha, the special last one included; recoverChildren sets them all
	 * back to full alpha.
	 */
	void fadeChildren() {
		final int count = getChildCount() - 1;
		for (int i = count; i >= 0; i--) {
			final View v = getChildAt(i);

			v.setAlpha(0.7f);
		}
	}

	void recoverChildren() {
		final int count = getChildCount() - 1;
		for (int i = count; i >= 0; i--) {
			final View v = getChildAt(i);
			v.setAlpha(1.0f);
		}
	}

	/**
	 * Sees every touch before the tiles do. It returns the superclass result, which for a plain
	 * ViewGroup is normally false, so the tiles keep getting the gesture while this method records
	 * state, snaps pages and drives drags.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		int index = event.getActionIndex();
		final float x = event.getX();
		final float y = event.getY();


		// getActionIndex is 1 for a second pointer's down or up; a later single-pointer move or a
		// pointer-up clears the flag, so gesture handling resumes once only one finger remains.
		if (index == 1) { // a second finger is down
			multiTouch = true;
		} else if (multiTouch) {

			if (action == MotionEvent.ACTION_POINTER_UP
					|| (!(action == MotionEvent.ACTION_POINTER_DOWN) && action == MotionEvent.ACTION_MOVE)) {
				multiTouch = false;
			} else if (action == MotionEvent.ACTION_MOVE) // first finger in move
																	// and
																	// second
																	// finger
																	// is up
				multiTouch = false;
		} else {
			multiTouch = false;
		}

		if (!multiTouch) {

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				mSwipeDetected = Action.None;

				// A down that comes while a page scroll runs keeps the tracker, drag indices and
				// start point from the previous gesture.
				if (mScroller.isFinished()) {
					if (mVelocityTracker == null) {
						mVelocityTracker = VelocityTracker.obtain();
						mVelocityTracker.addMovement(event);
					}
					if (!mScroller.isFinished()) {
						mScroller.abortAnimation();
					}

					// Both indices start at the touched child, or -1 when no child is hit. onDrag
					// moves the child from draggedIndex to dragPosition.
					dragPosition = draggedIndex = pointToPosition((int) x,
							(int) y);

					// Raw minus local coordinates gives this view's offset on screen; startDrag
					// and onDrag add it to place the floating image in screen coordinates.
					dragOffsetX = (int) (event.getRawX() - x);
					dragOffsetY = (int) (event.getRawY() - y);

					mLastMotionX = x;
					mLastMotionY = y;
					// Reference point for the 20 px page rule on ACTION_UP and the 10 px edge test
					// in onDrag.
					startX = (int) x;

				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (!multiTouch) {
					final int deltaX = (int) (mLastMotionX - x);
					if (IsCanMove(deltaX)) {
						if (mVelocityTracker != null) {
							mVelocityTracker.addMovement(event);
						}
						mLastMotionX = x;
						srollState = SrollState.finished;
					}
					// Drags over child 0 are ignored, so no tile is ever moved into the first
					// slot.
					if (Mode == Mode_Drag && pointToPosition((int) x, (int) y) != 0) {
						onDrag((int) x, (int) y);
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();

				float deltaX = downX - upX;
				float deltaSWIPEY = downY - upY;

				if (!multiTouch) {

					if (Math.abs(deltaSWIPEY) > MIN_DISTANCE && Mode != Mode_Drag) {

						// A vertical travel over MIN_DISTANCE (100 px) outside a drag is a swipe:
						// a finger moving down gives TB and swipeUp, a finger moving up gives BT
						// and swipeDown. These returns skip the tracker release and stopDrag
						// below.
						if (deltaSWIPEY < 0) {

							mSwipeDetected = Action.TB;

							((DraggableGridView) this.context).swipeUp();
							return false;
						}
						if (deltaSWIPEY > 0) {

							mSwipeDetected = Action.BT;
							((DraggableGridView) this.context).swipeDown();
							return false;
						}

					} else {

						// A shorter travel counts as a click or horizontal move: more than 20 px
						// right of startX goes back a page, more than 20 px left goes forward, and
						// anything else snaps to the nearest page. None of this runs in drag mode.
						mSwipeDetected = Action.Click;
						if (mVelocityTracker != null) {
							mVelocityTracker.addMovement(event);
							mVelocityTracker.computeCurrentVelocity(1000);
						}
						if (x - startX > 20 && mCurScreen > 0 && Mode != Mode_Drag) {
							snapToScreen(mCurScreen - 1);
						} else if (x - startX < -20 && mCurScreen < totalPage && Mode != Mode_Drag) {
							snapToScreen(mCurScreen + 1);
						} else if (Mode != Mode_Drag) {
							snapToDestination();
						}
					}
				}

				// Every up that gets this far releases the tracker and ends a running drag.
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				if (Mode == Mode_Drag) {
					stopDrag();
				}
				srollState = SrollState.finished;

				break;
			// A cancelled gesture leaves edit mode and ends a drag.
			case MotionEvent.ACTION_CANCEL:
				showEdit(false);
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				stopDrag();
				break;
			default:
				break;
			}

		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Gets the rest of a gesture only when no tile consumed it; returning true keeps later events
	 * coming here. There is no ACTION_DOWN case, so startX and the drag indices come from
	 * onInterceptTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {

		case MotionEvent.ACTION_MOVE: {
			final int deltaX = (int) (mLastMotionX - x);
			if (IsCanMove(deltaX)) {
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				mLastMotionX = x;
				srollState = SrollState.finished;
			}
			if (Mode == Mode_Drag && pointToPosition((int) x, (int) y) != 0) {
				onDrag((int) x, (int) y);
			}
			break;
		}
		case MotionEvent.ACTION_UP:

			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000);
			}
			// Same 20 px rule as in onInterceptTouchEvent, but forward moves stop at totalPage-1.
			if (x - startX > 20 && mCurScreen > 0 && Mode != Mode_Drag) {
				snapToScreen(mCurScreen - 1);
			} else if (x - startX < -20 && mCurScreen < totalPage - 1 && Mode != Mode_Drag) {
				snapToScreen(mCurScreen + 1);
			} else if (Mode != Mode_Drag) {
				snapToDestination();
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			if (Mode == Mode_Drag) {
				stopDrag();
			}
			srollState = SrollState.finished;
			break;

		}
		return true;
	}

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private int dragPointX, dragPointY;
	private ImageView dragImageView = null;

	private Rect frame = null;
	/**
	 * Mode is Mode_Drag from startDrag until stopDrag; the long press, swipes and page snaps all
	 * check it.
	 */
	private int Mode_Free = 0;
	private int Mode_Drag = 1;

	private int Mode = Mode_Free;

	/**
	 * Floats a bitmap of the long-pressed tile in a separate window over the tile's screen
	 * position and enters drag mode; x and y are the touch point saved on ACTION_DOWN.
	 */
	private void startDrag(Bitmap bm, int x, int y, View itemView) {

		// Clears any earlier drag window before a new one is added.
		stopDrag();
		// Touch offset inside the tile: the tile's left includes its page offset, so the page
		// start is added back. Example: page 1, width 480, tile left 725, touch x 300 gives 300 -
		// 725 + 480 = 55.
		dragPointX = x - itemView.getLeft() + (mCurScreen * screenWidth);
		dragPointY = y - itemView.getTop();

		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Touch point minus the in-tile offset plus this view's screen offset puts the image's
		// corner on the tile's corner.
		windowParams.x = x - dragPointX + dragOffsetX;
		windowParams.y = y - dragPointY + dragOffsetY;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE lets touches pass through the image window to this layout, which
		// keeps driving the drag.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);

		dragImageView = iv;
		Mode = Mode_Drag;

	}

	/**
	 * Moves the floating image with the finger, moves the dragged tile to the child slot under the
	 * finger, and pages sideways near an edge.
	 */
	private void onDrag(int x, int y) {

		if (dragImageView != null) {
			windowParams.alpha = 0.6f;
			windowParams.x = x - dragPointX + dragOffsetX;
			windowParams.y = y - dragPointY + dragOffsetY;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;

		// The special view stays last, so a drag over it moves nothing.
		int tempPosition = pointToPosition(x, y);
		if (tempPosition != AdapterView.INVALID_POSITION && tempPosition < getChildCount() - 1) {
			dragPosition = tempPosition;
		}

		// A draggedIndex of -1, from a down that hit no tile, finds no view and ends the drag.
		View view = getChildAt(draggedIndex);
		if (view == null) {
			stopDrag();
		} else {

			// The dragged tile stays hidden while the floating image stands in for it; stopDrag
			// shows it again.
			view.setVisibility(View.GONE);
			if (draggedIndex != dragPosition) {
				view = getChildAt(draggedIndex);

				// removeViewAt and addView go through the overrides, so totalPage is recounted on
				// each move, and the tiles between the two slots shift by one. Example: moving
				// from 5 to 2 puts the tile at 2 and shifts the old 2..4 to 3..5.
				removeViewAt(draggedIndex);
				addView(view, dragPosition);
				Log.e("", "old =" + draggedIndex + "dragPostion = " + dragPosition);
				int oldPosition = draggedIndex;
				// The tile now sits at dragPosition, so the next move starts from there.
				draggedIndex = dragPosition;

				try {
					// Rebuilds cityNameList from every child but the special last one; a blank
					// name adds an empty string to keep the order aligned, and a child without
					// txtCityName adds nothing.
					cityNameList.clear();
					final int count = getChildCount() - 1;
					for (int i = 0; i < count; i++) {
						TextView txtCityName = ((TextView) getChildAt(i)
								.findViewById(R.id.txtCityName));
						if (txtCityName != null) {
							if (txtCityName.getText().toString().trim().length() > 0) {
								cityNameList.add(((TextView) getChildAt(i)
										.findViewById(R.id.txtCityName))
										.getText().toString().trim());
							} else {

								if (txtCityName != null) {

									cityNameList.add("");
								}
							}
						}
					}

					// The adapter gets the same move, so its data order matches the children.
					getSaAdapter().exchange(oldPosition, dragPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// near the right or left edge: move to the neighbouring page
			if ((x > getRight() - 80) && (mCurScreen < totalPage)
					&& mScroller.isFinished() && (x - startX > 10)) {
				// Runs only when the finger is within 80 px of the right edge, more than 10 px
				// right of startX, and no scroll is running. The 2000 ms scroll keeps mScroller
				// busy, so no other page change starts until it ends.
				snapToScreen(mCurScreen + 1, false);

			} else if (((x - dragPointX) < getLeft() + 80) && (mCurScreen > 0)
					&& mScroller.isFinished() && (x - startX < -10)) {
				// The left test uses the image's left edge, x minus dragPointX, rather than the
				// finger.
				snapToScreen(mCurScreen - 1, false);
			}

		}
	}

	/**
	 * Animates the children from min(pos1, pos2) up to, but not including, the larger index.
	 */
	void movePostionAnimation(int pos1, int pos2) {
		int start = Math.min(pos1, pos2);
		int end = start == pos1 ? pos2 : pos1;

		for (int i = 0; i < end - start; i++) {
			View view = getChildAt(start + i);
			view.startAnimation(animationPositionToPosition(start + i, start
					+ i));
		}

	}

	/**
	 * Moves a view from its place by the in-page distance from newP to oldP over 1500 ms and holds
	 * the end state. positionToPoint2 ignores the page, so slots on different pages with the same
	 * row and column give zero distance.
	 */
	private Animation animationPositionToPosition(int oldP, int newP) {
		PointF oldPF = positionToPoint2(oldP);
		PointF newPF = positionToPoint2(newP);
		Animation animation = new TranslateAnimation(0, oldPF.x - newPF.x, 0,
				oldPF.y - newPF.y);
		animation.setFillAfter(true);
		animation.setDuration(1500);
		animation.setAnimationListener(listener);
		return animation;
	}

	/**
	 * animationCount tracks running animations; any one ending clears the animation of every
	 * child, which drops their held end offsets too.
	 */
	AnimationIpl listener = new AnimationIpl() {

		@Override
		public void onAnimationStart(Animation animation) {
			animationCount++;
			super.onAnimationStart(animation);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animationCount--;
			int counut = getChildCount();
			for (int i = 0; i < counut; i++) {
				getChildAt(i).clearAnimation();
			}
			super.onAnimationEnd(animation);
		}

	};
	int animationCount = 0;

	/**
	 * Leaves drag mode: all children back to full alpha, the tile at dragPosition shown again, the
	 * floating window removed. Outside drag mode it does nothing; any exception is printed.
	 */
	private void stopDrag() {

		try {
			if (Mode == Mode_Drag) {
				recoverChildren();

				if (getChildAt(dragPosition).getVisibility() != View.VISIBLE) {
					getChildAt(dragPosition).setVisibility(View.VISIBLE);
				}

				if (dragImageView != null) {
					windowManager.removeView(dragImageView);
					dragImageView = null;

				}
				Mode = Mode_Free;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds all children from the adapter and adds the special view last, each add going
	 * through the page-count override. With no adapter set, the exception is printed and the view
	 * is left empty.
	 */
	public void refreView() {


		try {

			this.removeAllViews();
			for (int i = 0; i < saAdapter.getCount(); i++) {
				this.addView(this.getView(i));

			}
			this.addView(saAdapter.getSpecailView());

			this.requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * ViewGroup's other addView forms reach this overload, so every child is made clickable and
	 * visible, and the page count can grow.
	 */
	@Override
	public void addView(View child, int index, LayoutParams params) {
		child.setClickable(true);
		if (child.getVisibility() != VISIBLE) {
			child.setVisibility(VISIBLE);
		}

		super.addView(child, index, params);

		// Pages = floor((children + 1) / itemPerPage), plus one when the adapter count leaves
		// remainder 1 modulo 4. Example: itemPerPage 4, adapter count 5, six children: floor(7/4)
		// = 1 and 5 % 4 = 1, so 2 pages.
		int pages = (int) Math.floor(((getChildCount() + 1) * 1.0)
				/ (itemPerPage * 1.0));

		// getCount is called on every add, so the adapter must be set before any child is added.
		if (saAdapter.getCount() % 4 == 0) {
			// do nothing
		} else if ((saAdapter.getCount() % 4) >= 2) {
			// do nothing
		} else {
			pages++;
		}

		// The count only grows here; the listener receives the old total with isAdd true, before
		// the field changes.
		if (pages > totalPage) {
			if (this.onAddPage != null) {
				onAddPage.onAddOrDeletePage(totalPage, true);
			}
			totalPage = pages;
		}
	}

	/**
	 * Same page formula as addView, but totalPage can only go down; the listener gets the old
	 * total, before the field changes.
	 */
	@Override
	public void removeView(View view) {

		System.out.println("remove ***************");
		super.removeView(view);

		int pages = (int) Math.floor(((getChildCount() + 1) * 1.0)
				/ (itemPerPage * 1.0));

		if (saAdapter.getCount() % 4 == 0) {
			// do nothing
		} else if ((saAdapter.getCount() % 4) >= 2) {
			// do nothing
		} else {
			pages++;
		}

		if (pages < totalPage) {
			if (this.onAddPage != null) {
				onAddPage.onAddOrDeletePage(totalPage, false);
			}
			totalPage = pages;
		}

	}

	/**
	 * Same recount as removeView, except the listener runs after totalPage is lowered and so gets
	 * the new total.
	 */
	@Override
	public void removeViewAt(int index) {
		System.out.println("remove ***************2");
		super.removeViewAt(index);

		int pages = (int) Math.floor(((getChildCount() + 1) * 1.0)
				/ (itemPerPage * 1.0));

		if (saAdapter.getCount() % 4 == 0) {
			// do nothing
		} else if ((saAdapter.getCount() % 4) >= 2) {
			// do nothing
		} else {
			pages++;
		}

		if (pages < totalPage) {
			totalPage = pages;
			if (this.onAddPage != null) {
				onAddPage.onAddOrDeletePage(totalPage, false);
			}
		}

	}

	/**
	 * x is relative to the visible page; adding mCurScreen times the width turns it into content
	 * coordinates to match the children's hit rects. Children are tested from last to first, and a
	 * miss returns AdapterView.INVALID_POSITION (-1).
	 */
	public int pointToPosition(int x, int y) {
		int locX = x + mCurScreen * getWidth();
		// One Rect is kept and reused for every hit test.
		if (frame == null) {
			frame = new Rect();
		}
		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {

			final View child = getChildAt(i);
			child.getHitRect(frame);
			if (frame.contains(locX, y)) {
				return i;
			}
		}
		return AdapterView.INVALID_POSITION;
	}

	/**
	 * Same page, row and column arithmetic as onLayout, giving a slot's top-left corner in content
	 * coordinates, with the child size from the last layout.
	 */
	public PointF positionToPoint1(int position) {
		PointF point = new PointF();

		final int page = position / (itemPerPage);
		final int row = (position / colCount) % rowCount;
		final int col = (position % colCount);

		final int left = leftPadding + page * screenWidth + (colSpace + childWidth) * col;
		final int top = topPadding + (rowSpace + childHeight) * row;
		point.x = left;
		point.y = top;
		return point;
	}

	/**
	 * Like positionToPoint1 but without the page offset, so the point lies within a single page.
	 */
	public PointF positionToPoint2(int position) {
		PointF point = new PointF();
		final int page = position / (itemPerPage);
		final int row = (position / colCount) % rowCount;
		final int col = (position % colCount);

		final int left = (leftPadding + (colSpace + childWidth) * col);
		final int top = topPadding + (rowSpace + childHeight) * row;
		point.x = left;
		point.y = top;

		return point;
	}

	public int getLeftPadding() {
		return leftPadding;
	}

	public void setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
	}

	public int getRightPadding() {
		return rightPadding;
	}

	public void setRightPadding(int rightPadding) {
		this.rightPadding = rightPadding;
	}

	public int getTopPadding() {
		return topPadding;
	}

	public void setTopPadding(int topPadding) {
		this.topPadding = topPadding;
	}

	public int getBottomPadding() {
		return bottomPadding;
	}

	public void setBottomPadding(int bottomPadding) {
		this.bottomPadding = bottomPadding;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Also recomputes itemPerPage; no layout is requested.
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
		this.itemPerPage = this.colCount * this.rowCount;
	}

	public int getColCount() {
		return colCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
		this.itemPerPage = this.colCount * this.rowCount;
	}

	public ArrayList<String> getCityName() {
		return cityNameList;
	}

	public int getRowSpace() {
		return rowSpace;
	}

	public void setRowSpace(int rowSpace) {
		this.rowSpace = rowSpace;
	}

	public int getColSpace() {
		return colSpace;
	}

	public void setColSpace(int colSpace) {
		this.colSpace = colSpace;
	}

	public ScrollAdapter getSaAdapter() {
		return saAdapter;
	}

	/**
	 * Registers this layout for the adapter's data-change callback, which rebuilds all children;
	 * setting the adapter does not build them by itself. A null adapter throws here.
	 */
	public void setSaAdapter(ScrollAdapter saAdapter) {
		this.saAdapter = saAdapter;

		this.saAdapter.setOnDataChangeListener(this);
	}

	public int getTotalItem() {
		return totalItem;
	}

	public void setTotalItem(int totalItem) {
		this.totalItem = totalItem;
	}

	@Override
	public void ondataChange() {
		refreView();
	}

	public OnPageChangedListener getOnPageChangedListener() {
		return onPageChangedListener;
	}

	public void setOnPageChangedListener(
			OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	/**
	 * Returns the listener set by setOnAddPage.
	 */
	public OnAddOrDeletePage getOnCaculatePage() {
		return onAddPage;
	}

	public void setOnAddPage(OnAddOrDeletePage onAddOrDeletePage) {
		this.onAddPage = onAddOrDeletePage;
	}

	public OnEditModeListener getOnEditModeListener() {
		return onEditModeListener;
	}

	public void setOnEditModeListener(OnEditModeListener onEditModeListener) {
		this.onEditModeListener = onEditModeListener;
	}

	/**
	 * Rewrites the table in the on-screen order. Row 0 is always re-added first. Then each
	 * displayed city re-adds its matching row, and rows already present (same name, country and
	 * current) are skipped. With no cities shown, or when the rebuild fails, every row is re-added
	 * in its original order. The table is cleared before any insert.
	 */
	public void letestExchangeInDb() {

		// Snapshot of every row, taken before the table is cleared; every later insert reads from
		// it.
		ArrayList<HashMap<String, String>> dbList = new ArrayList<HashMap<String, String>>();
		dbList.addAll(IntuWeatherDAO.getCityLatLng());
		IntuWeatherDAO.deleteIWeather();
		Log.e("", "exchange dbList ==> " + dbList);
		// Add new item in dbList if its cityName not exists in a DB
		// and move cityName to New Index if its Exists in DB

		ArrayList<String> cityList = new ArrayList<String>();
		// Labels in on-screen order, from child 1 on, as showCity builds them.
		cityList.addAll(showCity());

		Log.e("", "cityList ==> " + cityList);
		if (cityList.size() > 0) {
			try {
				if (dbList.size() > 0) {
					// Row 0 keeps its stored current value; every row the loop below adds is
					// written with current "0".
					IntuWeatherDAO.addCity(dbList.get(0).get("cityName"), dbList
							.get(0).get("lat"), dbList.get(0).get("lng"), dbList
							.get(0).get("country"), dbList.get(0).get(
									"timezone"), dbList.get(0).get("current"));
				}
				// For each label, the first matching row from index 1 on that is not yet written
				// is added, and the inner scan stops; a row that matches no label is not written
				// back. Example: labels "Oslo, NO" and "Rome, IT" over rows home, Rome IT, Oslo NO
				// rewrite the table as home, Oslo, Rome.
				for (int i = 0; i < cityList.size(); i++) {
					for (int j = 0; j < dbList.size(); j++) {

						if (j > 0) {

							// Name part before the first comma; a blank name means the tile shows
							// no city name.
							String cityName = cityList.get(i).split(",")[0]
									.trim();

							// A blank name adds row i+1 by the label's index instead of by
							// matching, which assumes labels and rows from index 1 are in the same
							// order.
							if (cityName.length() == 0) {
								IntuWeatherDAO.addCity(
										dbList.get(i + 1).get("cityName"),
										dbList.get(i + 1).get("lat"),
										dbList.get(i + 1).get("lng"),
										dbList.get(i + 1).get("country"),
										dbList.get(i + 1).get("timezone"), "0");
								break;
							} else {

								// The whole label, name and country, is compared
								// case-insensitively. Example: "Paris, US" matches paris with us.
								if (cityList.get(i).trim().equalsIgnoreCase(dbList.get(j).get(
										"cityName").trim() + ", " + dbList.get(j).get("country"))) {
									boolean alreadyAdded = false;
									// Reads the table back on every step to check whether an
									// earlier label already wrote this row.
									for (int k = 0; k < IntuWeatherDAO
											.getCityLatLng().size(); k++) {
										if (dbList
												.get(j)
												.get("cityName")
												.equalsIgnoreCase(
														IntuWeatherDAO
																.getCityLatLng()
																.get(k)
																.get("cityName"))
												&& dbList
														.get(j)
														.get("current")
														.equalsIgnoreCase(
																IntuWeatherDAO
																		.getCityLatLng()
																		.get(k)
																		.get("current"))
												&& dbList
														.get(j)
														.get("country")
														.equalsIgnoreCase(
																IntuWeatherDAO
																		.getCityLatLng()
																		.get(k)
																		.get("country"))) {
											alreadyAdded = true;
											break;
										}
									}

									if (!alreadyAdded) {
										IntuWeatherDAO.addCity(
												dbList.get(j).get("cityName"),
												dbList.get(j).get("lat"),
												dbList.get(j).get("lng"),
												dbList.get(j).get("country"),
												dbList.get(j).get("timezone"),
												"0");
										break;
									}
								}
							}
						}
					}
				}

				// Shows the delete icons again, with DelItemClick handlers set to the current
				// child indices.
				showEdit(true);

				Log.e("", "Last " + IntuWeatherDAO.getCityLatLng());

			} catch (Exception e) {
				e.printStackTrace();
				// A failed rebuild puts every row back in its original order.
				IntuWeatherDAO.deleteIWeather();
				for (int j = 0; j < dbList.size(); j++) {
					IntuWeatherDAO.addCity(dbList.get(j).get("cityName"), dbList.get(j).get("lat"),
							dbList.get(j).get("lng"), dbList.get(j).get("country"),
							dbList.get(j).get("timezone"), dbList.get(j).get("current"));
				}
			}
		} else {
			// Insert all Cities from List
			for (int j = 0; j < dbList.size(); j++) {
				// With no labels shown, every row goes back unchanged, current values included.
				IntuWeatherDAO.addCity(dbList.get(j).get("cityName"), dbList
						.get(j).get("lat"), dbList.get(j).get("lng"),
						dbList.get(j).get("country"), dbList.get(j).get(
								"timezone"), dbList.get(j).get("current"));
			}

		}
	}

}
