/*
 * Supplies the pages of a ViewPager intro, where each entry of pageResIds becomes one page showing
 * that image. The last page also gets a row of buttons. When btnSpecs is null or empty, that row
 * holds a fixed login and visitor pair; otherwise one button is built per "drawableName|funcId"
 * spec. Every button forwards its function id to the listener set through setOnBtnClickedListener.
 * The listener is read at click time, so it may be set after the pages are created.
 */
package com.galrero.pbmobile.startup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;

public class PbIntroAdapter extends PagerAdapter {

   public Context context;

   /**
    * Optional specs for the last page; only the three-argument constructor sets them.
    */
   public String [] btnSpecs;

   /**
    * Page image ids, one page each; left unset when the constructor receives null.
    */
   public int [] pageResIds;

   public OnIntroBtnClickedListener btnClickedListener;

   /**
    * 自定义启动
    * @param context
    * @param pagerIds
    * @param btnSpecs
    * btnSpecs的每一项用一个'|'符号分隔
    * 分隔符的左边是按钮背景的 drawable 资源名
    * 分隔符的右边是按钮的功能
    * 例如: btnSpecs = {"pb_login|1","pb_register|2","pb_more|3"}
    * 找不到的资源使用默认按钮背景
    */
   public PbIntroAdapter(Context context, int[] pagerIds, String[] btnSpecs)
   {
        // Sets context and page ids through the two-argument constructor first, then keeps the
        // specs.
        this(context, pagerIds);
        this.btnSpecs = btnSpecs;
   }

   /**
    * 自定义启动
    * @param context
    * @param  pagerIds
    */
   public PbIntroAdapter(Context context, int[] pagerIds) {
       this.context = context;
       if(null != pagerIds)
       {
           pageResIds = pagerIds;
       }
   }

    @Override
    public int getCount() {
        return pageResIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
       // instantiateItem returns the page view itself as the key, so an identity comparison is
       // enough.
       return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
          // Removes the same view that instantiateItem added.
          container.removeView((View)object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        // With three ids, position 2 uses the last-page layout and positions 0 and 1 use the plain
        // one.
        if(position == pageResIds.length - 1)
        {
            view = View.inflate(context, R.layout.pb_startup_intro_page_last, null);
            if(null == btnSpecs || btnSpecs.length == 0){
              addFuncButtons(view);
            }
            else {
                for (String spec : btnSpecs) {
                    try {
                        // The pipe is escaped because split takes a regex; "pb_login|1" gives
                        // ["pb_login", "1"] and so funcId 1.
                        final String[] args = spec.split("\\|");
                        // A spec that does not split into exactly two parts logs an error, adds
                        // the default button pair and moves on, so the row can hold both kinds.
                        if (args.length != 2) {
                            PbLog.e("intro btns format are illegal!");
                            addFuncButtons(view);
                            continue;
                        }
                        String resName = args[0];
                        // A non-numeric id throws NumberFormatException, which the catch below
                        // prints, skipping only this spec.
                        final int funcId = Integer.parseInt(args[1]);
                        // getIdentifier returns 0 when the drawable is missing, which selects the
                        // default background below.
                        int btnBgId = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + resName, null, null);
                        Button dynaBtn = new Button(context);
                        // Zero width with weight 1 gives every spec button an equal share of the
                        // row.
                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        lparams.weight = 1;
                        lparams.setMargins(10, 10, 10, 10);
                        dynaBtn.setLayoutParams(lparams);
                        dynaBtn.setBackgroundResource(btnBgId > 0 ? btnBgId : R.drawable.pb_startup_intro_btn_default);
                        dynaBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != btnClickedListener)
                                    btnClickedListener.onClick(funcId);
                            }
                        });
                        LinearLayout btnContainer = view.findViewById(R.id.ll_intro_btn_container);
                        btnContainer.addView(dynaBtn);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            view = View.inflate(context, R.layout.pb_startup_intro_page, null);
        }

        ImageView iv = view.findViewById(R.id.iv_intro);
        // Every page, the last one included, shows its own image from pageResIds.
        iv.setImageResource(pageResIds[position]);
        // The adapter must attach the view itself before returning it as the page key.
        container.addView(view);
        return view;
    }

    private void addFuncButtons(View parentView)
    {
        Button regBtn = new Button(context);
        Button loginBtn = new Button(context);

        // The visitor button carries IDS_INTRO_SURF and reports FUNC_VISITOR; the login button
        // carries IDS_INTRO_REG_LOG and reports FUNC_LOGIN.
        regBtn.setText(R.string.IDS_INTRO_SURF);
        loginBtn.setText(R.string.IDS_INTRO_REG_LOG);

        LinearLayout btnContainer = parentView.findViewById(R.id.ll_intro_btn_container);

        // Login weight 3 against visitor weight 2 gives login three fifths of the row width; login
        // is added to the container first.
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams regParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        loginParams.weight = 3;
        regParams.weight = 2;

        loginBtn.setLayoutParams(loginParams);
        regBtn.setLayoutParams(regParams);

        btnContainer.addView(loginBtn);
        btnContainer.addView(regBtn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != btnClickedListener)
                    btnClickedListener.onClick(OnIntroBtnClickedListener.FUNC_LOGIN);
            }
        });

        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != btnClickedListener)
                    btnClickedListener.onClick(OnIntroBtnClickedListener.FUNC_VISITOR);
            }
        });
    }

    /**
     * 设置按钮监听
     * @param listener
     */
    public void setOnBtnClickedListener(OnIntroBtnClickedListener listener)
    {
        btnClickedListener = listener;
    }

    /**
     * Receives either a spec's parsed funcId or, from the default buttons, one of the two
     * constants below.
     */
    public interface OnIntroBtnClickedListener
    {
        /** 登录功能 */
        int FUNC_LOGIN = 1;

        /** 游览功能 */
        int FUNC_VISITOR = 2;

        void onClick(int funcId);
    }
}
