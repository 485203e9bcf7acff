/*
 * A vertical letter index bar that draws one letter per row, turns a touch into the row under the
 * finger, shows that letter in an optional popup TextView and passes it to an UpdateListView
 * listener. setLetters supplies the letters and computes startY. Drawing and touch mapping both
 * use startY and letterHeight, so rows drawn and rows touched line up. updateLetterIndexView lets
 * the owner move the selection from outside, for example while a list scrolls. Until setLetters
 * gets a non-empty array, nothing is drawn and touches are consumed without effect.
 */
package com.galrero.pbmobile.jgchoose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class LetterIndexView extends View {

    public static final String TAG = "LetterIndexView";
    public TextView textViewDialog;

    public interface UpdateListView{
        void updateListView(String selected);
    }
    public UpdateListView updateListView;

    /**
     * -1 until a touch or updateLetterIndexView picks a row.
     */
    public int selectedIndex = -1;
    /**
     * Pixel Y of the top of the first row, computed in setLetters and used by both onDraw and
     * onTouchEvent.
     */
    public int startY;
    public String[] letters = new String[0];  //A~Z  #
    public Paint paint;
    public int letterHeight;

    public LetterIndexView(Context context) {
        this(context,null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(30);
        paint.setColor(PbThemeManager.getInstance().getColorById("c_21_3"));
        // Row height of 20dp in pixels. It must be set here before setLetters uses it to compute
        // startY.
        letterHeight = PbViewTools.dip2px(getContext(),20);
    }



    @Override
    public void onDraw(Canvas canvas) {
        for (int i=0;i<letters.length;i++){
            // Each letter is centred horizontally and vertically in its row. Rows step down by
            // letterHeight from startY, which is the same spacing onTouchEvent divides by.
            canvas.drawText(letters[i],(getWidth() - paint.measureText(letters[i]))/2,startY + i*letterHeight + letterHeight/2f - (paint.descent() + paint.ascent())/2,paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the event is still consumed, so nothing beneath the bar reacts to it.
        if (letters == null || letters.length == 0){
            return true;
        }
        // Example: startY 100, letterHeight 60, touch at Y 250 gives (150/60) = 2, the third row.
        // The int cast truncates toward zero, so a touch just above startY also yields 0.
        int i = (int) ((event.getY() - startY) / letterHeight);
        // Clamping keeps touches above the first row or below the last one on the nearest end
        // letter.
        i = Math.min(i,letters.length -1);
        i = Math.max(i,0);
        String string = letters[i];
        switch (event.getAction()) {
            // Lifting the finger or a cancel hides the popup. Every other action, including down
            // and move, shows the popup and notifies the listener.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (textViewDialog != null){
                    textViewDialog.setVisibility(GONE);
                }
                break;
            default:
                if (i > -1 && i < letters.length) {
                    if (textViewDialog != null) {
                        textViewDialog.setVisibility(VISIBLE);
                        textViewDialog.setText(string);
                    }
                    if (updateListView!=null){
                        updateListView.updateListView(string);
                    }
                    selectedIndex = i;

                }
                break;
        }
        invalidate();
        // Returning true for every action keeps move and up events coming to this view after the
        // down.
        return true;
    }

    public void setLetters(String[] strings){
        // Null or empty input is ignored, leaving the previous letters and startY in place.
        if (strings != null && strings.length != 0){
            letters = strings;
            DisplayMetrics displayMetrics = PbViewTools.getScreenSize(getContext());
            int height = displayMetrics.heightPixels;
            // Centres the block of rows in the screen height minus two head heights. Example:
            // screen 1920px, head 120px, 5 letters of 60px gives (1920 - 240 - 300) / 2 = 690.
            startY = (int) ((height - getContext().getResources().getDimension(R.dimen.pb_public_head_height) * 2 - strings.length * letterHeight) / 2);
            invalidate();
        }

    }

    public void setTextViewDialog(TextView textView) {
        this.textViewDialog = textView;
    }

    public void setUpdateListView(UpdateListView updateListView){
        this.updateListView = updateListView;
    }

    /**
     * sectionPositon is compared with the char code of each letter's first character, so 66
     * selects "B". A value that matches no letter leaves the selection unchanged.
     */
    public void updateLetterIndexView(int sectionPositon){
        for (int i=0;i<letters.length;i++){
            int character = letters[i].charAt(0);
            if (sectionPositon == character){
                selectedIndex = i;
                invalidate();
                break;
            }
        }
    }
}
