/*
 * Horizontal step indicator built at runtime by addItems: for each label it adds a circle, a
 * caption under it and, between circles, a connecting line, positions them with ConstraintSet, and
 * colours circles and lines by the current step. A final pass packs all circles and lines into one
 * horizontal chain across the parent.
 */
package com.daltelor.kfc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.daltelor.kfc.R;

public class StepCounter extends ConstraintLayout {
    LayoutInflater inflater;

    public StepCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.step_counter, this);
        }
    }

    public void addItems(int current, String... values) {
        // Clears everything, including the layout inflated in the constructor, so each call
        // rebuilds the indicator from scratch.
        removeAllViews();

        // Chain ids alternate circle and line: n labels give n circles and n-1 lines, so 3 labels
        // give [100, 300, 101, 301, 102]; at least one label is needed, as zero gives a negative
        // array size. Caption ids (200 + i) stay out of the chain.
        int[] ids = new int[values.length * 2 - 1];
        View prevLine = null;

        for (int i = 0; i < values.length; i++) {
            View circleView = inflater.inflate(R.layout.step_counter_circle_view, this, false);
            TextView textView = (TextView) inflater.inflate(R.layout.step_counter_text_view, this, false);

            ids[2 * i] = 100 + i;
            circleView.setId(100 + i);
            textView.setId(200 + i);

            addView(circleView);
            addView(textView);

            View line = null;

            if (i != values.length - 1) {
                line = inflater.inflate(R.layout.step_counter_line_view, this, false);
                ids[2 * i + 1] = 300 + i;
                line.setId(300 + i);
                addView(line);
            }

            // Cloned each iteration so constraints already applied to earlier views are kept when
            // this set is applied.
            ConstraintSet set = new ConstraintSet();
            set.clone(this);

            set.connect(circleView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

            // Only the first circle is pinned left and only a later last circle right; with one
            // label it is pinned left only, and no chain is built.
            if (i == 0) {
                set.connect(circleView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            } else if (i == values.length - 1) {
                set.connect(circleView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            }

            set.connect(textView.getId(), ConstraintSet.TOP, circleView.getId(), ConstraintSet.BOTTOM);
            set.connect(textView.getId(), ConstraintSet.LEFT, circleView.getId(), ConstraintSet.LEFT);
            set.connect(textView.getId(), ConstraintSet.RIGHT, circleView.getId(), ConstraintSet.RIGHT);
            set.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            if (i != values.length - 1 && line != null) {
                set.connect(line.getId(), ConstraintSet.TOP, circleView.getId(), ConstraintSet.TOP);
                set.connect(line.getId(), ConstraintSet.BOTTOM, circleView.getId(), ConstraintSet.BOTTOM);
                set.connect(line.getId(), ConstraintSet.LEFT, circleView.getId(), ConstraintSet.RIGHT);
            }

            // The previous line's right end waits until this circle exists.
            if (prevLine != null) {
                set.connect(prevLine.getId(), ConstraintSet.RIGHT, circleView.getId(), ConstraintSet.LEFT);
            }

            set.applyTo(this);

            textView.setText(values[i]);

            if (i <= current) {
                circleView.setBackgroundResource(R.drawable.bg_step_counter_circle_active);
                if (prevLine != null) {
                    prevLine.setBackgroundColor(getResources().getColor(R.color.step_counter_active));
                }
            } else if (i == 0 && current == -1) {
                circleView.setBackgroundResource(R.drawable.bg_step_counter_circle_progress);
            } else {
                circleView.setBackgroundResource(R.drawable.bg_step_counter_circle_inactive);
                if (prevLine != null) {
                    prevLine.setBackgroundColor(getResources().getColor(R.color.step_counter_inactive));
                }
            }

            prevLine = line;
        }

        if (ids.length > 1) {
            ConstraintSet set = new ConstraintSet();
            set.clone(this);

            set.createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT,
                    ids,
                    null,
                    ConstraintSet.CHAIN_PACKED
            );
            set.applyTo(this);
        }
    }
}
