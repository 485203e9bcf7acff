/*
 * Robolectric tests for the themed custom widgets. Colour keys such as "c_1_1" are looked up in
 * the currentTheme held by the PbThemeManager singleton, and a widget that already exists shows a
 * replaced theme only after its onThemeChanged is called. The countdown view is driven by moving
 * the main looper's clock forward instead of waiting. The auto-scaling text view is laid out at a
 * fixed 30 by 60 pixels to check that its text size shrinks only for text that overflows. Because
 * currentTheme is one shared field, the @After reset keeps each test's theme from deciding the
 * colours in the next test.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbTheme;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PbThemedWidgetTest {

    /**
     * Builds a theme with just two colour keys: "c_1_1" holds the text colour and "c_24_1" the
     * background colour. The widgets below are given these same keys, so they resolve to exactly
     * these values.
     */
    static PbTheme theme(String id, String text, String background) {
        PbTheme theme = new PbTheme();
        theme.themeId = id;
        theme.themeColor.put("c_1_1", text);
        theme.themeColor.put("c_24_1", background);
        return theme;
    }

    /**
     * Clears the singleton's theme after every test so that a theme set in one test never leaks
     * into another.
     */
    @After
    public void noTheme() {
        PbThemeManager.getInstance().currentTheme = null;
    }

    @Test
    public void widgetsTakeTheThemeColoursAgainWhenTheThemeChanges() {
        Context context = RuntimeEnvironment.getApplication();
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.currentTheme = theme("Theme_White", "#202020", "#FFFFFF");
        PbAutoScaleTextView text = new PbAutoScaleTextView(context);
        text.setPbTextColor("c_1_1");
        PbLinearlayout layout = new PbLinearlayout(context);
        layout.setPbBgColor("c_24_1");
        // The colours are read straight after the setters, which shows that the setters themselves
        // resolve the key against the theme current at that moment.
        assertEquals(Color.parseColor("#202020"), text.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());

        // Assigning a new currentTheme does not repaint anything by itself. The onThemeChanged
        // calls that follow make each widget look up its stored key again, so the same keys now
        // give the black theme's colours.
        manager.currentTheme = theme("Theme_Black", "#E0E0E0", "#101010");
        text.onThemeChanged();
        layout.onThemeChanged();
        assertEquals(Color.parseColor("#E0E0E0"), text.getCurrentTextColor());
        assertEquals(Color.parseColor("#101010"), ((ColorDrawable) layout.getBackground()).getColor());
    }

    @Test
    public void roundLayoutWithoutCornersTakesTheNewClickColoursWhenTheThemeChanges() {
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.currentTheme = theme("Theme_White", "#202020", "#FFFFFF");
        // The attributes name colour keys, not colours. The pressed key reuses the text key, so
        // only the normal-state background is asserted.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pbNormalBgColor, "c_24_1")
                .addAttribute(R.attr.pbPressedBgColor, "c_1_1").build();
        PbRoundColorRelativeLayout layout = new PbRoundColorRelativeLayout(RuntimeEnvironment.getApplication(), attrs);

        manager.currentTheme = theme("Theme_Black", "#E0E0E0", "#101010");
        layout.onThemeChanged();
        // getCurrent returns the drawable for the layout's present, unpressed state, so the
        // expected colour is the new theme's "c_24_1" value, #101010.
        assertEquals(Color.parseColor("#101010"), ((ColorDrawable) layout.getBackground().getCurrent()).getColor());
    }

    @Test
    public void countdownShowsEachSecondBeforeTheLabel() {
        // Setting the view as an activity's content attaches it to a window. Its timed updates are
        // posted to the main looper, which idleFor advances by the given time.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbTimeTextView view = new PbTimeTextView(activity);
        activity.setContentView(view);
        view.setTimeAndLabel(3, "重新获取");
        view.start();
        // Starting from 3 seconds, 2000 ms later one second is left, shown as "(1) 秒后" before the
        // label. Another 1000 ms reaches zero, and only the label remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("(1) 秒后重新获取", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("重新获取", view.getText().toString());
    }

    /**
     * Forty digits: far wider than the 30-pixel view at a 40 px text size.
     */
    static final String LONG = "1234567890123456789012345678901234567890";

    @Test
    public void autoScaleTextShrinksOnlyTextThatDoesNotFit() {
        PbAutoScaleTextView text = new PbAutoScaleTextView(RuntimeEnvironment.getApplication());
        // The exact 30 by 60 measure and layout give the view a known width before any text is
        // set, and the shrink check depends on that width.
        text.setLayoutParams(new ViewGroup.LayoutParams(30, 60));
        text.setSingleLine(true);
        text.setInitTextSize(40);
        text.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 30, 60);

        text.setText("1");
        assertEquals(40f, text.getTextSize(), 0.01f);
        text.setText(LONG);
        assertTrue(text.getTextSize() < 40f);
        // Passes if the long text either fits in the width minus the padding, or has reached
        // MIN_TEXT_SIZE_PX, below which it does not have to fit.
        assertTrue(text.getPaint().measureText(LONG) <= 30 - text.getPaddingLeft() - text.getPaddingRight()
                || text.getTextSize() <= PbAutoScaleTextView.MIN_TEXT_SIZE_PX);
        // A short text set after the long one returns to the initial 40, so the shrunken size is
        // not carried over to the next text.
        text.setText("2");
        assertEquals(40f, text.getTextSize(), 0.01f);
    }
}
