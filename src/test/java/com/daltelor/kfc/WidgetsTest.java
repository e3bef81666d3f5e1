/*
 * Checks three pieces without starting any activity: StepCounter's children and backgrounds after
 * addItems, the typefaces of custom widgets inflated from the onboarding layout, and
 * APIRequest.getParametersAsQuery. Helpers compare a view's background with a drawable resource by
 * constant state, or with a colour resource by value.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.widgets.CustomFontButton;
import com.daltelor.kfc.widgets.CustomTextView;
import com.daltelor.kfc.widgets.StepCounter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The step counter's states, the custom fonts and the query built from request parameters. */
public class WidgetsTest extends AppHarness {

    @Test
    public void stepsUpToTheCurrentOneAreActiveAndMinusOneMarksTheFirstInProgress() {
        StepCounter steps = new StepCounter(context, null);
        // Three labels yield eight children, which fits three circles, three labels and two
        // connecting lines. The ids checked follow 100, 200 and 300 plus the step index.
        steps.addItems(-1, "a", "b", "c");
        assertEquals(8, steps.getChildCount());
        assertEquals("b", ((TextView) steps.findViewById(201)).getText().toString());
        // With -1 the first circle is in progress, the second inactive, and the first line
        // inactive.
        assertCircle(steps, 100, R.drawable.bg_step_counter_circle_progress);
        assertCircle(steps, 101, R.drawable.bg_step_counter_circle_inactive);
        assertLine(steps, 300, R.color.step_counter_inactive);

        // With current step 1, circles 0 and 1 are active and circle 2 inactive; the line from 0
        // to 1 is active and the line from 1 to 2 is inactive.
        steps.addItems(1, "a", "b", "c");
        assertCircle(steps, 100, R.drawable.bg_step_counter_circle_active);
        assertCircle(steps, 101, R.drawable.bg_step_counter_circle_active);
        assertCircle(steps, 102, R.drawable.bg_step_counter_circle_inactive);
        assertLine(steps, 300, R.color.step_counter_active);
        assertLine(steps, 301, R.color.step_counter_inactive);
    }

    @Test
    public void customWidgetsTakeTheBrandonFontsTheLayoutsName() {
        View onBoarding = LayoutInflater.from(context).inflate(R.layout.activity_on_boarding, null);
        // The title is taken as the root's first child, so this depends on the layout's child
        // order.
        TextView title = (TextView) ((android.view.ViewGroup) onBoarding).getChildAt(0);
        assertEquals(CustomTextView.class, title.getClass());
        // Identity is compared, so this holds only if loading the same asset twice yields the same
        // Typeface object.
        assertSame(font("Brandon_bold.ttf"), title.getTypeface());
        CustomFontButton regular = onBoarding.findViewById(R.id.btn_continue);
        assertSame(font("Brandon_regular.ttf"), regular.getTypeface());
    }

    @Test
    public void parametersBecomeAQueryOnlyWhenThereAreSome() {
        // A null list and an empty list both give null, not an empty string.
        assertNull(new APIRequest("u", null).getParametersAsQuery());
        assertNull(new APIRequest("u", new ArrayList<>()).getParametersAsQuery());
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", "delivery"));
        assertEquals("?type=delivery", new APIRequest("u", params).getParametersAsQuery());
        params.add(new BasicNameValuePair("page", "2"));
        // Pairs keep insertion order, are joined with &, and get a single leading ?.
        assertEquals("?type=delivery&page=2", new APIRequest("u", params).getParametersAsQuery());
    }

    private Typeface font(String asset) {
        return Typeface.createFromAsset(context.getAssets(), asset);
    }

    private void assertCircle(StepCounter steps, int id, int drawable) {
        // Drawables from the same resource share their constant state even when getDrawable
        // returns separate instances, so the states are compared.
        assertSame(context.getDrawable(drawable).getConstantState(), steps.findViewById(id).getBackground().getConstantState());
    }

    private void assertLine(StepCounter steps, int id, int color) {
        // The cast throws ClassCastException if the line's background is not a ColorDrawable; the
        // colour is compared as a resolved ARGB integer.
        assertEquals(context.getColor(color), ((ColorDrawable) steps.findViewById(id).getBackground()).getColor());
    }
}
