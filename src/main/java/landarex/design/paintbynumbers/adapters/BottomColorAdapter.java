/*
 * Shows each color number of the picture as a circular progress view, one per CellColor, where the
 * ring's value is the filled cells against the total cells. Tapping a circle stores its number in
 * the static LuyenProView.chooseNumer, redraws the image view and sends payload 1 to every item.
 * The payload bind then only animates progress and rescales, and the full bind sets text, tag and
 * colors.
 */
package landarex.design.paintbynumbers.adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import landarex.design.paintbynumbers.R;
import landarex.design.paintbynumbers.object.CellColor;
import landarex.design.paintbynumbers.view.LuyenProView;

public class BottomColorAdapter extends RecyclerView.Adapter<BottomColorAdapter.MyViewHolder> {
    /**
     * This is the list object the caller passed in, sorted in place by the constructor, so the
     * caller's list order changes too.
     */
    private ArrayList<CellColor> mDataset;
    private LuyenProView mImageView = null;
    private BottomColorAdapter thisClass = null;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof CircleProgressView) {
                // The tag is the cell number set in onBindViewHolder, which is why the Integer
                // cast holds.
                LuyenProView.chooseNumer = (Integer) view.getTag();
                mImageView.invalidate();
                mImageView.updateProgress();
                // Payload 1 makes RecyclerView call the three-argument onBindViewHolder, so every
                // circle updates its scale and animates its value without resetting text and
                // colors.
                thisClass.notifyItemRangeChanged(0, mDataset.size(), 1);
            }
        }
    };

    /**
     * Wraps one circle and fixes its look once at creation (text mode, bar and rim width 12, no
     * inner contour); per-item data comes in the binds.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public int color = 0;
        public CircleProgressView mTextView;

        public MyViewHolder(CircleProgressView v) {
            super(v);
            mTextView = v;
            mTextView.setTextSize(40);
            mTextView.setTextMode(TextMode.TEXT); // Can also be TextMode.PERCENT or TextMode.VALUE
            mTextView.setBarWidth(12);
            mTextView.setRimWidth(12);
            mTextView.setInnerContourSize(0);
            mTextView.setOuterContourSize(1);
        }
    }

    public BottomColorAdapter(ArrayList<CellColor> myDataset, LuyenProView imgV) {
        mDataset = myDataset;
        // Sorting needs CellColor to be Comparable; items appear in that natural order, and
        // positions given to removeItem refer to the sorted list.
        Collections.sort(mDataset);
        mImageView = imgV;
        thisClass = this;
    }

    public void removeItem(int position) {
        // Only the backing list changes; this method makes no notify call.
        mDataset.remove(position);
    }

    @Override
    public BottomColorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CircleProgressView tv = (CircleProgressView) LayoutInflater.from(parent.getContext()).inflate(R.layout.my_text_view, parent, false);
        tv.setOnClickListener(clickListener);
        return new MyViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(BottomColorAdapter.MyViewHolder holder, int position) {
        CircleProgressView mTextView = holder.mTextView;
        CellColor mCell = mDataset.get(position);
        mTextView.setText("" + mCell.getNumber());
        mTextView.setTag(mCell.getNumber());
        mTextView.setFillCircleColor(mCell.getColor());
        // Max is the cell count and value the filled count, so 30 cells with 12 filled draw 40% of
        // the ring.
        mTextView.setMaxValue(mCell.getCounter());
        mTextView.setValue(mCell.getFilled());
        // The chosen number is drawn 1.2 times larger; every other item is set back to 1 because
        // holders are reused.
        if (mCell.getNumber() == LuyenProView.chooseNumer) {
            mTextView.setScaleX(1.2f);
            mTextView.setScaleY(1.2f);

        } else {
            mTextView.setScaleX(1f);
            mTextView.setScaleY(1f);
        }
        mTextView.setTextColor(getContrastColor(mCell.getColor()));
    }

    public static int getContrastColor(int colorIntensity) {
        // Weights 299/587/114 per thousand give perceived brightness; the int division drops the
        // fraction before the value becomes double. Pure red: 299*255/1000 = 76, under 128, so
        // white text; yellow: (76245+149685)/1000 = 225, so black text.
        double y = (299 * Color.red(colorIntensity) + 587 * Color.green(colorIntensity) + 114 * Color.blue(colorIntensity)) / 1000;
        return y >= 128 ? Color.BLACK : Color.WHITE;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind; any payload, such as the 1 sent on click, runs only the
        // lighter update below.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            CircleProgressView mTextView = holder.mTextView;
            CellColor mCell = mDataset.get(position);
            // Animates from the current value to the filled count over 200 ms; text, tag and
            // colors stay from the last full bind.
            mTextView.setValueAnimated(mCell.getFilled(), 200);
            if (mCell.getNumber() == LuyenProView.chooseNumer) {
                mTextView.setScaleX(1.2f);
                mTextView.setScaleY(1.2f);

            } else {
                mTextView.setScaleX(1f);
                mTextView.setScaleY(1f);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
