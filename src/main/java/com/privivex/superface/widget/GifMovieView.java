/*
 * Plays an animated GIF decoded with android.graphics.Movie, taken either from a raw resource
 * named in the XML attributes or set in code. onMeasure shrinks the movie to fit the size limits
 * it is given, onLayout centres it, and onDraw takes the frame time from the uptime clock and
 * draws the movie scaled. While the movie is playing, each draw schedules the next one, so the
 * animation loops until it is paused or until the view, its window or the screen stops being
 * visible. On Honeycomb and later the view is switched to a software layer.
 */
package com.privivex.superface.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.privivex.superface.R;
import com.privivex.superface.ResourceStyleables;

public class GifMovieView extends View {
	private Movie movie;
	/**
	 * Playback position in milliseconds within one loop of the movie; it is passed to
	 * Movie.setTime before each draw.
	 */
	private int movieTime = 0;

	/**
	 * offsetX and offsetY are the top-left position, in view pixels, that centres the scaled
	 * movie; scale is the shrink factor chosen in onMeasure.
	 */
	private float offsetX, offsetY, scale;
	private int movieWidth;
	private int movieHeight;

	/**
	 * Uptime at which the current loop timing began. A value of 0 means timing has not started,
	 * and setPaused moves it so that playback resumes where it stopped.
	 */
	private long startTime;

	private int resId;

	private volatile boolean paused = false;

	/**
	 * Cleared when the view, its window or the screen is no longer visible, which stops
	 * invalidateView from scheduling further frames.
	 */
	private boolean visible = true;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void invalidateView() {
		if (visible) {
			// postInvalidateOnAnimation ties the redraw to the next display frame where that call
			// is available; older releases invalidate directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	@SuppressLint("NewApi")
	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		TypedArray array = context.obtainStyledAttributes(attrs, ResourceStyleables.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);

		// -1 means no gif attribute was given. The movie then stays null, the view measures to its
		// suggested minimum size and draws nothing.
		resId = array.getResourceId(ResourceStyleables.GifMoviewView_gif, -1);
		paused = array.getBoolean(ResourceStyleables.GifMoviewView_paused, false);

		array.recycle();

		if (resId != -1) {
			movie = Movie.decodeStream(getResources().openRawResource(resId));
		}
	}

	private void drawMovie(Canvas canvas) {
		movie.setTime(movieTime);

		// Because the canvas is scaled, the offsets are divided by scale so they land on the same
		// pixels. For example, offset 50 with scale 0.5 is drawn at 100 in the scaled space.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scale, scale);
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();
	}

	private void updateMovieTime() {
		final long now = SystemClock.uptimeMillis();

		if (startTime == 0) {
			startTime = now;
		}

		int duration = movie.duration();

		// A duration of 0 is replaced by 1000 ms so that the modulo below never divides by zero.
		if (duration == 0) {
			duration = 1000;
		}

		// Elapsed time wraps into a single loop: 2500 ms elapsed on a 1000 ms movie gives time
		// 500.
		movieTime = (int) ((now - startTime) % duration);
	}

	public Movie getMovie() {
		return movie;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!paused) {
				updateMovieTime();
				drawMovie(canvas);
				// Asking for the next frame from inside onDraw keeps the animation running. The
				// paused branch draws once and schedules nothing more.
				invalidateView();
			} else {
				drawMovie(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// movieWidth and movieHeight hold the scaled size from onMeasure. For example, a
		// 300-pixel-wide view with a 200-pixel-wide movie gives offsetX 50.
		offsetX = (getWidth() - movieWidth) / 2.0f;
		offsetY = (getHeight() - movieHeight) / 2.0f;
		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();

			float scaleH = 1f;
			float scaleW = 1f;

			// Only bounded specs limit the size. A limit smaller than the movie gives a shrink
			// ratio above 1; for example, a width of 400 in a limit of 200 gives 2.
			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				if (movieWidth > maximumWidth) {
					scaleW = (float) movieWidth / (float) maximumWidth;
				}
			}

			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				if (movieHeight > maximumHeight) {
					scaleH = (float) movieHeight / (float) maximumHeight;
				}
			}

			// The larger ratio is used so both sides fit while the aspect ratio is kept: ratios 2
			// and 1.5 give scale 0.5, so a 400x300 movie is measured as 200x150. Both ratios are
			// at least 1, so the movie is never enlarged.
			scale = 1f / Math.max(scaleW, scaleH);
			this.movieWidth = (int) (movieWidth * scale);
			this.movieHeight = (int) (movieHeight * scale);
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// A screen that is off counts as not visible, which ends the redraw loop; when the screen
		// turns on, invalidateView starts it again.
		visible = screenState == SCREEN_STATE_ON;
		invalidateView();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		invalidateView();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		invalidateView();
	}

	public void setMovie(Movie movie) {
		// requestLayout runs onMeasure and onLayout again so that scale and offsets match the new
		// movie.
		this.movie = movie;
		requestLayout();
	}

	public void setMovieResource(int movieResId) {
		this.resId = movieResId;
		movie = Movie.decodeStream(getResources().openRawResource(this.resId));
		requestLayout();
	}

	public void setMovieTime(int time) {
		// Lasts only while paused, because a playing view recomputes movieTime from the clock on
		// its next draw.
		movieTime = time;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;

		if (!paused) {
			// The start time is moved back so that elapsed time equals the paused position; a
			// movie paused at 700 ms resumes from 700 ms instead of jumping ahead.
			startTime = SystemClock.uptimeMillis() - movieTime;
		}

		invalidate();
	}
}
