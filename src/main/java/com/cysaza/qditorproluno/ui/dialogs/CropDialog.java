/*
 * Lets the user rotate a frame taken from a FileMovieClip in 90-degree steps and writes the
 * rotation back to the clip. When the clip's angle plus the added rotation is not a multiple of
 * 180 degrees, it also places a fixed-ratio crop box over the frame. onCreate binds the views and
 * loads the frame, and rotate re-renders from the untouched source bitmap. layoutCropBox builds
 * the box and computes cropBounds, which moveCropBox and resizeCropBox use as limits. Touches on
 * the box and its handle reach onMoveTouch and onScaleTouch, which share downX/downY. The back
 * button calls applyCrop, which turns the marquee position into edge fractions, then frees the
 * bitmaps.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.audio.BitmapUtils;

/**
 * allows moving/resizing the crop window
 * 
 * also allows rotating the image
 * 
 * press back to close the dialog and apply the changes
 */

public class CropDialog extends BaseDialog implements View.OnClickListener {
	FileMovieClip effect;
	ImageView cropImage;
	FrameLayout container;

	/**
	 * Null whenever no box is shown; removeCropBox and applyCrop test these references for that.
	 */
	RelativeLayout cropBox = null;
	View marquee = null;
	ImageView scaleHandle = null;
	final double ratio43 = 0.75, ratio169 = 0.5625; // height / width
	boolean wideSelected; // 16:9 when true, else 4:3
	/**
	 * Horizontal inset, in pixels, of the marquee inside cropBox; cropBounds is widened by it so
	 * the marquee, not the box, meets the picture edge.
	 */
	int cropMargin = 16;
	/**
	 * cropMargin scaled by the selected ratio in layoutCropBox, e.g. 16 * 0.75 = 12 for 4:3.
	 */
	int verticalMargin = 0;
	Bitmap sourceBitmap, rotatedBitmap = null;
	boolean cropShown = false;
	double aspectRatio; // short side / long side of the frame
	/**
	 * rotationDegrees is the user's added rotation, kept in [0, 360); rotation is the clip's own
	 * angle, read in loadBitmap.
	 */
	int rotationDegrees = 0, rotation;
	/**
	 * Last raw pointer position, shared by the move and scale gestures and reset after each move
	 * so each delta is incremental.
	 */
	int downX;
	int downY;
	Matrix rotateMatrix = new Matrix();
	Rect cropBounds = new Rect(); // limits of crop box for current
									// rotation

	public CropDialog(Context context, FileMovieClip fileEffect) {
		super(context);
		this.effect = fileEffect;
	}

	private void showRatioMenu(View view) {
		new CropRatioDialog(this, context).showAnchoredTo(view);
	}

	private void moveCropBox(View view, int x, int y) {
		// Deltas use screen coordinates, so they don't shift as the box moves under the finger.
		int px = x - downX;
		int py = y - downY;

		int left = view.getLeft();
		int top = view.getTop();
		int right = view.getRight();
		int bottom = view.getBottom();

		left += px;
		top += py;
		right += px;
		bottom += py;

		// out of bounds checks
		if (left < cropBounds.left) {
			left = cropBounds.left;
		}
		if (top < cropBounds.top) {
			top = cropBounds.top;
		}

		// Overshooting the right edge pins the box against it: with bounds right 420 and width
		// 300, left becomes 120.
		if (right > cropBounds.right) {
			left = cropBounds.right - view.getWidth();
		}
		if (bottom > cropBounds.bottom) {
			top = cropBounds.bottom - view.getHeight();
		}

		// The size is kept and only the position changes, through layout() rather than layout
		// params.
		view.layout(left, top, left + view.getWidth(), top + view.getHeight());
	}

	/** called when the crop position changes */
	final void onMoveTouch(View view, MotionEvent event) {
		int pointerX = (int) event.getRawX();
		int pointerY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = pointerX;
			downY = pointerY;
			break;
		case MotionEvent.ACTION_MOVE:
			moveCropBox(view, pointerX, pointerY);
			downX = pointerX;
			downY = pointerY;
		case MotionEvent.ACTION_UP: // nothing to do
		default:
			break;
		}
	}

	private void rotate(boolean right) {
		// Nothing to rotate when no frame could be extracted.
		if (sourceBitmap == null)
			return;
		if (right)
			rotationDegrees += 90;
		else
			rotationDegrees -= 90;

		// Keeps the angle in [0, 360): 270 + 90 gives 0, and 0 - 90 gives 270.
		if (rotationDegrees >= 360)
			rotationDegrees = rotationDegrees % 360;
		if (rotationDegrees < 0)
			rotationDegrees += 360;

		try {
			rotateMatrix.reset();
			// The total angle is applied to sourceBitmap each time, so rotations don't compound on
			// an already rotated copy.
			rotateMatrix.postRotate(rotationDegrees);
			// Detaches the old rotated bitmap from the view before it is recycled.
			cropImage.setImageBitmap(null);
			BitmapUtils.recycle(rotatedBitmap);
			rotatedBitmap = null;
			rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
					sourceBitmap.getWidth(), sourceBitmap.getHeight(),
					rotateMatrix, true);
			cropImage.setImageBitmap(rotatedBitmap);
		} catch (OutOfMemoryError e) {
			Log.e("CropDlg", "rotateView", e);
		}

		// The box depends on the new orientation, so it is rebuilt or removed only if one has been
		// shown.
		if (cropShown)
			layoutCropBox();
	}

	private void bindViews() {
		cropImage = (ImageView) findViewById(ViewIds.imageView);
		container = (FrameLayout) findViewById(ViewIds.container);
		findViewById(ViewIds.btnBack).setOnClickListener(this);
		findViewById(ViewIds.btnCropRatio).setOnClickListener(this);
		findViewById(ViewIds.btnRotateLeft).setOnClickListener(this);
		findViewById(ViewIds.btnRotateRight).setOnClickListener(this);
	}

	/**
	 * Left and top stay fixed; the handle at the bottom-right drags the right and bottom edges.
	 */
	private void resizeCropBox(View view, int x, int y) {
		int left = cropBox.getLeft();
		int top = cropBox.getTop();
		int right = cropBox.getRight();
		int bottom = cropBox.getBottom();
		// This local is the selected crop ratio (height / width), not the frame's aspectRatio
		// field.
		double aspectRatio = getAspectRatio();
		int dx = x - downX;
		int dy = y - downY;

		// snap to larger delta to preserve ratio
		if (dx > (int) (dy / aspectRatio)) {
			// For 4:3 (0.75), dx=30 and dy=15 compare 30 with 20, so the width grows by 30 and the
			// height follows as 0.75 times the width.
			right += dx;
			if (right > cropBounds.right)
				right = cropBounds.right; // move right border to max
			bottom = top + (int) (aspectRatio * (right - left));
			if (bottom > cropBounds.bottom) { // out of bounds
				bottom = cropBounds.bottom; // move bottom border to max
				// The width is recomputed from the clamped height so the ratio holds.
				right = left + (int) ((bottom - top) / aspectRatio);
			}
		} else { // dy > dx
			bottom += dy;
			if (bottom > cropBounds.bottom)
				bottom = cropBounds.bottom; // move bottom border to max
			right = left + (int) ((bottom - top) / aspectRatio);
			if (right > cropBounds.right) {
				right = cropBounds.right; // move right border to max
				bottom = top + (int) (aspectRatio * (right - left));
			}
		}

		if (right - left < 200) return;  // scaling too small
		// A box that would still extend past any bound is left unchanged.
		if (cropBounds.contains(left, top, right, bottom)) {
			setCropBoxRect(left, top, right, bottom);
		}
	}

	final void onScaleTouch(View view, MotionEvent event) {
		int pointerX = (int) event.getRawX();
		int pointerY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Shows the handle as pressed during the drag; ACTION_UP clears it.
			view.setPressed(true);
			downX = pointerX;
			downY = pointerY;
			break;
		case MotionEvent.ACTION_MOVE:
			resizeCropBox(view, pointerX, pointerY);
			downX = pointerX;
			downY = pointerY;
			break;
		case MotionEvent.ACTION_UP:
			view.setPressed(false);
		default:
			break;
		}
	}

	private void loadBitmap() {
		// When no frame is returned, the ratio, rotation and image are not set.
		sourceBitmap = effect.extractVideoFrame();
		if (sourceBitmap != null) {
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();
			rotation = effect.rotateAngle;

			// Swaps so that width is the longer side, making aspectRatio short over long:
			// 1080x1920 and 1920x1080 both give 0.5625.
			if (height > width) {
				width = sourceBitmap.getHeight();
				height = sourceBitmap.getWidth();
			}

			cropImage.setImageBitmap(sourceBitmap);
			aspectRatio = (float) (1.0 * height / width);
		}
	}

	private void releaseBitmaps() {
		cropImage.setImageBitmap(null);
		// The view releases its bitmap before both bitmaps are recycled.
		BitmapUtils.recycle(rotatedBitmap);
		BitmapUtils.recycle(sourceBitmap);
	}

	/** add/resize the crop box according to options */
	final void layoutCropBox() {
		// Starts from a clean container so repeated calls don't stack boxes; when the test below
		// fails, the box stays removed.
		removeCropBox();
		if ((rotation + rotationDegrees) % 180 != 0) {// only when vertical video
			Context context = getContext();
			double aspectRatio = getAspectRatio();
			int containerWidth = container.getWidth();
			int containerHeight = container.getHeight();

			// Sized from the frame's on-screen width plus both margins: container height 1000 and
			// frame ratio 0.5625 give width 594, and height int(594 * 0.75) = 445 for 4:3.
			int width = (int) (containerHeight * this.aspectRatio + cropMargin * 2);
			int height = (int) (width * aspectRatio);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width, height);
			// Centered in the container.
			params.leftMargin = (containerWidth - width) / 2;
			params.topMargin = (container.getHeight() - height) / 2;

			cropBox = new RelativeLayout(context);
			cropBox.setOnTouchListener(new CropMoveTouchListener(this));
			container.addView(cropBox, params);

			// marquee
			marquee = new View(context);
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Vertical inset scaled by the crop ratio: 12 for 4:3, or 9 for 16:9.
			verticalMargin = (int) (cropMargin * aspectRatio);
			viewParams.leftMargin = viewParams.rightMargin = cropMargin;
			viewParams.topMargin = viewParams.bottomMargin = verticalMargin;
			marquee.setBackgroundResource(DrawableRes.crop_marquee);

			cropBox.addView(marquee, viewParams);

			// scaling handle
			scaleHandle = new ImageView(context);
			// A 50x50 pixel handle pinned to the box's bottom-right corner.
			RelativeLayout.LayoutParams scaleParams = new RelativeLayout.LayoutParams(
					50, 50);
			scaleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			scaleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			scaleHandle.setClickable(true);
			scaleHandle.setBackgroundResource(DrawableRes.btn_crop_scale);
			scaleHandle.setOnTouchListener(new CropScaleTouchListener(this));
			cropBox.addView(scaleHandle, scaleParams);

			cropShown = true;

			double ratio;
			// Within this block the test is true, so ratio is the long-over-short value, e.g. 1 /
			// 0.5625 ≈ 1.778.
			if ((rotation + rotationDegrees) % 180 != 0) {
				ratio = 1.0 / this.aspectRatio; // invert for vertical videos
			} else {
				ratio = this.aspectRatio;
			}

			// A frame taller than 4:3 fills the container height and is centered across: with
			// height 1000 and ratio 1.778, w = 562 and left = (containerWidth - 562) / 2.
			if (ratio > ratio43) {
				int w = (int) (containerHeight / ratio);
				cropBounds.top = 0;
				cropBounds.bottom = containerHeight;
				cropBounds.left = (containerWidth - w) / 2;
				cropBounds.right = cropBounds.left + w;
			} else if (this.aspectRatio < ratio43) {
				// Otherwise the frame fills the width, with height equal to ratio times width,
				// centered vertically.
				int h = (int) (ratio * containerWidth);
				cropBounds.left = 0;
				cropBounds.right = containerWidth;
				cropBounds.top = (containerHeight - h) / 2;
				cropBounds.bottom = cropBounds.top + h;
			} else {
				cropBounds.left = 0;
				cropBounds.right = containerWidth;
				cropBounds.top = 0;
				cropBounds.bottom = containerHeight;
			}

			cropBounds.left -= cropMargin; // don't allow to go outside the pic
			cropBounds.top -= verticalMargin;
			cropBounds.right += cropMargin;
			cropBounds.bottom += verticalMargin;
		}
	}

	private void removeCropBox() {
		// Clearing both references marks that no box is shown; scaleHandle goes with the removed
		// cropBox.
		if (cropBox != null && marquee != null) {
			cropBox.removeView(marquee);
			container.removeView(cropBox);
			cropBox = null;
			marquee = null;
		}
	}

	/**
	 * @return height / width of the selected crop ratio
	 */
	private double getAspectRatio() {
		double aspectRatio = wideSelected ? ratio169 : ratio43;
		return aspectRatio;
	}

	/**
	 * apply the crop to the effect
	 */
	void applyCrop() {
		// Adds the user's rotation to the clip's angle modulo 360: 270 + 180 = 450 becomes 90.
		effect.rotateAngle += rotationDegrees;
		effect.rotateAngle %= 360;
		// Without a shown box, only the rotation is written.
		if (marquee != null) {
			// The picture area in container coordinates: cropBounds without the margins it was
			// widened by.
			Rect rect = new Rect();
			rect.left = cropBounds.left + cropMargin;
			rect.right = cropBounds.right - cropMargin;
			rect.top = cropBounds.top + verticalMargin;
			rect.bottom = cropBounds.bottom - verticalMargin;

			Rect hitRect = new Rect();
			// The marquee area: the box's current bounds in its parent, minus the same margins.
			cropBox.getHitRect(hitRect);
			hitRect.left += cropMargin;
			hitRect.right -= cropMargin;
			hitRect.top += verticalMargin;
			hitRect.bottom -= verticalMargin;

			float left = 0, top = 0, right = 0, bottom = 0;

			// adjust offsets for effect's rotation
			float rw = rect.width();
			float rh = rect.height();

			switch (effect.rotateAngle) {
			case 0:
				// Each value is an inset fraction of the picture, measured from one edge: a
				// 562-wide picture starting at 219 with the marquee at 300 gives left = 81 / 562 ≈
				// 0.144.
				left = (hitRect.left - rect.left) / rw;
				right = (rect.right - hitRect.right) / rw;
				top = (hitRect.top - rect.top) / rh;
				bottom = (rect.bottom - hitRect.bottom) / rh;
				break;
			case 90:
				// For rotated clips, the screen insets are mapped back onto the edges of the
				// unrotated frame.
				left = (hitRect.top - rect.top) / rh;
				right = (rect.bottom - hitRect.bottom) / rh;
				top = (rect.right - hitRect.right) / rw;
				bottom = (hitRect.left - rect.left) / rw;
				break;
			case 180:
				left = (rect.right - hitRect.right) / rw;
				right = (hitRect.left - rect.left) / rw;
				top = (rect.bottom - hitRect.bottom) / rh;
				bottom = (hitRect.top - rect.top) / rh;
				break;
			case 270:
				left = (rect.bottom - hitRect.bottom) / rh;
				right = (hitRect.top - rect.top) / rh;
				top = (hitRect.left - rect.left) / rw;
				bottom = (rect.right - hitRect.right) / rw;
				break;
			// Angles other than these four leave all insets at 0, giving the full frame (0, 0, 1,
			// 1).
			default:
				break;
			}
			// The right and bottom insets become far-edge coordinates for setCrop.
			effect.setCrop(left, top, 1.0f - right, 1.0f - bottom);
		}
	}

	public void onVisibilityChanged(int visibility) {
		// rebuild the crop box after a delay
		if (cropShown) {
			// The box is removed now and rebuilt by CropRedrawTask 1000 ms later; cropShown stays
			// true, so every such call repeats this.
			removeCropBox();
			cropImage.postDelayed(new CropRedrawTask(this), 1000);
		}
	}

	/** move crop box to left,top,right,bottom */
	void setCropBoxRect(int left, int top, int right, int bottom) {
		// Converts edge coordinates into a size and margins relative to the container.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cropBox
				.getLayoutParams();
		params.width = right - left;
		params.height = bottom - top;
		params.leftMargin = left;
		params.topMargin = top;
		cropBox.setLayoutParams(params);
		cropBox.requestLayout();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Within this class, closing through back is the only path that writes rotation and crop
		// to the clip.
		if (ViewIds.btnBack == id) {
			applyCrop();
			releaseBitmaps();
			cancel();
		} else if (ViewIds.btnCropRatio == id)
			showRatioMenu(view);
		else if (ViewIds.btnCrop169 == id) {
			// The 16:9 and 4:3 ids belong to buttons in the CropRatioDialog layout, not to views
			// bound in bindViews; choosing one rebuilds the box at the new ratio.
			wideSelected = true;
			layoutCropBox();
		} else if (ViewIds.btnCrop43 == id) {
			wideSelected = false;
			layoutCropBox();
		} else if (ViewIds.btnRotateLeft == id)
			rotate(false);
		else if (ViewIds.btnRotateRight == id)
			rotate(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view comes first, then bindViews, then loadBitmap, which needs cropImage. No
		// box is built here: within this class, layoutCropBox runs from the ratio choices, from
		// rotate once a box was shown, and from CropRedrawTask.
		setContentView(Layouts.dialog_crop);
		bindViews();
		loadBitmap();
	}

}
