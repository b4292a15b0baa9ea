// Stand-in for the CircleProgressView library (not served here): a filled circle inside a rim,
// a bar over the rim for value out of max, contours, and the text, value or percent in the
// middle as the text mode says.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextMode textMode = TextMode.PERCENT;
    private String text = "";
    private int textColor = Color.BLACK;
    private int fillCircleColor = Color.TRANSPARENT;
    private float textSize = 40, barWidth = 12, rimWidth = 12, innerContour = 1, outerContour = 1;
    private float maxValue = 100, value = 0;
    private ValueAnimator animator;

    public CircleProgressView(Context context, AttributeSet attrs) {
        // Here the attributes reach only View, while the library also reads its own styled
        // attributes from them, so settings made in layout XML have no effect with this stub.
        super(context, attrs);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setTextMode(TextMode textMode) {
        this.textMode = textMode;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setFillCircleColor(int fillCircleColor) {
        this.fillCircleColor = fillCircleColor;
        invalidate();
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public void setRimWidth(float rimWidth) {
        this.rimWidth = rimWidth;
        invalidate();
    }

    public void setInnerContourSize(float size) {
        innerContour = size;
        invalidate();
    }

    public void setOuterContourSize(float size) {
        outerContour = size;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        if (animator != null) animator.cancel();
        this.value = value;
        invalidate();
    }

    public void setValueAnimated(float target, long duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(value, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float ring = Math.max(barWidth, rimWidth);
        float radius = Math.min(cx, cy) - outerContour - ring / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillCircleColor);
        canvas.drawCircle(cx, cy, radius - ring / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(rimWidth);
        // The rim, bar and contour colours are fixed in this stub, while the library lets each of
        // them be set.
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStrokeWidth(barWidth);
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        RectF arc = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arc, -90, maxValue > 0 ? 360 * value / maxValue : 0, false, paint);
        paint.setColor(Color.DKGRAY);
        if (outerContour > 0) {
            paint.setStrokeWidth(outerContour);
            canvas.drawCircle(cx, cy, radius + ring / 2 + outerContour / 2, paint);
        }
        if (innerContour > 0) {
            paint.setStrokeWidth(innerContour);
            canvas.drawCircle(cx, cy, radius - ring / 2 - innerContour / 2, paint);
        }
        String shown = textMode == TextMode.TEXT ? text
                : textMode == TextMode.VALUE ? String.valueOf(Math.round(value))
                : Math.round(maxValue > 0 ? 100 * value / maxValue : 0) + "%";
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(shown, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
