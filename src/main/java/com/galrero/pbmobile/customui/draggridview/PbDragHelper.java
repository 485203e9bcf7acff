/*
 * Animates an item moving between two grid-like AdapterViews during a click-to-move operation. A
 * snapshot ImageView of the clicked cell is placed in a full-screen LinearLayout added to the
 * Activity's decor view. It is then translated from the clicked cell's window position to the last
 * visible child of the target view. When the animation ends, the overlay is removed and the two
 * PbOtherBaseAdapter instances are told to drop the pending source item and show the target item.
 * A single shared instance is handed out by getInstance.
 */
package com.galrero.pbmobile.customui.draggridview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.draggridview.adapter.PbOtherBaseAdapter;

public class PbDragHelper {

    public static final String TAG = "PbDragHelper";

    public static PbDragHelper instance;
    
    public Handler handler;
    
    /**
     * Lazily creates the one shared helper. The method is synchronized so concurrent first calls
     * cannot create two instances.
     */
    public static synchronized PbDragHelper getInstance()
    {
        if(  instance == null)
        {
        	instance = new PbDragHelper();
        }
        return instance;
    }
    
    
    private int[] getWindowLocation(final View view)
    {
    	final int locations[] = new int[2];
    	view.getLocationInWindow(locations);
    	return locations;
    }
    
    
    public void MoveAnim(final Activity activity, final View moveImgView, 
    		final View moveView, final AdapterView gridView, 
    		final PbOtherBaseAdapter fromAdapter, final PbOtherBaseAdapter toAdapter)
    {
    	int[] startLocation = new int[2];
    	moveView.getLocationInWindow(startLocation);
    	
    	int[] endLocation = new int[2];
    	// The end point is the last visible cell of the target view, which by then already holds
    	// the newly added item.
    	View endView = getGridViewLastView(gridView);
    	endView.getLocationInWindow(endLocation);
    	
    	int[] location = new int[2];
    	moveImgView.getLocationInWindow(location);
    	
    	final ViewGroup moveViewGroup = getMoveViewGroup(activity);
    	final View mMoveView = getMoveView(moveViewGroup, moveImgView, location);
    	// The coordinates are window positions of the source cell and of the target cell, and the
    	// motion lasts 300 ms.
    	TranslateAnimation moveAnimation = new TranslateAnimation(
    			startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
    	PbLog.d(TAG, "start=" + startLocation[0] + "," + startLocation[1]+"," + 
    	"end=" + endLocation[0] + "," + endLocation[1] + "init=" + location[0] + location[1]);
    	moveAnimation.setDuration(300);
    	AnimationSet moveAnimationSet = new AnimationSet(true);
    	// FillAfter is false because the moving view is removed at the end anyway.
    	moveAnimationSet.setFillAfter(false);
    	moveAnimationSet.addAnimation(moveAnimation);
    	
    	moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The snapshot and its overlay are removed before the adapters change. The
				// deferred removal is then applied to the source, and the target item, which was
				// hidden during the flight, is revealed.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) activity.getWindow().getDecorView()).removeView(moveViewGroup);
				fromAdapter.remove();
				toAdapter.setVisible(true);
				toAdapter.notifyDataSetChanged();
			}
		});
    	mMoveView.startAnimation(moveAnimationSet);
    }
    
	public ImageView createImgFromShot(Activity activity, View selectedView)
	{
		// The old cache is destroyed first so the snapshot reflects the view's current appearance.
		// The bitmap is taken before caching is disabled again.
		selectedView.destroyDrawingCache();
		selectedView.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(selectedView.getDrawingCache());
		selectedView.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(activity);
		iv.setImageBitmap(cache);
		return iv;
	}
	
    public View getGridViewLastView(AdapterView gridView)
    {
    	// Converts the adapter position to a child index, so first visible 4 and last visible 9
    	// give child 5. An empty view gives null here.
    	int lastVisiblePosition = gridView.getLastVisiblePosition();
    	return gridView.getChildAt(lastVisiblePosition - gridView.getFirstVisiblePosition());
    }
    
    public View getMoveView(ViewGroup moveViewGroup, View view, int[] startLocation)
    {
    	int x = startLocation[0];
    	int y = startLocation[1];
    	moveViewGroup.addView(view);
    	// LinearLayout params are used because the parent created by getMoveViewGroup is a
    	// LinearLayout. The margins place the view at the given window coordinates.
    	LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	mLayoutParams.leftMargin = x;
    	mLayoutParams.topMargin = y;
    	view.setLayoutParams(mLayoutParams);
    	return view;
    }
    
    public ViewGroup getMoveViewGroup(Activity activity)
    {
    	// A new full-screen layer is added over the Activity's content on each call. The animation
    	// end listener removes it again.
    	ViewGroup mMoveViewGroup = (ViewGroup)activity.getWindow().getDecorView();
    	LinearLayout mMoveLinearLayout = new LinearLayout(activity);
    	mMoveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	mMoveViewGroup.addView(mMoveLinearLayout);
    	return mMoveLinearLayout;
    }

    public void removeHandler()
    {
    	if(handler != null)
    	{
    		// Drops every pending callback and message before releasing the handler.
    		handler.removeCallbacksAndMessages(null);
    		handler = null;
    	}
    }
}
