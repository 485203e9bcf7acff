/*
 * Turns swipe gestures into discrete up, down, left and right change callbacks, driven by a
 * GestureDetector through onDown, onScroll and onFling. onDown arms the canFling flag for the new
 * gesture. A scroll that fires a callback, or that drifts sideways while vertical changes are
 * enabled, disarms the flag so later scroll and fling calls of that gesture do nothing. Vertical
 * rules are checked before horizontal ones, each gated by its listener's enableChange and exempt
 * rectangles. Thresholds live in static fields that each construction overwrites, so every
 * instance and both static helpers share one set.
 */
package com.galrero.pbmobile.stockdetail;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbOptionChangeGestureListener extends GestureDetector.SimpleOnGestureListener  {

    //当下滑或上滑时，总的滑动距离大于这个值才生效
    public static int VerticalMiniFlingDistance;

    /**
     * Total vertical travel an onScroll needs before firing onUp or onDown; it is also the
     * sideways drift at which a vertically enabled scroll gives up.
     */
    public static int VerticalMinScrollDistance;

    /**
     * Shorter vertical travel that still counts as a fling when the speed exceeds MinVelocity2.
     */
    public static int VerticalMiniDis2;

    /**
     * Fling speed floors in pixels per second for the long-travel and short-travel rules; the
     * horizontal checks repeat the same numbers as literals.
     */
    public static int MinVelocity;
    public static int MinVelocity2;

    //方向的斜率比例
    public static float directionRatio = 1.5f;

    //当左滑或右滑时，总的滑动距离大于这个值才生效
    public static int HorizontalMinFlingDistance;

    /**
     * Total horizontal travel an onScroll needs before firing onLeft or onRight.
     */
    public static int HorizontalMinScrollDistance;

    /**
     * Shorter horizontal travel accepted for a fling faster than 3000.
     */
    public static int HorizontalMiniDistance2;

    public static double degrees = 60;

    /**
     * Takes the context from PbGlobalData at construction time and writes the converted values
     * into the shared static thresholds.
     */
    public PbOptionChangeGestureListener(){
        VerticalMiniFlingDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 70);
        VerticalMinScrollDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 80);
        VerticalMiniDis2 = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 50f);
        MinVelocity = 500;
        MinVelocity2 = 3000;

        HorizontalMinFlingDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(),50f);
        HorizontalMinScrollDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(),60f);
        HorizontalMiniDistance2 = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 40);
    }

    /**
     * Uses raw screen coordinates. Velocity must lean vertical by directionRatio and total travel
     * must exceed VerticalMiniFlingDistance; e.g. velocityY 1200 against velocityX 600 passes the
     * ratio test because 1200 > 900, while velocityX 900 fails it because 1200 < 1350.
     */
    public static boolean isVerticalFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){

        return Math.abs(velocityY) > Math.abs(velocityX)* directionRatio
                && e1 != null && e2 != null
                && Math.abs(e1.getRawY() - e2.getRawY()) > VerticalMiniFlingDistance;
    }

    /**
     * Same test for a scroll: the distance arguments decide the ratio and
     * VerticalMinScrollDistance bounds the total travel.
     */
    public static boolean isVerticalScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
        return Math.abs(distanceY) > Math.abs(distanceX)* directionRatio
                && e1 != null && e2 != null
                && Math.abs(e1.getRawY() - e2.getRawY()) > VerticalMinScrollDistance;
    }

    /**
     * Implemented by the owner of the vertical gesture; enableChange gates the whole vertical
     * check, and the rectangles mark areas where a gesture is consumed without a callback.
     */
    public interface VerticalChange{
        void onUp();
        void onDown();
        Rect[] getDisableChangeRect();
        boolean enableChange();
    }

    public interface HorizontalChange{
        void onLeft();
        void onRight();
        Rect[] getDisableChangeRect();
        boolean enableChange();
    }

    public VerticalChange verticalListener;
    public HorizontalChange horizontalListener;
    /**
     * True from onDown until a scroll fires a change or drifts sideways; once false, later
     * onScroll and onFling calls in the same gesture return false.
     */
    public boolean canFling;

    public static final String TAG = "PbOptionChangeGestureListener";

    @Override
    public boolean onDown(MotionEvent e) {
        PbLog.d("PbGesture", " ************ on down *************");
        canFling = true;
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1 == null || e2 == null){
            return false;
        }

        PbLog.d("PbGesture", " on fling. e1:"+e1.getY() + " e2:"+e2.getY());

        if (!canFling) return false;

        if (verticalListener != null && verticalListener.enableChange()) {
            Rect[] ignoreRects = verticalListener.getDisableChangeRect();
            // Rectangles are tested against view-relative getX/getY; if either the start or the
            // end point falls inside one, the fling is swallowed by returning true.
            if (ignoreRects != null && ignoreRects.length > 0) {
                for (Rect rt : ignoreRects) {
                    if (rt.contains((int)e1.getX(),(int)e1.getY()) || rt.contains((int)e2.getX(),(int)e2.getY())) {
                        return true;
                    }
                }
            }

            PbLog.d("PbGesture", " on fling. velocityX:"+velocityX +" velocityY:"+velocityY +" distance Y:"+(e1.getY() - e2.getY()));
            // Needs vertical dominance first, then either long travel at moderate speed or short
            // travel at high speed. Up means the finger ended at a smaller y than where it
            // started.
            if (Math.abs(velocityY) > Math.abs(velocityX) * directionRatio) {
                if ((e1.getY() - e2.getY() > VerticalMiniFlingDistance && Math.abs(velocityY) > MinVelocity) || (e1.getY()
                        - e2.getY() > VerticalMiniDis2 && Math.abs(velocityY) > MinVelocity2)) {
                    if (verticalListener != null) {   //up
                        verticalListener.onUp();
                        PbLog.d("PbGesture", " on fling. up");
                        return true;
                    }
                } else if ((e2.getY() - e1.getY() > VerticalMiniFlingDistance && Math.abs(velocityY) > MinVelocity) || (e2.getY()
                        - e1.getY() > VerticalMiniDis2 && Math.abs(velocityY) > MinVelocity2)) {
                    //down
                    if (verticalListener != null) {
                        verticalListener.onDown();
                        PbLog.d("PbGesture", " on fling. down");
                        return true;
                    }
                }
            }
        }

        // Reached when vertical changes are disabled or no vertical rule matched, so one fling
        // fires at most one callback.
        if (horizontalListener != null && horizontalListener.enableChange()){
            Rect[] ignoreRects = horizontalListener.getDisableChangeRect();
            if (ignoreRects != null && ignoreRects.length > 0) {
                for (Rect rt : ignoreRects) {
                    if (rt.contains((int)e1.getX(),(int)e1.getY()) || rt.contains((int)e2.getX(),(int)e2.getY())) {
                        return true;
                    }
                }
            }

            PbLog.d("PbGesture", " horizontalListener: on fling. velocityX:"+velocityX +" velocityY:"+velocityY +" distance X:"+(e1.getX() - e2.getX()));
            if (Math.abs(velocityX) > Math.abs(velocityY) * directionRatio){
                // Left is a move toward smaller x; these rules mirror the vertical ones, using the
                // horizontal distances and the literal speeds.
                if ((e1.getX() - e2.getX() > HorizontalMinFlingDistance && Math.abs(velocityX) > 500) || (e1.getX()
                        - e2.getX() > HorizontalMiniDistance2 && Math.abs(velocityX) > 3000)) {
                    PbLog.d("PbGesture", " on fling. slow:"+(e1.getX() - e2.getX() > HorizontalMinFlingDistance && Math.abs(velocityX) > 500) + " quick:"+(e1.getX()
                            - e2.getX() > HorizontalMiniDistance2 && Math.abs(velocityX) > 3000));
                    if (horizontalListener != null) {
                        horizontalListener.onLeft();
                        PbLog.d("PbGesture", " on fling. left");
                        return true;
                    }
                } else if ((e2.getX() - e1.getX() > HorizontalMinFlingDistance && Math.abs(velocityX) > 500) || (e2.getX()
                        - e1.getX() > HorizontalMiniDistance2 && Math.abs(velocityX) > 3000)) {
                    if (horizontalListener != null) {
                        horizontalListener.onRight();
                        PbLog.d("PbGesture", " on fling. right");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        if (e1 == null || e2 == null){
            return false;
        }
        PbLog.d("PbGesture", " on onScroll. e1:"+e1.getY() + " e2:"+e2.getY() + " \n distanceX:" +distanceX
                + " distanceY:" + distanceY);
        if (!canFling){
            return false;
        }

        if (verticalListener != null && verticalListener.enableChange()) {
            Rect[] ignoreRects = verticalListener.getDisableChangeRect();
            if (ignoreRects != null && ignoreRects.length > 0) {
                for (Rect rt : ignoreRects) {
                    if (rt.contains((int)e1.getX(),(int)e1.getY()) || rt.contains((int)e2.getX(),(int)e2.getY())) {
                        return true;
                    }
                }
            }

            // Travel is measured from the gesture's first down event. GestureDetector's
            // distanceX/distanceY cover only the step since the previous onScroll, so the
            // direction ratio is judged per step while the thresholds use total travel.
            int longDistanceY = (int) Math.abs(e1.getY() - e2.getY());
            int longDistanceX = (int) Math.abs(e1.getX() - e2.getX());
            PbLog.d("PbGesture", " long distanceY:" + longDistanceY + "  longDistanceX:" +longDistanceX);

            // Sideways drift past VerticalMinScrollDistance ends the gesture: it disarms later
            // scrolls and flings and also skips the horizontal check, but only while vertical
            // changes are enabled.
            if (longDistanceX > VerticalMinScrollDistance) {
                canFling = false;
                return false;
            }

            if (Math.abs(distanceY) > Math.abs(distanceX) * directionRatio) {
                if (e1.getY() - e2.getY() > VerticalMinScrollDistance) {   //up
                    if (verticalListener != null) {
                        // Disarmed before the callback so the rest of this drag and its closing
                        // fling cannot fire a second change.
                        canFling = false;
                        verticalListener.onUp();
                        PbLog.d("PbGesture", " on scroll. up");
                        return true;
                    }
                } else if (e2.getY() - e1.getY() > VerticalMinScrollDistance) {
                    //down
                    if (verticalListener != null) {
                        canFling = false;
                        verticalListener.onDown();
                        PbLog.d("PbGesture", " on scroll. down");
                        return true;
                    }
                }
            }
        }

        // Reached only if vertical changes are disabled, or if no vertical step fired and the
        // drift check did not stop the gesture.
        if (horizontalListener != null && horizontalListener.enableChange()){
            Rect[] ignoreRects = horizontalListener.getDisableChangeRect();
            if (ignoreRects != null && ignoreRects.length > 0) {
                for (Rect rt : ignoreRects) {
                    if (rt.contains((int)e1.getX(),(int)e1.getY()) || rt.contains((int)e2.getX(),(int)e2.getY())) {
                        return true;
                    }
                }
            }


            if (Math.abs(distanceX)> Math.abs(distanceY) * directionRatio){
                if (e1.getX() - e2.getX() > HorizontalMinScrollDistance){
                    if (horizontalListener != null) {
                        canFling = false;
                        horizontalListener.onLeft();
                        PbLog.d("PbGesture", " on scroll. left");
                        return true;
                    }
                }else if (e2.getX() - e1.getX() > HorizontalMinScrollDistance){
                    if (horizontalListener != null) {
                        canFling = false;
                        horizontalListener.onRight();
                        PbLog.d("PbGesture", " on scroll. right");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Replaces the listener; null turns horizontal changes off because each check tests for null
     * first.
     */
    public void setHorizontalChangeListener(HorizontalChange listener){
        horizontalListener = listener;
    }

    /**
     * Replaces the listener; null turns vertical changes off because each check tests for null
     * first.
     */
    public void setVerticalChangeListener(VerticalChange listener){
        verticalListener = listener;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

}
