/*
 * Draws a Vector through one matrix built from zoom and a focus point, and turns taps back into
 * picture coordinates with its inverse. Touches go first to a pinch detector, then, when no pinch
 * is running, to a gesture detector whose scroll moves the focus and whose single tap calls
 * fillAt. A fill updates the shared SvgData, the palette adapter, the progress ring and the saved
 * state in App. setVectorDataCache must run before setProgressView, updateProgress or showHint,
 * which read the vector without a check; touches and drawing are skipped until then.
 */
package landarex.design.paintbynumbers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;

import at.grabner.circleprogress.CircleProgressView;

import com.richpath.RichPath;
import com.richpath.model.Vector;

import java.util.ArrayList;
import java.util.Collection;

import landarex.design.paintbynumbers.App;
import landarex.design.paintbynumbers.MainActivity;
import landarex.design.paintbynumbers.adapters.BottomColorAdapter;
import landarex.design.paintbynumbers.object.CellColor;
import landarex.design.paintbynumbers.parser.SvgData;

/**
 * Zoomable colouring view. The picture is fitted to the view, then zoomed around a focus point.
 * A tap on an unfilled block of the chosen number fills it and saves the progress.
 */
public class LuyenProView extends View {
    /**
     * Static, so one value is shared by all instances and outlives any single view.
     */
    public static int chooseNumer = 0;
    private Vector vector = null;
    private SvgData svgData = null;
    private BottomColorAdapter adapterController = null;
    private Button backButton = null;
    private CircleProgressView progressView = null;
    private String path = "";
    private int pos = 0;
    private boolean viewOnly = false;
    /**
     * Both default to 1, so until the setters run, clampZoom holds every pinch and hint at the
     * fitted size.
     */
    private float minZoom = 1.0f, maxZoom = 1.0f;
    // Zoom over the fitted size, and the picture point at the view's centre, as fractions of the
    // picture's width and height.
    private float zoom = 1.0f, focusX = 0.5f, focusY = 0.5f;
    private RichPath hintPath = null;
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public LuyenProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the finger's travel since the last event in view pixels, positive when
                // moving left; dividing by scale and picture size turns it into a focus fraction.
                // Example: scale 2 and width 100, a 50 px drag moves focusX by 50 / 200 = 0.25.
                // The clamp keeps the centred point inside the picture.
                float scale = getScale();
                focusX = Math.max(0, Math.min(1, focusX + dx / (scale * vector.getWidth())));
                focusY = Math.max(0, Math.min(1, focusY + dy / (scale * vector.getHeight())));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With viewOnly the tap is still consumed but fills nothing.
                if (!viewOnly) {
                    fillAt(e.getX(), e.getY());
                }
                return true;
            }
        });
        // Quick taps on neighbouring blocks each fill one: none counts as a double tap.
        gestureDetector.setOnDoubleTapListener(null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The picture point under the fingers stays there.
                float[] point = toPicture(detector.getFocusX(), detector.getFocusY());
                // point was read with the old zoom; after the change, the focus is solved from
                // viewX = (pictureX - focusX * W) * scale + width / 2. Unlike onScroll, the result
                // is not clamped to 0..1.
                zoom = clampZoom(zoom * detector.getScaleFactor());
                float scale = getScale();
                focusX = (point[0] - (detector.getFocusX() - getWidth() / 2f) / scale) / vector.getWidth();
                focusY = (point[1] - (detector.getFocusY() - getHeight() / 2f) / scale) / vector.getHeight();
                invalidate();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    /**
     * Shows the picture at scale times its fitted size, with the point at (focusX, focusY), as
     * fractions of the picture, at the centre.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        // Stored as given, with no clampZoom and no range check on the focus; showHint clamps
        // before calling.
        this.zoom = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        invalidate();
    }

    /**
     * Marks the blocks saved as filled and sizes MainActivity.colorLayer to the picture.
     */
    public void setVectorDataCache(Vector vector, SvgData svgData) {
        this.vector = vector;
        this.svgData = svgData;
        // Matching is by path name against the values of the saved map, not its keys.
        Collection<String> filled = svgData.getListPathFilled().values();
        for (RichPath richPath : vector.paths) {
            if (filled.contains(richPath.getName())) {
                richPath.setFilled();
            }
        }
        // The casts truncate, so a picture 99.6 units wide gives a 99-pixel bitmap; under 1 unit
        // in either direction, createBitmap throws.
        MainActivity.colorLayer = Bitmap.createBitmap((int) vector.getWidth(), (int) vector.getHeight(), Bitmap.Config.ARGB_8888);
        invalidate();
    }

    public void setChooseNumer(int number) {
        chooseNumer = number;
        invalidate();
    }

    public void setAdapterController(BottomColorAdapter adapterController) {
        this.adapterController = adapterController;
    }

    public void setPathPos(String path, int pos) {
        this.path = path;
        this.pos = pos;
    }

    public void setBackButton(Button backButton) {
        this.backButton = backButton;
    }

    public void setProgressView(CircleProgressView progressView) {
        this.progressView = progressView;
        // Runs at once, so setVectorDataCache must already have been called.
        updateProgress();
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    /**
     * The ring shows the filled blocks out of all blocks.
     */
    public void updateProgress() {
        int total = 0;
        int filled = 0;
        for (RichPath richPath : vector.paths) {
            // Only "block" paths count, and every path needs a group name, since equals is called
            // on it. Example: 4 blocks with 1 filled set the ring to 1 of 4.
            if (richPath.getGroupName().equals("block")) {
                total++;
                if (richPath.isFill()) filled++;
            }
        }
        progressView.setMaxValue(total);
        progressView.setValue(filled);
    }

    /**
     * Brings an unfilled block of the chosen number to the centre, zoomed in, and marks it.
     */
    public void showHint() {
        // Takes the first match in list order; with none, zoom, focus and hintPath stay as they
        // were.
        for (RichPath richPath : vector.paths) {
            if (richPath.getGroupName().equals("block") && !richPath.isFill() && richPath.getNumber() == chooseNumer) {
                hintPath = richPath;
                richPath.computeBounds(bounds, true);
                // The smaller picture-to-block ratio is the zoom at which the block would fill the
                // fitted picture along one side; halving it leaves room around it. Example: a 100
                // x 100 picture and a 20 x 10 block give min(5, 10) / 2 = 2.5, then clamped.
                setZoom(clampZoom(Math.min(vector.getWidth() / bounds.width(), vector.getHeight() / bounds.height()) / 2),
                        bounds.centerX() / vector.getWidth(), bounds.centerY() / vector.getHeight());
                return;
            }
        }
    }

    private float clampZoom(float scale) {
        // minZoom is applied last, so it wins if it exceeds maxZoom. Example: with range 1..4, 6
        // becomes 4 and 0.5 becomes 1.
        return Math.max(minZoom, Math.min(maxZoom, scale));
    }

    private float getScale() {
        // Fitted scale times zoom. Example: a 1080 x 1920 view and a 100 x 100 picture fit at
        // min(10.8, 19.2) = 10.8, so zoom 2 draws 21.6 pixels per picture unit.
        return zoom * Math.min(getWidth() / vector.getWidth(), getHeight() / vector.getHeight());
    }

    private Matrix getPictureMatrix() {
        float scale = getScale();
        // Order matters: move the focus point to the origin, scale around it, then move it to the
        // view centre. The one matrix field is reused, so a returned matrix changes on the next
        // call.
        matrix.setTranslate(-focusX * vector.getWidth(), -focusY * vector.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        return matrix;
    }

    private float[] toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // Undoes both translations and the scale. Example: a 1000 x 1000 view, a 100 x 100
        // picture, zoom 1 and focus 0.5 map view (750, 250) to picture (75, 25).
        getPictureMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    /**
     * Fills the topmost block under the tap when it is unfilled and carries the chosen number.
     * A colour whose blocks are all filled leaves the palette; with the palette empty the
     * picture is finished and the play screen closes.
     */
    private void fillAt(float x, float y) {
        float[] point = toPicture(x, y);
        RichPath target = null;
        // No break: the last match wins, and later paths draw over earlier ones, so this finds the
        // topmost block. Line paths are never targets.
        for (RichPath richPath : vector.paths) {
            if (richPath.getGroupName().equals("block") && contains(richPath, point[0], point[1])) {
                target = richPath;
            }
        }
        // A tap on empty space, on a filled block or on another number changes nothing and saves
        // nothing.
        if (target == null || target.isFill() || target.getNumber() != chooseNumer) {
            return;
        }
        target.setFilled();
        svgData.addFilledPath(target.getName());
        ArrayList<CellColor> cells = svgData.getListColorCell();
        for (int i = 0; i < cells.size(); i++) {
            CellColor cell = cells.get(i);
            // Once this palette entry's filled count reaches its counter, every block of its
            // number is done.
            if (cell.getNumber() == target.getNumber()) {
                cell.setFilled();
                if (cell.getFilled() >= cell.getCounter()) {
                    // cells is read again after removeItem, and the saved palette shrinks with it,
                    // so the next choice and the finish check see the list after removal. The new
                    // choice is the entry that moved into index i, or the new last one when i was
                    // the end. Example: removing index 0 of three picks the former second colour.
                    adapterController.removeItem(i);
                    adapterController.notifyItemRemoved(i);
                    if (!cells.isEmpty()) {
                        setChooseNumer(cells.get(Math.min(i, cells.size() - 1)).getNumber());
                    }
                }
                break;
            }
        }
        // Every remaining entry is refreshed, since the chosen number may have moved; payload 1 is
        // passed to the adapter.
        adapterController.notifyItemRangeChanged(0, cells.size(), 1);
        // Progress and the save follow each fill, so leaving at any point keeps what was filled.
        updateProgress();
        ((App) getContext().getApplicationContext()).saveSvgData(svgData);
        invalidate();
        if (cells.isEmpty()) {
            // The back button closes the play screen, so it must have been set by now.
            backButton.performClick();
        }
    }

    private boolean contains(RichPath richPath, float x, float y) {
        // The clip region spans the path's bounds rounded outward, so it covers the whole shape.
        // The point is truncated to whole picture units, so hits are tested in one-unit steps.
        // Example: (74.6, 25.9) is tested as (74, 25).
        richPath.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(richPath, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        return region.contains((int) x, (int) y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the view declines the touch, so the event passes on.
        if (vector == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch runs the gesture detector sees nothing, so two fingers neither scroll nor
        // tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Filled blocks in their colour; unfilled ones white, or grey for the chosen number, with a
     * thin outline and their number; line paths over all; the hinted block outlined in red.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (vector == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = getScale();
        canvas.save();
        canvas.concat(getPictureMatrix());
        outPaint.setColor(Color.GRAY);
        // The canvas is scaled by scale, so 1 / scale keeps the outline one screen pixel wide at
        // any zoom.
        outPaint.setStrokeWidth(1 / scale);
        for (RichPath richPath : vector.paths) {
            if (richPath.getGroupName().equals("block") && !richPath.isFill()) {
                fillPaint.setColor(richPath.getNumber() == chooseNumer ? Color.LTGRAY : Color.WHITE);
                canvas.drawPath(richPath, fillPaint);
                canvas.drawPath(richPath, outPaint);
                richPath.computeBounds(bounds, true);
                // Text is a third of the block's smaller side in picture units; adding a third of
                // that size to the centre lowers the baseline so digits sit near the middle.
                textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 3);
                canvas.drawText("" + richPath.getNumber(), bounds.centerX(), bounds.centerY() + textPaint.getTextSize() / 3, textPaint);
            } else {
                // Filled blocks and every line path take the path's own colour; lines come after
                // blocks in the list, so they draw on top.
                fillPaint.setColor(richPath.getFillColor());
                canvas.drawPath(richPath, fillPaint);
            }
        }
        // Once the hinted block is filled its outline is dropped, though hintPath still holds it;
        // 3 / scale gives three screen pixels.
        if (hintPath != null && !hintPath.isFill()) {
            outPaint.setColor(Color.RED);
            outPaint.setStrokeWidth(3 / scale);
            canvas.drawPath(hintPath, outPaint);
        }
        canvas.restore();
    }
}
