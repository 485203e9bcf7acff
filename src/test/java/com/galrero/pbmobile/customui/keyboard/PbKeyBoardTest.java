/*
 * Robolectric tests for the custom keyboards. Keys are found either by label through the
 * keyboard's mKeys list or by resource id through getKey, then clicked as a user would. The
 * security keyboard test follows the value reported to the key-down listener, which holds the real
 * characters while the bound EditText shows only dots. The trade count keyboard test checks that
 * keys pass clicks to the page's listener with their id. It also checks that quick-count keys take
 * their value from the given array according to the mode set by ResetKeyboard.
 */
package com.galrero.pbmobile.customui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbKeyBoardTest {

    /**
     * Returns the first key whose text equals the label. It throws instead of returning null, so a
     * missing key fails the test with the label in the message.
     */
    static TextView keyLabelled(PbBaseKeyBoard keyboard, String label) {
        for (TextView key : keyboard.mKeys) {
            if (label.contentEquals(key.getText())) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void securityKeyboardKeepsThePasswordAndShowsDots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        final String[] reported = new String[1];
        PbSecurityKeyboard keyboard = new PbSecurityKeyboard(activity).build();
        // Starting from "1", pressing 2 and 3 reports "123" while the field shows three dots;
        // deleting then reports "12".
        keyboard.setEditText(edit).setIsPasswordType(true).setPasswordVisibility(false)
                .setVariableInitValue("1").setOnKeyDownListener(value -> reported[0] = value);

        keyLabelled(keyboard, "2").performClick();
        keyLabelled(keyboard, "3").performClick();
        assertEquals("123", reported[0]);
        assertEquals("•••", edit.getText().toString());
        keyLabelled(keyboard, "删除").performClick();
        assertEquals("12", reported[0]);

        // ABC switches to the letter layout, and typing continues from "12" left after the delete.
        keyLabelled(keyboard, "ABC").performClick();
        keyLabelled(keyboard, "q").performClick();
        assertEquals("12q", reported[0]);
    }

    @Test
    public void tradeKeysReachThePageByIdAndQuickCountsFollowTheMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Integer> clicked = new ArrayList<>();
        View.OnClickListener page = v -> clicked.add(v.getId());
        PbTradeOrderCountKeyBoard count = new PbTradeOrderCountKeyBoard(activity, page, new EditText(activity));
        assertTrue(count.getKey(R.id.btn_count_7) instanceof Button);
        count.getKey(R.id.btn_count_7).performClick();
        count.getKey(R.id.btn_count_wc).performClick();
        assertEquals(R.id.btn_count_7, (int) clicked.get(0));
        assertEquals(R.id.btn_count_wc, (int) clicked.get(1));

        // With kmsl {0, 120, 30, 0}, the first quick key gives 5 before ResetKeyboard. After
        // ResetKeyboard(..., true) the first key gives 120 and the third gives 40, while digit key
        // 7 gives 0.
        int[] kmsl = {0, 120, 30, 0};
        assertEquals(5, count.getKeyboardOrderCount(R.id.btn_count_first, kmsl));
        count.ResetKeyboard(new EditText(activity), true);
        assertEquals(120, count.getKeyboardOrderCount(R.id.btn_count_first, kmsl));
        assertEquals(40, count.getKeyboardOrderCount(R.id.btn_count_third, kmsl));
        assertEquals(0, count.getKeyboardOrderCount(R.id.btn_count_7, kmsl));
    }
}
