package com.seldeno.homeca.common.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.ixtevan.sjkd.lsb.R;

import java.util.Collection;
import java.util.HashSet;

import unnamed.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

    /**
     * Alpha rises to fully opaque and falls back over eight frames. At the 100 ms repaint
     * interval, one pulse of the laser takes about 0.8 s.
     */
    private static final int[] laserAlphas = {0, 64, 128, 192, 255, 192, 128, 64};

    private final Paint paint;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    private int laserAlphaIndex;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;
    private Bitmap resultBitmap;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        final Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        laserAlphaIndex = 0;
        possibleResultPoints = new HashSet<>(5);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // While there is no framing rect, nothing is drawn and no delayed repaint is posted, so
        // the animation resumes only after some other invalidate.
        final Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // These four bands surround the frame and treat frame.right and frame.bottom as inclusive,
        // hence the +1. With left 100 and right 300, the right band starts at x = 301.
        canvas.drawRect( 0, 0, width, frame.top, paint);
        canvas.drawRect( 0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect( 0, frame.bottom + 1, width, height, paint);

        // Once a result bitmap is set, no delayed repaint is posted, so the laser and points stay
        // frozen until drawViewfinder clears it.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            // Draw the border of the framing rect
            paint.setColor(frameColor);
            // The border is 2 px thick and lies inside the inclusive frame edges, so it never
            // overlaps the mask.
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

            // Draw the "laser scanner" line through the middle, cycling its alpha on each frame
            paint.setColor(laserColor);
            paint.setAlpha(laserAlphas[laserAlphaIndex]);
            // Advances one step per draw and wraps modulo 8, so the index never leaves the table.
            laserAlphaIndex = (laserAlphaIndex + 1) % laserAlphas.length;
            // With top 100 and height 200, middle is 200 and the laser covers rows 199 to 201, a 3
            // px line inside the border.
            final int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

            // Points gathered since the last draw are shown large and opaque, then shown once more
            // small at half alpha, then dropped. The swap to a fresh set means points added during
            // this draw land in the next batch.
            final Collection<ResultPoint> currentPossible = possibleResultPoints;
            final Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);

                for (final ResultPoint point : currentPossible) {
                    // Result point coordinates are relative to the frame's top-left corner.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }

            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(resultPointColor);

                for (final ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only repaint the framing rect,
            // not the entire viewfinder mask.
            postInvalidateDelayed(100, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * Clears any result image and restarts the live display and its repaint cycle.
     */
    public final void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Draw a bitmap instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    public final void drawResultBitmap(final Bitmap barcode) {
        // The bitmap is drawn unscaled at the frame's top-left corner.
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * The point is shown on the next onDraw, then faded on the following one.
     */
    public final void addPossibleResultPoint(final ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
