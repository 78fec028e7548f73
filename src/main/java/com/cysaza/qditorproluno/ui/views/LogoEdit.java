/*
 * Draws a background bitmap stretched across a 4:3 button and overlays either the bundled editor
 * logo or a user logo loaded from a file, framed by a white border drawn handlePadding pixels
 * outside it. One finger drags the logo and two fingers resize it. Both gestures edit dragRect,
 * which is the logo rectangle grown by handlePadding, and then shrink it back into logoRect. The
 * position exists twice: logoRect in pixels and normalizedRect as fractions of the view size.
 * onLayout rebuilds logoRect from normalizedRect, setLogoRect writes normalizedRect, and
 * getLogoRect copies the current pixels back into it.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.LogoManager;

public class LogoEdit extends ImageButton {
	
	public static int MODE_NONE = 0, MODE_DRAG = 1, MODE_SCALE = 2;
	
	public Handler handler;
	private int alpha;
	private boolean showKeditorLogo;
	
	/**
	 * -1 when the last touch-down missed both the logo and its frame; otherwise the hitTest
	 * result, which allows dragLogo to move the logo.
	 */
	private int hitRegion;
	private Bitmap keditorBitmap;
	private Bitmap defaultBitmap, tempBitmap, logoBitmap;
	private Rect logoRect = new Rect();
	private Rect bounds = null;
	private Rect dragRect = new Rect();
	private Point dragOffset = new Point();
	/**
	 * Pixel width of the frame band: it is the stroke width, the extra touch margin, and the gap
	 * between dragRect and logoRect.
	 */
	int handlePadding;
	int handleSize;
	int handleInset;
	
	/**
	 * Also the object getLogoRect returns, so a caller holding it sees later updates.
	 */
	private RectF normalizedRect = new RectF();
	
	public String logoPath = "";
	
	private int mode = MODE_NONE;
	private int scaleEdge = 0;
	
	/**
	 * startSpan is replaced after each resize step, so each move scales relative to the previous
	 * one rather than to the first touch.
	 */
	private float startSpan = 0, currentSpan = 0;

	public LogoEdit(Context context) {
		super(context);
		init();
	}
	
	public LogoEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Keeps the given Rect itself, not a copy.
	 */
	private void setDisplayRect(Rect r) {
		logoRect = r;

		invalidate();
	}
	
	/*
	 * 	Calculate the distance between the two touch points
	 */
	private float fingerSpacing(MotionEvent ev) {
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private void init() {
		defaultBitmap = tempBitmap = logoBitmap = null;
		showKeditorLogo = false;

		handlePadding = 3;
		handleSize = 4;
		handleInset = handleSize - handlePadding;
		
		handler = new InvalidateHandler(this);
		
	}
	
	/**
	 * Returns 0 inside logoRect, 9 in the handlePadding-wide band around it and -1 elsewhere. For
	 * example, with logoRect (10,10,50,50) and padding 3, the point (8,30) misses the logo but
	 * lies in (7,7,53,53), giving 9. Rect.contains excludes the right and bottom edges.
	 */
	public int hitTest(Point p) {

		int resizeHandleX = 0, resizeHandleY = 0;
		int logoWidth, logoHeight;
		
		resizeHandleX = logoRect.left;
		resizeHandleY = logoRect.top;
		logoWidth = logoRect.width();
		logoHeight = logoRect.height();

		Rect r;
		
		r = new Rect(resizeHandleX, resizeHandleY, resizeHandleX + logoWidth, resizeHandleY + logoHeight);
		
		if (r.contains(p.x, p.y)) {
			return 0;
		}

		else {

			r = new Rect(resizeHandleX - handlePadding, resizeHandleY - handlePadding, 
					resizeHandleX - handlePadding + logoWidth + handlePadding * 2, resizeHandleY - handlePadding + logoHeight + handlePadding * 2);
			
			if (r.contains(p.x, p.y))
				return 9;

			else
				return -1;
		}
		
	}
	
	/*
	 * Returns 0 if scaling vertically, 1 if horizontally, and 2 if diagonally
	 */
	public int scaleDirection(MotionEvent event) {
		// For example, dx 10 and dy 30 gives 20 <= 30, so vertical. dx 30 and dy 20 is diagonal,
		// because neither distance is at least twice the other.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		float absx = Math.abs(dx);
		float absy = Math.abs(dy);

		if (absx * 2 <= absy) return 0; // Vertical
		else if (absy * 2 <= absx) return 1; // Horizontal
		else return 2; // Diagonal
	}
	
	/**
	 * Unlike releaseBitmaps, this also recycles the editor logo and drops logoRect, bounds,
	 * dragRect and dragOffset.
	 */
	public void releaseAll() {
		
		BitmapUtils.recycle(defaultBitmap);
		defaultBitmap = null;
		BitmapUtils.recycle(tempBitmap);
		tempBitmap = null;
		BitmapUtils.recycle(logoBitmap);
		logoBitmap = null;
		BitmapUtils.recycle(keditorBitmap);
		keditorBitmap = null;
		
		logoRect = null;
		bounds = null;
		dragRect = null;
		dragOffset = null;
		
	}
	
	/**
	 * Works as transparency: onDraw paints the logo with 255 - alpha, so 0 is opaque and 255 is
	 * invisible. The frame is not affected.
	 */
	public void setLogoAlpha(int alpha) {
		this.alpha = alpha;
		invalidate();
	}

	/**
	 * dragOffset is the touch point relative to dragRect's top-left. For example, logoRect
	 * (10,10,50,50), padding 3 and a touch at (20,20) give dragRect (7,7,53,53) and offset
	 * (13,13). The offset is set only on a hit, matching the hitRegion check in dragLogo.
	 */
	public void beginDrag(int margin, Point p) {
		
		hitRegion = hitTest(p);
		dragRect = new Rect(logoRect.left - handlePadding, logoRect.top - handlePadding, logoRect.right + handlePadding, logoRect.bottom + handlePadding);

		if (hitRegion != -1) {
			dragOffset.x = p.x - logoRect.left + handlePadding;
			dragOffset.y = p.y - logoRect.top + handlePadding;
		}

	}

	/**
	 * An empty path clears the logo. The file is decoded scaled to the view size, or with 1280 and
	 * 0 before the view has a size. The old bitmap is recycled only after the new one has loaded.
	 */
	public void setLogoPath(String path) {
		Bitmap bitmap = null;
		if (!path.isEmpty()) {
		
			int width = getWidth();
			int height = getHeight();
			if (width > 0 && height > 0) {
				bitmap = BitmapUtils.loadScaled(path, width, height);
			}
			else {
				bitmap = BitmapUtils.loadScaled(path, 1280, 0);
			}
		}
		
		logoPath = path;
		BitmapUtils.recycle(logoBitmap);
		logoBitmap = bitmap;
		
		invalidate();

	}

	public void setShowKeditorLogo(boolean showKeditorLogo) {
		this.showKeditorLogo = showKeditorLogo;
		invalidate();
	}

	/**
	 * Sets alpha to 255, which onDraw's 255 - alpha turns into a fully transparent logo until
	 * setLogoAlpha is called. The user logo is released, and the 10,10,50,50 rectangle lasts only
	 * until the next onLayout.
	 */
	public void reset() {
		releaseBitmaps();
		showKeditorLogo = false;
		alpha = 255;
		hitRegion = -1;
		
		Resources res = getResources();
		defaultBitmap = BitmapUtils.decodeResource(res, DrawableRes.def_option_logo);
		keditorBitmap = BitmapUtils.decodeResource(res, DrawableRes.keditor_logo);
		setDisplayRect(new Rect(10, 10, 50, 50));
	}
	
	/**
	 * Moves dragRect so the touch keeps its offset, then shrinks it by handlePadding into
	 * logoRect. Right and bottom are set first because they read width() and height(), which
	 * change once left and top move. Continuing the beginDrag example, moving to (30,25) gives
	 * dragRect (17,12,63,58) and logoRect (20,15,60,55).
	 */
	public void dragLogo(int margin, Point p) {
		if (hitRegion != -1) {
			dragRect.right = p.x - dragOffset.x + dragRect.width();
			dragRect.bottom = p.y - dragOffset.y + dragRect.height();
			dragRect.left = p.x - dragOffset.x;
			dragRect.top = p.y - dragOffset.y;

			Rect r = new Rect(dragRect.left + handlePadding, dragRect.top + handlePadding,
							dragRect.right - handlePadding, dragRect.bottom - handlePadding);
			setDisplayRect(r);
		}
	}
	
	/**
	 * Keeps the editor logo bitmap and every rectangle.
	 */
	public void releaseBitmaps() {
		BitmapUtils.recycle(defaultBitmap);
		defaultBitmap = null;
		BitmapUtils.recycle(tempBitmap);
		tempBitmap = null;
		BitmapUtils.recycle(logoBitmap);
		logoBitmap = null;
	}

	/**
	 * Does nothing before the first layout. The width fraction is logoAspect * 0.07 * 3/4 and the
	 * height fraction is 0.07; because onMeasure makes the height 3/4 of the width, the pixel
	 * width-to-height ratio equals logoAspect. For example, aspect 2 gives a width fraction of
	 * 0.105. The result applies only when a logo will be drawn and lasts until the next onLayout.
	 */
	public void updateDisplayRect() {
		
		if (bounds == null) {
			return;
		}

		// places the logo in the bottom-right corner, relative to the view bounds
		
		float keditorScaleX = (float)LogoManager.logoAspect * 0.07f * 3 / 4;
		float loadedLogoScaleX = 0.07f;
		
		RectF rawRect = new RectF(0.97f - keditorScaleX, 0.97f - loadedLogoScaleX, 0.97f, 0.97f);
		
		Rect r = new Rect(
				(int)(rawRect.left * bounds.width()),
				(int)(rawRect.top * bounds.height()),
				(int)(rawRect.right * bounds.width()),
				(int)(rawRect.bottom * bounds.height())
				);

		if (showKeditorLogo || logoBitmap != null) {
			setDisplayRect(r);
		}
	}
	
	public void clearLogo() {
		
		BitmapUtils.recycle(logoBitmap);
		logoBitmap = null;
		invalidate();
		
	}

	/**
	 * Storing the fractions in normalizedRect means the next onLayout keeps this position. Returns
	 * null before the first layout.
	 */
	public RectF getLogoRect() {
		if (bounds == null) {
			return null;
		}
		else {
			normalizedRect.set(
				(float)logoRect.left/bounds.width(), 
				(float)logoRect.top/bounds.height(),
				(float)logoRect.right/bounds.width(), 
				(float)logoRect.bottom/bounds.height()
				);
			return normalizedRect;
		}
	}
	
	/**
	 * The frame lines run handlePadding outside logoRect, roughly over the band that hitTest
	 * reports as 9.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		if (defaultBitmap != null)			
			canvas.drawBitmap(defaultBitmap, new Rect(0, 0, defaultBitmap.getWidth(), defaultBitmap.getHeight()),
					new Rect(0, 0, getWidth(), getHeight()), new Paint());
		
		Bitmap b = showKeditorLogo ? keditorBitmap : logoBitmap;

		if (b != null) {
			
			Rect r = new Rect(logoRect.left, logoRect.top, logoRect.right, logoRect.bottom);

			Paint p = new Paint();
			p.setAlpha(255 - alpha);
			canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()),
					r, p);
			
			int left = logoRect.left;
			int top = logoRect.top;
			int right = logoRect.right;
			int bottom = logoRect.bottom;

			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(handlePadding);

			canvas.drawLine(left - handlePadding, top - handlePadding, 
							right + handlePadding, top - handlePadding, paint);
			canvas.drawLine(right + handlePadding, top - handlePadding,
							right + handlePadding, bottom + handlePadding, paint);
			canvas.drawLine(right + handlePadding, bottom + handlePadding,
							left - handlePadding, bottom + handlePadding, paint);
			canvas.drawLine(left - handlePadding, bottom + handlePadding,
							left - handlePadding, top - handlePadding, paint);
			
		}
		
	}

	/**
	 * bounds is reused across layouts. logoRect is rebuilt from normalizedRect every time,
	 * replacing any rectangle set by dragging, reset or updateDisplayRect unless getLogoRect has
	 * stored it first.
	 */
	@Override
	protected void onLayout(boolean changedSize, int left, int top, int right, int bottom) {
		super.onLayout(changedSize, left, top, right, bottom);

		if (bounds != null) {
			bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
		
		else {
			bounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}

		logoRect = new Rect (
				(int)(normalizedRect.left * bounds.width()),
				(int)(normalizedRect.top * bounds.height()),
				(int)(normalizedRect.right * bounds.width()),
				(int)(normalizedRect.bottom * bounds.height())
				);
	}

	/**
	 * Derives the height from the measured width, for example 640 wide gives 480 high.
	 */
	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		super.onMeasure(wSpec, hSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 3 / 4);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean perform = true;
		
		// While saving, the event goes straight to ImageButton handling and the logo cannot move.
		if (AppConfig.isSaving) {
			perform = super.onTouchEvent(event);
		}

		else {
		
			Point p = new Point((int) event.getX(), (int) event.getY());
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					mode = MODE_DRAG;
					beginDrag(0, new Point((int) event.getX(), (int) event.getY()));
					// Only a touch on the logo or its frame stops the parent from intercepting, so
					// touches elsewhere can still scroll a parent.
					if (hitRegion != -1)
						getParent().requestDisallowInterceptTouchEvent(true);
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN: {
					// A second pointer more than 5 pixels away switches to scaling along the
					// fingers' direction. Returning here skips ImageButton handling for this
					// event.
					startSpan = fingerSpacing(event);
					if (startSpan > 5f) {
						mode = MODE_SCALE;
						scaleEdge = scaleDirection(event);
						getParent().requestDisallowInterceptTouchEvent(true);
						return perform;
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP: {
					// Lifting any pointer ends both modes, so after a resize the remaining finger
					// does not drag until the next touch-down.
					mode = MODE_NONE;
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (mode == MODE_SCALE) {
						currentSpan = fingerSpacing(event);
						
						// Opposite edges of dragRect each move by half the size change, so the
						// centre stays put. For example, height 46 and ratio 1.1 move top and
						// bottom by 2 each, giving 50. If truncation leaves opposite edges equal,
						// one edge is pushed out by a pixel.
						if (currentSpan > 5f) {
							
							// Fingers are more than 5 pixels apart
							
							float ratio = currentSpan / startSpan;
							int logoWidth = dragRect.width();
							int logoHeight = dragRect.height();
							
							if (scaleEdge == 0) {
								// Vertical
								dragRect.bottom = (int) (logoHeight/2.0f * (ratio - 1)) + dragRect.bottom;
								dragRect.top = dragRect.top - (int) ((ratio - 1) * (logoHeight/2.0f));
								if (dragRect.bottom == dragRect.top)
									dragRect.bottom += 1;
							}
							
							else if (scaleEdge == 1) {
								// Horizontal
								dragRect.right = dragRect.right + (int) (logoWidth/2.0f * (ratio - 1));
								dragRect.left = dragRect.left - (int) ((ratio - 1) * (logoWidth/2.0f));
								if (dragRect.right == dragRect.left)
									dragRect.right += 1;
							}
							
							else {
								// Diagonal
								dragRect.bottom = (int) (logoHeight/2.0f * (ratio - 1)) + dragRect.bottom;
								dragRect.top = dragRect.top - (int) (logoHeight/2.0f * (ratio - 1));
								
								if (dragRect.bottom == dragRect.top)
									dragRect.bottom += 1;
								
								dragRect.right = dragRect.right + (int) (logoWidth/2.0f * (ratio - 1));
								dragRect.left = dragRect.left - (int) ((ratio - 1) * (logoWidth/2.0f));
								
								if (dragRect.right == dragRect.left)
									dragRect.right += 1;
							}
							setDisplayRect(new Rect(dragRect.left + handlePadding, dragRect.top + handlePadding,
									dragRect.right - handlePadding, dragRect.bottom - handlePadding));
							startSpan = currentSpan;

						}
						
						break;
					}
					
					else if (mode == MODE_DRAG) {
						dragLogo(0, p);
					}
					break;
				}

			}
		
			if (perform) {
				perform = super.onTouchEvent(event);
			}
		}
		
		return perform;
		
	}

	/**
	 * Expects fractions of the view size; logoRect follows on the layout pass that requestLayout
	 * schedules.
	 */
	public void setLogoRect(RectF rect) {
		normalizedRect.set(
				(float)rect.left,
				(float)rect.top,
				(float)rect.right,
				(float)rect.bottom
				);
		
		requestLayout();

	}

}
