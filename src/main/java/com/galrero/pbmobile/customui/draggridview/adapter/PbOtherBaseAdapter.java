/*
 * Base adapter for the drag-and-move channel lists. It holds a list of T, builds each cell through
 * the subclass's getView2, and supports adding, deferred removal, and reordering by drag. An empty
 * list is never left empty: a placeholder T is created by reflection and flagged with mListEmpty.
 * That placeholder is removed before the next real item is added. processClickItem moves a clicked
 * item from one adapter to another by adding it to the target at once and removing it from the
 * source when PbDragHelper's animation ends.
 */
package com.galrero.pbmobile.customui.draggridview.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.internal.$Gson$Types;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.draggridview.PbDragHelper;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

public abstract class PbOtherBaseAdapter<T> extends BaseAdapter
{

    public static final String TAG = "PbDragBaseAdapter";

    /**
     * Backing list, used and changed in place. It is not copied from the caller's list.
     */
    public ArrayList<T> channelList;

    public Context context;

    /**
     * 是否可见
     */
    public boolean isVisible = true;

    /**
     * 要删除的position
     */
    public int remove_position = -1;

    /**
     * 拖拽放下的position
     */
    public int holdPosition;

    public boolean isChanged = false;


    /**
     * 显示是否可拖拽的布局，都是未添加状态
     */
    public boolean isUser = false;

    /**
     * True while channelList holds only the synthetic placeholder made by createModel.
     */
    public boolean mListEmpty = false;

    public boolean draggable = false;


    public PbOtherBaseAdapter(Context context)
    {
        this(context, new ArrayList<T>(), false);
    }

    public PbOtherBaseAdapter(Context context, boolean isUser)
    {
        this(context, new ArrayList<T>(), isUser);
    }

    public PbOtherBaseAdapter(Context context, ArrayList<T> channelList)
    {
        this(context, channelList, false);
    }

    public PbOtherBaseAdapter(Context context, ArrayList<T> channelList, boolean isUser)
    {
        this.context = context;
        this.isUser = isUser;
        // User lists start out not draggable, and all other lists start out draggable.
        this.draggable = !this.isUser;
        setData(channelList);
    }

    public void setData(ArrayList<T> channelList)
    {
        this.channelList = channelList;
        // Passing a null list makes this throw, because handleEmptyChannel reads the list.
        handleEmptyChannel(false);
    }

    public void setDraggable(boolean draggable)
    {
        this.draggable = draggable;
    }

    public boolean isDraggable()
    {
        return draggable;
    }

    public boolean isVisible(){
        return isVisible;
    }

    /** 获取频道数量 */
    @Override
    public int getCount()
    {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public T getItem(int position)
    {
        if ((channelList == null) || (channelList.size() == 0))
        {
            return null;
        }
        // An empty list returns null, but an out-of-range position on a non-empty list throws.
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void setShowDropItem(boolean show)
    {
        isItemShow = show;
    }

    // 添加频道列表
    public void addItem(T channel)
    {
        // The placeholder must go first, so that the real item is not stored behind it.
        handleEmptyChannel(true);

        // Duplicates are ignored, as judged by equals on T.
        if (channelList.contains(channel))
        {
            return;
        }
        else
        {
            channelList.add(channel);
            notifyDataSetChanged();
            return;
        }
    }

    /**
     * Instantiates the class given as T by the subclass's generic superclass, using its no-arg
     * constructor. This needs a subclass that names a concrete type argument. Otherwise the
     * failure is logged and null is stored as the placeholder.
     */
    private T createModel()
    {
        try {
            return (T) $Gson$Types.getRawType(((ParameterizedType)
                    this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void handleEmptyChannel(boolean isAdd)
    {
        if (isAdd)
        {
            // The first entry is removed only when the placeholder flag is set, which relies on
            // the placeholder being the sole element.
            if (mListEmpty && !channelList.isEmpty())
            {
                channelList.remove(0);
                mListEmpty = false;
            }
        }
        else
        {
            if (channelList.isEmpty())
            {
                channelList.add(createModel());
                mListEmpty = true;
            }
        }
    }

    // 设置删除的position
    public void setRemove(int position)
    {
        // Only marks the position and refreshes. The real removal happens in remove, which the
        // drag animation calls when it ends.
        remove_position = position;
        notifyDataSetChanged();
    }

    //删除频道列表
    public void remove()
    {
        {
            // Out-of-range or unset positions are ignored and keep the mark unchanged.
            if (remove_position < 0)
            {
                return;
            }

            if (channelList.size() == 0)
            {
                return;
            }

            if(remove_position >= channelList.size())
            {
                return;
            }

            channelList.remove(remove_position);
            remove_position = -1;
            // Removing the last real item puts the placeholder back.
            handleEmptyChannel(false);
            notifyDataSetChanged();
        }
    }

    /**
     * 交换item,用于拖拽排序
     */
    public void exchange(int dragPostion, int dropPostion)
    {
        String msg = "exchange startPostion=" + dragPostion + ";endPosition=" + dropPostion;
        holdPosition = dropPostion;
        // The item is inserted at its new place before the old copy is deleted, so indexes shift
        // accordingly. In [A,B,C,D,E], dragging 1 to 3 inserts at 4 and removes 1, giving
        // [A,C,D,B,E]. Dragging 3 to 1 inserts at 1 and removes 4, giving [A,D,B,C,E].
        T dragItem = getItem(dragPostion);
        if (dragPostion < dropPostion)
        {
            channelList.add(dropPostion + 1, dragItem);
            channelList.remove(dragPostion);
        }
        else
        {
            channelList.add(dropPostion, dragItem);
            channelList.remove(dragPostion + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView2(position, convertView, parent);
    }

    public abstract View getView2(int position, View convertView, ViewGroup parent);

    public boolean isItemShow = false;

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * 添加到空可拖拽布局中,回调方法
     * @param activity   当前activity
     * @param parent     点击布局所在的列表
     * @param startView  点击的布局
     * @param position   点击的位置
     * @param endView    到达的列表
     */
    public void processClickItem(final Activity activity, AdapterView<?> parent,
                                 final View startView, final int position, final AdapterView endView) {

        // 如果空可拖拽布局上数据为空，则不可点击
        if (mListEmpty) {
            return;
        }

        final PbOtherBaseAdapter fromAdapter = (PbOtherBaseAdapter) parent.getAdapter();
        final PbOtherBaseAdapter toAdapter = (PbOtherBaseAdapter)endView.getAdapter();

        // 创建动画图层
        final ImageView moveImageView = PbDragHelper.getInstance().createImgFromShot(activity, startView);
        if (moveImageView != null)
        {
            Object item = ((PbOtherBaseAdapter) parent.getAdapter()).getItem(position);
            // 可见的item设置为不可见
            toAdapter.setVisible(false);
            // 添加一个可见的item,并刷新
            toAdapter.addItem(item);
            // The 50 ms delay lets the target refresh its layout before its last visible child is
            // measured. The handler is tied to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 执行动画
                        PbDragHelper.getInstance().MoveAnim(activity, moveImageView, startView,
                                endView, fromAdapter, toAdapter);
                        // 去掉上一个点击的item
                        fromAdapter.setRemove(position);
                    } catch (Exception localException) {
                        PbLog.d(TAG, localException.getLocalizedMessage());
                    }
                }
            }, 50L);

        }
    }

}
