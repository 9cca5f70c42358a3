/*
 * Shows a centered horizontal row of Button indicators: one larger light-gray selected button
 * labelled with its 1-based page number in red, and small gray untitled buttons for the other
 * pages. Callers add indicators with addIndicator, then move the selected button with
 * setSelectedIndicator or exchangeSelectedButtun, which take it out of the row and reinsert it at
 * the new index while shifting plain buttons around it. selectedIndicatorNo tracks its index, and
 * removeIndicator uses it to pick which child to drop. Positions at or past maxIndicatorNum add no
 * button, and moves past that limit only relabel the last button.
 */
package com.oblavio.iweatherfree.wight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblavio.iweatherfree.util.DensityUtil;

import java.util.Stack;

public class PageIndicators extends LinearLayout{

    private String Tag = getClass().toString();
    private boolean  isBeginSelecte = false;
    
    private int  marginInDp = 2;
    /**
     * Positions at or above this add no button; with the default 20, position 25 adds nothing.
     */
    private int  maxIndicatorNum = 20;
    private int normalIndicatorHeightInDp = 15;
    private int normalIndicatorHeightInPx;
    private int normalIndicatorWidthInDp = 6;
    private int normalIndicatorWidthInPx;
    
    /**
     * Stays 0 in this class, so only position 0 builds or re-adds the selected button.
     */
    private int nowPage = 0;
    
    private int selectedIndicatorHeightInDp = 36;
    private int selectedIndicatorHeightInPx;
    private int selectedIndicatorNo = 0;
    private int selectedIndicatorWidthInDp = 40;
    private int selectedIndicatorWidthInPx;
    private int selectedPage = 0;
    
    
    private int marginInPx;
    private int selectedColor;
    private int normalColor;
    /**
     * Holds the displaced plain button between its removal and its re-adding at the end of the
     * row.
     */
    private Stack<View> viewCache;
    
    /**
     * The single selected button; null until addIndicator(0) creates it, directly or through
     * getChildIndex.
     */
    private Button selectBtn = null;
    
	public PageIndicators(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PageIndicators(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Pixel sizes are computed once here; the Dp setters change only the stored dp values, and
		// the Px setters and color setters affect only indicators added afterwards.
		selectedIndicatorWidthInPx = DensityUtil.dip2px(getContext(), selectedIndicatorWidthInDp);
		selectedIndicatorHeightInPx = DensityUtil.dip2px(getContext(), selectedIndicatorHeightInDp);
		
		normalIndicatorWidthInPx = DensityUtil.dip2px(getContext(), normalIndicatorWidthInDp);
		normalIndicatorHeightInPx = DensityUtil.dip2px(getContext(), normalIndicatorHeightInDp);
		marginInPx = DensityUtil.dip2px(getContext(), marginInDp);
		
		selectedColor = Color.LTGRAY;
		normalColor = Color.GRAY;
		
		viewCache = new Stack<View>();
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
	}
	
	public void addIndicator (int position) {
		
		LinearLayout.LayoutParams lp = null;
		
		if (position < maxIndicatorNum) {
			if (nowPage == position) {
				// The selected button is a single instance. Its size and margins come only from
				// the params built when it is first created, which it keeps when it is added again;
				// it is added only while it is out of the row.
				if(null == selectBtn) {
					 selectBtn = new Button(getContext());
					 lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.width = selectedIndicatorWidthInPx;
					lp.height = selectedIndicatorHeightInPx;
					selectBtn.setGravity(Gravity.CENTER);
					lp.leftMargin = marginInPx;
					lp.rightMargin = marginInPx;
				}
				selectBtn.setTextColor(Color.RED);
				selectBtn.setText(String.valueOf(position+1));
				selectBtn.setBackgroundColor(selectedColor);
				selectedIndicatorNo = nowPage;
				if (selectBtn.getParent() == null)
					addView(selectBtn, lp != null ? lp : selectBtn.getLayoutParams());
			} else {
				// Each plain indicator is a new Button with no text, sized and colored from the
				// current normal values and made unclickable and unfocusable.
				Button btnIndicator = new Button(getContext());
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				btnIndicator.setGravity(Gravity.CENTER);
				btnIndicator.setPadding(0, 0, 0, 0);
				lp1.leftMargin = marginInPx;
				lp1.rightMargin = marginInPx;
				lp1.width = normalIndicatorWidthInPx;
				lp1.height = normalIndicatorHeightInPx;
			
				btnIndicator.setBackgroundColor(normalColor);
				btnIndicator.setClickable(false);
				btnIndicator.setFocusable(false);
				addView(btnIndicator, lp1);
			}
			
		}
	}
	
	public void removeIndicator (int index) {
		System.out.println("the delelted  indicator = " + index);
		// Removing the selected indicator first moves the selection to the previous index. The
		// first has none before it: it stays selected and the plain one after it goes, if any.
		if (selectedIndicatorNo == index) {
			if (index == 0) {
				// With only the selected child left, min(1, 0) is 0 and the selected button itself
				// is removed.
				index = Math.min(1, getChildCount() - 1);
			} else {
				selectedIndicatorNo--;
				// Trace for children [p0, S, p2] and index 1: the move gives [S, p2, p0], so
				// removeViewAt(1) drops p2 and the selected button stays at 0.
				setSelectedIndicator(selectedIndicatorNo);
			}
		}
		removeViewAt(index);
	}
	
	public void setSelectedIndicator (int selected) {
		
		if (selected >= 0) {
			
			// A target past the last child only relabels the last child, which is cast to Button.
			if (selected > getChildCount() - 1) {
				Button button = (Button) getChildAt(getChildCount() - 1);
				button.setText(String.valueOf(selected+1));
				return;
			} 
			if (selected > getChildCount() - 1)
			{
				
			}
		}
		
		// When selectBtn is null, getChildIndex creates it through addIndicator(0) but still
		// returns -1 for the null argument, so this call moves nothing.
		int selectBtnIndex = getChildIndex(selectBtn);
		if(selectBtnIndex != -1) {
			if (selectBtnIndex != selected) {
				selectedIndicatorNo = selected;
				// The plain button at the target is removed and appended at the end, then the
				// selected button is inserted at the target; [S, p1, p2] with selected 2 becomes
				// [p1, p2, S].
				View view = getChildAt(selected);
				viewCache.push(view);
				removeViewAt(selected);
				removeView(selectBtn);
				addView(viewCache.pop());
				selectBtn.setText(String.valueOf(selected+1));
				addView(selectBtn, selected);
			} 
		}
	
	}

	/**
	 * Linear scan of the view's parent; returns -1 when the view is null or is not inside a
	 * PageIndicators.
	 */
	int getChildIndex(View view) {
		if (view == null) {
			this.addIndicator(0);
		}
		
		if (view != null && view.getParent() instanceof PageIndicators) {
			for (int i = 0, n = ((PageIndicators) view.getParent()).getChildCount(); i < n; i++) {
				if (view == ((PageIndicators) view.getParent()).getChildAt(i)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public void exchangeSelectedButtun(int selected, int nextSelected) {
		if(nextSelected < 0)
			return;
		// Both removals happen at pre, the second taking the child that shifted down, so selected
		// and nextSelected must be adjacent for the removed views to be the two being exchanged.
		int pre = Math.min(selected, nextSelected);			
		
		Button selIndicator = (Button) (getChildAt(selected));
		Button nexSelIndicator = (Button) (getChildAt(nextSelected));
		int removeAt;
		
		removeViewAt(pre);
		if (pre < getChildCount()) {
			removeAt = pre;
		} else {
			// When pre was the last index, the second removal takes the new last child.
			removeAt = (getChildCount() - 1);
		}
		removeViewAt(removeAt);
		
		selIndicator.setText(String.valueOf(nextSelected+1));
		
		// Trace [S, p1, p2] moving from 0 to 1: after the removals only [p2] is left, S goes in at
		// 0 and p1 in front of it at 0, giving [p1, S, p2].
		if (selected < nextSelected) {
			addView(selIndicator, pre < getChildCount() ? pre : getChildCount());
			
			addView(nexSelIndicator, pre >= getChildCount() ? getChildCount() : pre);
		} else {
			addView(nexSelIndicator, pre < getChildCount() ? pre : getChildCount());
			
			addView(selIndicator, pre >= getChildCount() ? getChildCount() : pre);
		}
		selectedIndicatorNo = nextSelected;
	}
	
	public void setSelectedIndicator(int selected , int nextSelected) {
		// Indices past maxIndicatorNum - 1 (19 by default) only relabel the last button; moving to
		// index 20 shows "21".
		if (selected > maxIndicatorNum - 1 || nextSelected > maxIndicatorNum -1) {
			Button lastIndicator = (Button) getChildAt(getChildCount() - 1);
			lastIndicator.setText(String.valueOf(nextSelected+1));
			return;
		} else {
			
			exchangeSelectedButtun(selected, nextSelected);

		}
	}
	
	public int getMaxIndicatorNum() {
		return maxIndicatorNum;
	}

	public void setMaxIndicatorNum(int maxIndicatorNum) {
		this.maxIndicatorNum = maxIndicatorNum;
	}
	
	public int getMarginInDp() {
		return marginInDp;
	}

	public void setMarginInDp(int marginInDp) {
		this.marginInDp = marginInDp;
	}

	public int getMarginInPx() {
		return marginInPx;
	}

	public void setMarginInPx(int marginInPx) {
		this.marginInPx = marginInPx;
	}

	public int getNormalColor() {
		return normalColor;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public int getNormalIndicatorHeightInDp() {
		return normalIndicatorHeightInDp;
	}

	public void setNormalIndicatorHeightInDp(int normalIndicatorHeightInDp) {
		this.normalIndicatorHeightInDp = normalIndicatorHeightInDp;
	}

	public int getNormalIndicatorHeightInPx() {
		return normalIndicatorHeightInPx;
	}

	public void setNormalIndicatorHeightInPx(int normalIndicatorHeightInPx) {
		this.normalIndicatorHeightInPx = normalIndicatorHeightInPx;
	}

	public int getNormalIndicatorWidthInDp() {
		return normalIndicatorWidthInDp;
	}

	public void setNormalIndicatorWidthInDp(int normalIndicatorWidthInDp) {
		this.normalIndicatorWidthInDp = normalIndicatorWidthInDp;
	}

	public int getNormalIndicatorWidthInPx() {
		return normalIndicatorWidthInPx;
	}

	public void setNormalIndicatorWidthInPx(int normalIndicatorWidthInPx) {
		this.normalIndicatorWidthInPx = normalIndicatorWidthInPx;
	}
}
