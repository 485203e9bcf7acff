/*
 * Decides whether a guide popup should show, keeping a separate counter and interval for each of
 * two trigger kinds. Each showing resets the counter and widens the interval by one, so showings
 * grow further apart. isShowFlag reads the flag that updateShowFlag last set.
 */
package com.galrero.pbmobile.stockdetail;

/**
 * 引导弹窗显示标识
 * 按触发类型分别累计次数，每隔n次显示一次，显示后间隔n加1
 */
public class PbGuidePopShowFlags {
    public boolean type1ShowFlag; //条件1是否显示
    public int type1Count;//当前累加的次数
    public boolean type2ShowFlag;//条件2是否显示
    public int type1Interval; //条件1间隔
    public int type2Interval; //条件2间隔
    public int type2Count;//当前累加的次数

    public PbGuidePopShowFlags(){
        type1Interval = 2;
        type2Interval = 2;
        type1ShowFlag = false;
        type2ShowFlag = false;
        type1Count = 0;
        type2Count = 0;
    }

    /**
     * A true lineEmpty reads the type-1 flag; false reads the type-2 flag.
     */
    public boolean isShowFlag(boolean lineEmpty){
        return lineEmpty?type1ShowFlag:type2ShowFlag;
    }

    /**
     * 更新引导显示标识
     * @param trigger 触发类型：1-点X和空白处关闭； 其他-点击全图关闭
     * @param lineEmpty 是否历史无数据
     */
    public void updateShowFlag(int trigger, boolean lineEmpty){
        // Starting at count 0 and interval 2, the flag is true on calls 1, 4, 8, 13 and so on. For
        // example, call 1 gives 0%2==0, so it shows, the interval becomes 3 and the count 1; call
        // 4 gives 3%3==0.
        if(trigger == 1){
            if(!lineEmpty){
                if(type1Count % type1Interval == 0){
                    type1Count = 0;
                    type1Interval += 1;
                    type1ShowFlag = true;
                }else{
                    type1ShowFlag = false;
                }
                type1Count += 1;
            }else{
                // Empty history clears the type-1 flag but sets the type-2 flag, and the counter
                // is not advanced in either case.
                type1ShowFlag = false;
            }
        }else{
            if(!lineEmpty){
                if(type2Count % type2Interval == 0){
                    type2Count = 0;
                    type2Interval += 1;
                    type2ShowFlag = true;
                }else{
                    type2ShowFlag = false;
                }
                type2Count += 1;
            }else{
                type2ShowFlag = true;
            }
        }
    }
}
