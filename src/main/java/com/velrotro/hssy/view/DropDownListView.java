/*
 * Touches drive the header through its states (hidden, pull, release, loading) by calling
 * setHeaderState, which sets the header's text, icons and top padding. A release past the
 * threshold, a tap on the header in its click state, or a direct call all go through onDropDown.
 * The footer button, an idle scroll to the footer, or a direct call all go through onBottom. The
 * hasMore and isOnBottomLoading flags decide how the footer looks in updateFooter. Both entry
 * points ignore repeat calls while their loading state is set.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrotro.hssychargingpole.R;

/**
 * A ListView with a pull-down header that asks for a refresh (OnDropDownListener) and a footer
 * button that asks for the next page (the bottom listener). isDropDownStyle / isOnBottomStyle
 * turn header and footer on or off; isAutoLoadOnBottom asks for the next page when the user
 * scrolls to the footer.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnDropDownListener {
		void onDropDown();
	}

	/**
	 * Hidden means the header's top padding is minus its own height, which pushes it above the
	 * list.
	 */
	protected static final int HEADER_HIDDEN = 0;
	/** Shown, "点击刷新": a failed refresh leaves the header here. */
	protected static final int HEADER_CLICK = 1;
	/**
	 * Pulled down, but by less than releaseMinDistance.
	 */
	protected static final int HEADER_PULL = 2;
	/**
	 * Pulled at least releaseMinDistance, so letting go starts a refresh.
	 */
	protected static final int HEADER_RELEASE = 3;
	/**
	 * A refresh is running; touches no longer move the header.
	 */
	protected static final int HEADER_LOADING = 4;

	private boolean isDropDownStyle;
	private boolean isOnBottomStyle;
	private boolean isAutoLoadOnBottom;

	private OnDropDownListener onDropDownListener;
	private OnClickListener onBottomListener;

	private View headerLayout;
	private TextView headerText;
	private ImageView headerImage;
	private ProgressBar headerProgressBar;
	/**
	 * Measured once in the constructor; used as the negative padding that hides the header.
	 */
	private int headerHeight;
	/**
	 * The header's top padding from its layout, restored whenever the header is fully shown.
	 */
	private int headerPadding;
	private int releaseMinDistance;
	protected int headerState = HEADER_HIDDEN;
	/**
	 * -1 means no press position is recorded yet.
	 */
	private float downY = -1;

	private View footerLayout;
	private Button footerButton;
	private ProgressBar footerProgressBar;
	private String footerNoMoreText;
	/**
	 * With isOnBottomLoading, decides whether the footer button is enabled and which text it
	 * shows.
	 */
	protected boolean hasMore = true;
	protected boolean isOnBottomLoading;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// All three attributes default to true when not set in XML.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drop_down_list_attr);
		isDropDownStyle = a.getBoolean(R.styleable.drop_down_list_attr_isDropDownStyle, true);
		isOnBottomStyle = a.getBoolean(R.styleable.drop_down_list_attr_isOnBottomStyle, true);
		isAutoLoadOnBottom = a.getBoolean(R.styleable.drop_down_list_attr_isAutoLoadOnBottom, true);
		a.recycle();
		footerNoMoreText = context.getString(R.string.drop_down_list_footer_no_more_text);
		releaseMinDistance = getResources().getDimensionPixelSize(R.dimen.drop_down_list_header_release_min_distance);

		LayoutInflater inflater = LayoutInflater.from(context);
		headerLayout = inflater.inflate(R.layout.drop_down_list_header, this, false);
		headerText = (TextView) headerLayout.findViewById(R.id.drop_down_list_header_text);
		headerImage = (ImageView) headerLayout.findViewById(R.id.drop_down_list_header_image);
		headerProgressBar = (ProgressBar) headerLayout.findViewById(R.id.drop_down_list_header_progress_bar);
		headerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (headerState == HEADER_CLICK) {
					onDropDown();
				}
			}
		});
		headerPadding = headerLayout.getPaddingTop();
		// The header is not laid out yet, so it is measured with no limits to learn its natural
		// height.
		headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerLayout.getMeasuredHeight();

		footerLayout = inflater.inflate(R.layout.drop_down_list_footer, this, false);
		footerButton = (Button) footerLayout.findViewById(R.id.drop_down_list_footer_button);
		footerProgressBar = (ProgressBar) footerLayout.findViewById(R.id.drop_down_list_footer_progress_bar);
		footerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});

		if (isDropDownStyle) {
			addHeaderView(headerLayout);
		}
		if (isOnBottomStyle) {
			addFooterView(footerLayout);
		}
		// Hides the header before the first layout and sets its default text.
		setHeaderState(HEADER_HIDDEN);
		updateFooter();
		// Registers this view as its own scroll listener for auto-loading; calling
		// setOnScrollListener later replaces it and stops the auto-load.
		super.setOnScrollListener(this);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setOnBottomListener(OnClickListener listener) {
		onBottomListener = listener;
	}

	/** Runs a refresh as a pull would: the header shows it loading and the listener is called. */
	public void onDropDown() {
		// A second call while a refresh runs does nothing, so the listener is not called twice.
		if (headerState == HEADER_LOADING || !isDropDownStyle) {
			return;
		}
		setHeaderState(HEADER_LOADING);
		if (onDropDownListener != null) {
			onDropDownListener.onDropDown();
		}
	}

	/** Asks the bottom listener for the next page, unless one is loading or none is left. */
	public void onBottom() {
		if (!isOnBottomStyle || isOnBottomLoading || !hasMore) {
			return;
		}
		// The flag is set before updateFooter so the button already shows the loading text and is
		// disabled when the listener runs.
		isOnBottomLoading = true;
		updateFooter();
		if (onBottomListener != null) {
			// The listener receives the footer button as its view.
			onBottomListener.onClick(footerButton);
		}
	}

	public void setDropDownStyle(boolean dropDownStyle) {
		// Returns early when nothing changes, so the header is never added twice or removed when
		// absent.
		if (isDropDownStyle == dropDownStyle) {
			return;
		}
		isDropDownStyle = dropDownStyle;
		if (dropDownStyle) {
			addHeaderView(headerLayout);
		} else {
			removeHeaderView(headerLayout);
		}
	}

	public void setOnBottomStyle(boolean onBottomStyle) {
		if (isOnBottomStyle == onBottomStyle) {
			return;
		}
		isOnBottomStyle = onBottomStyle;
		if (onBottomStyle) {
			addFooterView(footerLayout);
		} else {
			removeFooterView(footerLayout);
		}
	}

	public void setFooterNoMoreText(String text) {
		footerNoMoreText = text;
		updateFooter();
	}

	protected void setHeaderState(int state) {
		headerState = state;
		// The progress bar shows only while loading, and the arrow image only while pulling or
		// ready to release.
		headerProgressBar.setVisibility(state == HEADER_LOADING ? VISIBLE : GONE);
		headerImage.setVisibility(state == HEADER_PULL || state == HEADER_RELEASE ? VISIBLE : GONE);
		switch (state) {
			case HEADER_PULL:
				headerText.setText(R.string.drop_down_list_header_pull_text);
				break;
			case HEADER_RELEASE:
				headerText.setText(R.string.drop_down_list_header_release_text);
				break;
			case HEADER_LOADING:
				headerText.setText(R.string.drop_down_list_header_loading_text);
				setHeaderTopPadding(headerPadding);
				break;
			case HEADER_CLICK:
				headerText.setText(R.string.drop_down_list_header_default_text);
				setHeaderTopPadding(headerPadding);
				break;
			default:
				headerText.setText(R.string.drop_down_list_header_default_text);
				// Hidden and any unknown state push the header fully out of sight.
				setHeaderTopPadding(-headerHeight);
				break;
		}
	}

	protected void updateFooter() {
		footerProgressBar.setVisibility(isOnBottomLoading ? VISIBLE : GONE);
		// The button can be tapped only when more pages exist and none is loading. Loading text
		// takes precedence over the default text, which takes precedence over the no-more text.
		footerButton.setEnabled(hasMore && !isOnBottomLoading);
		if (isOnBottomLoading) {
			footerButton.setText(R.string.drop_down_list_footer_loading_text);
		} else if (hasMore) {
			footerButton.setText(R.string.drop_down_list_footer_default_text);
		} else {
			footerButton.setText(footerNoMoreText);
		}
	}

	private void setHeaderTopPadding(int top) {
		headerLayout.setPadding(headerLayout.getPaddingLeft(), top, headerLayout.getPaddingRight(),
				headerLayout.getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isDropDownStyle && headerState != HEADER_LOADING) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A move with no recorded press starts measuring from this move.
					if (downY < 0) {
						downY = ev.getY();
					}
					// The header moves at half the finger's speed. For example, a 120 px drag
					// gives pulled = 60; with a header height of 80 and a padding of 10, the top
					// padding becomes 60 - 80 + 10 = -10, so the header is almost fully shown.
					float pulled = (ev.getY() - downY) / 2;
					// Only a downward pull while the first row (the header) is in view moves the
					// header.
					if (getFirstVisiblePosition() == 0 && pulled > 0) {
						setHeaderState(pulled >= releaseMinDistance ? HEADER_RELEASE : HEADER_PULL);
						setHeaderTopPadding((int) pulled - headerHeight + headerPadding);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					downY = -1;
					// Letting go in release starts a refresh, and letting go in pull hides the
					// header again. A header in its click state stays as it is.
					if (headerState == HEADER_RELEASE) {
						onDropDown();
					} else if (headerState == HEADER_PULL) {
						setHeaderState(HEADER_HIDDEN);
					}
					break;
			}
		}
		// The event always reaches the ListView as well, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll by the user reaching the footer loads on its own, not the first layout.
		if (scrollState == SCROLL_STATE_IDLE && isAutoLoadOnBottom && isOnBottomStyle
				&& getLastVisiblePosition() == getCount() - 1) {
			onBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
