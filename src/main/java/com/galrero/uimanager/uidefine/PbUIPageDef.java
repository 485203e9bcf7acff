/*
 * Holds the integer IDs the UI layer uses to name pages, plus one value for going back, and no
 * logic of its own. The leading digits group the IDs: 801xxx for quote pages, 802xxx for trade
 * flows and 803xxx for the watchlist. Many list and query pages in a trade family use a 902 prefix
 * with the same trailing digits, so option trading starts at 802200 and its entrust list is
 * 902203. Almost every field is a static final int set from a literal, so Java copies the value
 * into each calling class when it compiles, and callers must be rebuilt after any value changes.
 */
package com.galrero.uimanager.uidefine;

/**
 * UI层页面ID定义，每个页面必须分配唯一的ID，并按功能模块进行分类。
 */
public class PbUIPageDef {

	/**
	 * Every other constant in the class is positive, so -1 can never be mistaken for a real page
	 * ID. Code that routes by ID can test for this value before it looks up a page.
	 */
	public static final int PB_BACK = -1;// 退出当前页面ID

	/**
	 * This is the only field that is not final, so any code can reassign it at run time. Because
	 * it is not a compile-time constant, Java does not copy it into callers, and it cannot be used
	 * as a case label in a switch. Its value also lies far below the six-digit range of the page
	 * IDs.
	 */
	public static int SEPERATE_JSD_PAGEID = 19999;

	/**申万首页*/
	public static final int PBPAGE_ID_HOMEPAGE_SHENWAN = 500001;
	/**
	 * This sits in the 300xxx range, apart from the 801xxx quote block, so range checks on 801xxx
	 * will not match it.
	 */
	public static final int PBPAGE_ID_HQ_MAIN_CODE = 300001;

	/**App综合流程性界面的ID*/
	public static final int PBPAGE_ID_DZH_ZB = 800022;//大智慧直播
	/**
	 * The declarations in this block are not in numeric order: 800025 comes before 800024, and
	 * 800016 comes after 800020. Before reusing a number, search the whole class for it rather
	 * than reading neighbouring lines.
	 */
	public static final int PBPAGE_ID_GUANGDAJIJIN = 800025;//光大基金
	public static final int PBPAGE_ID_HAIZHENG 	= 800024;
	public static final int PBPAGE_ID_KINGSTAR_ZT = 800023;//Kingstar直通
	public static final int PBPAGE_ID_YISHENG 	= 800021;
	public static final int PBPAGE_ID_CUSTOM_OPEN_ACC 	= 800018;//自定义开户
	public static final int PBPAGE_ID_HOME_AUTH__XINGYE = 800020;//兴业
	public static final int PBPAGE_ID_HENGSHENG_ZT = 800016;//恒生直通
	public static final int PBPAGE_ID_QH_QQ_QUICK_SEARCH = 800017;// 期货期权快速搜索
	public static final int PBPAGE_ID_QH_QHQQ_SEARCH = 800019;// 期货期权搜索
	/**
	 * This ID stands alone in the 999xxx range, so range-based grouping of 800xxx flow pages does
	 * not include it.
	 */
	public static final int PBPAGE_ID_HOME_AUTH_MEIERYA = 999001;// 美尔雅登录入口
	public static final int PBPAGE_ID_FIRST_NAVIGATOR = 600001;// 第一个引导页ID
	public static final int PBPAGE_ID_SECOND_NAVIGATOR = 600002;// 第二个引导页ID
	public static final int PBPAGE_ID_RING_SELECTION = 804001;// 铃声设置页
	/**
	 * Within the 800xxx app-wide flow block, the splash page takes 800000 and the common home page
	 * takes 800001, one after the other.
	 */
	public static final int PBPAGE_ID_LOADING = 800000;// 公共闪屏页ID
	public static final int PBPAGE_ID_HOME_AUTH = 800001;// APP公共首页ID
	public static final int PBPAGE_ID_MINE = 805001; // "我的"模块ID
	/**
	 * The navigator pages use 600001 and 600002, and this exit action takes 600000 just below
	 * them. Some IDs here therefore name actions rather than screens.
	 */
	public static final int PBPAGE_ID_EXIT_SDK = 600000; // 退出SDK
	public static final int PBPAGE_ID_OPEN_ACC = 800006; // 开户申请
	public static final int PBPAGE_ID_ZQ_OPEN_ACC = 800015;//证券开户
	public static final int PBPAGE_ID_ACCOUNT_MANAGER = 805011; // 行情和交易联合后的账户管理
	public static final int PBPAGE_ID_AUTH_RESTART = 800011; // 认证重启
	public static final int PBPAGE_ID_MSG_CENTER = 905003; // 消息中心
	public static final int PBPAGE_ID_CALL_PHONE = 800007; // 拨打电话
	public static final int PBPAGE_ID_SET_PESTURES_PWD = 800008; // 设置手势密码
	public static final int PBPAGE_ID_VER_PESTURES_PWD = 800009; // 验证手势密码
	public static final int PBPAGE_ID_WD = 800010; // 外单
	/**
	 * The status-bar variants use the 7xxxxx range: 705001 pairs with the 805001 "mine" page and
	 * 700001 pairs with a home page. In the first pair the leading digit drops from 8 to 7 and the
	 * rest stays the same.
	 */
	public static final int PBPAGE_ID_MINE_STATEBAR = 705001;//我的主页面状态栏
	public static final int PBPAGE_ID_THIRD_WITH_EVENT = 300100; // 第三方合作涉及与行情等数据联动的页面
	public static final int PBPAGE_ID_HOMEPAGE_STATEBAR = 700001;//首页状态栏ID
	/**
	 * The risk pages step by 10 from the personal-info base (820000 to 820010, 820020 and 820030),
	 * which leaves gaps for new steps. The risk notice book, in contrast, uses 802012 inside the
	 * trade range.
	 */
	public static final int PBPAGE_ID_RISK_CAP_TEST = 820010;// 风险测评页
	public static final int PBPAGE_ID_RISK_CAP_NOTIFY = 820020; // 风险能力告知
	public static final int PBPAGE_ID_RISK_WARNING_SIGN = 820030; // 风险警示书签署
	public static final int PBPAGE_ID_RISK_TRADE_BOOK = 802012; // 风险提示书
	public static final int PBPAGE_ID_PERSONAL_INFO = 820000;// 个人信息界面

	/**
	 * The third-party app IDs run one after another: 809000, 809001, 809002. A fourth one would
	 * naturally take 809003, after checking the class for it.
	 */
	public static final int PBPAGE_ID_ThirdAPP = 809000;   //第三方app
	public static final int PBPAGE_ID_ThirdAPP_1 = 809001; //第三方app
	public static final int PBPAGE_ID_ThirdAPP_2 = 809002; //第三方app

	//H5_PAGE
	/*公共H5页面*/
	public static final int PBPAGE_ID_H5 = 900005;     //公共H5通用界面ID
	/**
	 * The full H5 page and the variant without trade features are neighbours, 900005 and 900004.
	 * The status-bar H5 variant takes 900014.
	 */
	public static final int PBPAGE_ID_H5_NATIVE = 900004;     //公共H5通用界面ID,不带交易相关功能
	public static final int PBPAGE_ID_STATE_H5 = 900014;     //App公共H5通用状态栏界面页面ID

	/**
	 * The common H5 pages are spread across four leading-digit groups (78, 79, 88 and 89), each
	 * ending in 0001, so no single range test covers all of them.
	 */
	public static final int PBPAGE_ID_H5_COM3 = 880001;     //公共H5常用界面
	public static final int PBPAGE_ID_H5_COM4 = 890001;     //公共H5常用界面
	public static final int PBPAGE_ID_H5_TRADEHOME_CUSTOMER = 790100; //公共H5客服页面
	public static final int PBPAGE_ID_H5_COM1 = 780001;     //公共H5常用界面
	public static final int PBPAGE_ID_H5_COM2 = 790001;     //公共H5常用界面
	//end

	//公共浏览器页面
	public static final int PBPAGE_ID_SYSTEM_BROWSER = 900003;     //系统浏览器

	/*新闻直播 904xxx系列*/
	public static final int PBPAGE_ID_NEWS_LIST = 904000;     // 资讯新闻列表
	/**
	 * The news pages fill 904000 to 904003 in sequence. The next free number in this series is
	 * 904004.
	 */
	public static final int PBPAGE_ID_NEWS_CJRL = 904001;     // 财经日历
	public static final int PBPAGE_ID_NEWS_DETAIL = 904002;   // 新闻详情
	public static final int PBPAGE_ID_NEWS_HOME = 904003;     // 新闻首页
	//end


	public static final int PBPAGE_ID_LOG_UPLOAD = 905012; // 日志上传
	/**
	 * The general log upload takes 905012 and the trade log upload takes the next number, 905013.
	 * Both sit in the 905xxx block with the message centre (905003) and the user centre (905002).
	 */
	public static final int PBPAGE_ID_TRADE_LOG_UPLOAD = 905013; // 上传交易日志页面id
	public static final int PBPAGE_ID_CHANGE_PWD = 905010; // 修改密码
	/**
	 * This and the customer service and other-vendor pages that follow continue the 800xxx flow
	 * block at 800026 to 800028. That block is used from 800000 up to 800028.
	 */
	public static final int PBPAGE_ID_SYS_PERMISSIONS_SETTING = 800027; // 权限设置页面

    public static final int PBPAGE_ID_KEFU = 800026; // 客服

    public static final int PBPAGE_ID_PRIVACY_POLICY = 805021; // 隐私政策

    public static final int PBPAGE_ID_USER_AGREEMENT = 805022; // 用户协议

    public static final int PBPAGE_ID_USER_CENTER = 905002; // 个人中心页面

    public static final int PBPAGE_ID_YINGHE_HS_SM = 800028;

    /**
     * The discover, wealth-management and tool tab pages each use a round 9xx000 value. The
     * customised wealth page sits at 906100, a hundred above its tab.
     */
    public static final int PBPAGE_ID_FAXIAN = 907000; // 发现

    public static final int PBPAGE_ID_LICAI = 906000; // 理财

    public static final int PBPAGE_ID_LICAI_CUSTOMER = 906100; // 理财客户定制页面

    public static final int PBPAGE_ID_TOOL = 909000; // 工具

    public static final int PBPAGE_ID_REGISTER = 805005; // 注册

	/**
	 * Search and share take 800013 and 800012, so the flow block has no gap between 800010 and
	 * 800013.
	 */
	public static final int PBPAGE_ID_SEARCH_ALL = 800013; // 综合搜索
	public static final int PBPAGE_ID_SHARE = 800012;  // 分享

	/* 行情 801xxx系列 */
	public static final int PBPAGE_ID_HQ = 801000; // 行情首页
	/**
	 * In the option quote family, the base 801200 is the home page and adding 1 to 4 gives the
	 * two-way page, the daily member page, the detail page (801203) and the landscape detail page
	 * (801204). The two detail IDs are declared much further down.
	 */
	public static final int PBPAGE_ID_HQ_OPTION_SX = 801201; 	//行情期权双向
	public static final int PBPAGE_ID_HQ_OPTION_RCHY = 801202; 	//行情期权日常会员
    public static final int PBPAGE_ID_HQ_OPTION = 801200; //行情期权页面
    public static final int PBPAGE_ID_HQ_RELATED_VARIETY = 801901; 	//财经要闻相关品种

	/**
	 * The exchange pages use 801301 to 801305, then jump to 801308 and 801309. This is because
	 * 801306 and 801307 are already taken by the futures detail and landscape detail pages
	 * declared below.
	 */
	public static final int PBPAGE_ID_HQ_QH = 801300; 	//行情期货页面
	public static final int PBPAGE_ID_HQ_QH_ZLHY = 801301; 	//行情期货主力合约页面
	public static final int PBPAGE_ID_HQ_QH_ZJS = 801302; 	//行情期货中金所页面
	public static final int PBPAGE_ID_HQ_QH_SQS = 801303; 	//行情期货上期所页面
	public static final int PBPAGE_ID_HQ_QH_ZSS = 801304; 	//行情期货郑商所页面
	public static final int PBPAGE_ID_HQ_QH_DSS = 801305; 	//行情期货大商所页面
	public static final int PBPAGE_ID_HQ_QH_NYZX = 801308; 	//行情期货能源中心页面
	public static final int PBPAGE_ID_HQ_QH_GQS = 801309; 	//行情期货广期所页面
	public static final int PBPAGE_ID_HQ_NEWS = 801900; 	//行情财经首页
	public static final int PBPAGE_ID_HQ_LOGIN = 801704; 	//行情登录界面
	/**
	 * The three index-option list pages, declared in reverse here, are 801320, 801321 and 801322.
	 * Adding 3 and 4 to the base gives the detail pages 801323 and 801324. The futures-option
	 * family at 801310 to 801314 follows the same layout.
	 */
	public static final int PBPAGE_ID_HQ_GZQQ_RCHY = 801322; 	//行情股指期权认证会员
	public static final int PBPAGE_ID_HQ_GZQQ_SX = 801321; 	//行情股指期权双向
	public static final int PBPAGE_ID_HQ_GZQQ_TX = 801320; 	//行情股指期权投向
	public static final int PBPAGE_ID_HQ_STOCK = 801100;	//行情沪深港美，证券大类页面
	public static final int PBPAGE_ID_HQ_STOCK_GZ_LIST = 801108;	//行情证券大类，股转列表
	/**
	 * Although declared among the quote constants, this value belongs to the 8022xx option trade
	 * range. Where a line appears in the class does not show which module an ID belongs to; only
	 * the value does.
	 */
	public static final int PBPAGE_ID_TRADE_OPTION_ZJNZ = 802215;	//期权资金内转
	public static final int PBPAGE_ID_HQ_XH = 801400;	//行情现货首页
	public static final int PBPAGE_ID_HQ_XH_RCHY = 801401;	//行情现货日常会员
	public static final int PBPAGE_ID_STOCK_DETAIL_XIANHUO = 801402;	//行情现货详情
	/**
	 * Each landscape detail page shown is its portrait detail ID plus 1: 801402 to 801403, 801502
	 * to 801503, 801702 to 801703 and 801001 to 801002.
	 */
	public static final int PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_XIANHUO = 801403;	//行情现货横屏详情
	public static final int PBPAGE_ID_STOCK_DETAIL_WAIPAN = 801702;	//行情外盘详情
	public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_WAIPAN = 801703;	//行情外盘横屏详情
	public static final int PBPAGE_ID_STOCK_DETAIL_GZQQ = 801323; 	//行情股指期权详情
	public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GZQQ = 801324; 	//行情股指期权详情横屏

	public static final int PBPAGE_ID_HQ_GJS = 801500; 	//行情贵金属首页
	public static final int PBPAGE_ID_HQ_GJS_RCHY = 801501; 	//行情贵金属日常会员
	public static final int PBPAGE_ID_STOCK_DETAIL_GJS = 801502; 	//行情贵金属详情
	public static final int PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_GJS = 801503; 	//行情贵金属详情横屏

	public static final int PBPAGE_ID_HQ_MINE = 801600;//行情我的页面
	public static final int PBPAGE_ID_HQ_WAIPAN = 801700;//行情外盘页面
	public static final int PBPAGE_ID_HQ_WP_ALL = 801701;//外盘综合行情
	/**
	 * The overseas quote block uses 801700 to 801705. The detail, landscape and login pages
	 * declared elsewhere fill 801702 to 801704.
	 */
	public static final int PBPAGE_ID_HQ_WAIPAN_DELAY = 801705;//外盘延时行情
	public static final int PBPAGE_ID_HQ_BANK = 801800;//行情银行
	public static final int PBPAGE_ID_HQ_QHQQ_TX = 801310;	//行情期货期权投向
	public static final int PBPAGE_ID_HQ_QHQQ_SX = 801311;	//行情期货期权双向
	public static final int PBPAGE_ID_HQ_QHQQ_RCHY = 801312;	//行情期货期权认证会员
	public static final int PBPAGE_ID_STOCK_DETAIL_QHQQ = 801313; 	//行情期货期权详情
	public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QHQQ = 801314; 	//行情期货期权详情横屏

	public static final int PBPAGE_ID_STOCK_DETAIL = 801001; 	// 个股详情页面
	public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL = 801002;// 个股横屏详情
	public static final int PBPAGE_ID_STOCK_SEARCH = 801003;   //股票搜索
	public static final int PBPAGE_ID_STOCK_SEARCH_FOR_TRADE = 801004;   //交易股票搜索
	/**
	 * These two values explain the gap in the exchange list above: detail 801306 and landscape
	 * 801307 sit between exchange pages 801305 and 801308.
	 */
	public static final int PBPAGE_ID_STOCK_DETAIL_QIHUO   = 801306; 	        //期货详情
	public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO   = 801307; 	// 期货横屏详情
	public static final int PBPAGE_ID_HQ_STOCK_HS = 801101;	//行情证券大类，沪深
	public static final int PBPAGE_ID_HQ_STOCK_GZ = 801102;	//行情证券大类，股转
	public static final int PBPAGE_ID_HQ_STOCK_BK = 801103;	//行情证券大类，板块
	public static final int PBPAGE_ID_HQ_STOCK_MG = 801104;	//行情证券大类，美股
	public static final int PBPAGE_ID_HQ_STOCK_HK = 801105;	//行情证券大类，港股
	public static final int PBPAGE_ID_HQ_STOCK_HGT = 801106;	//行情证券大类，沪港通
	public static final int PBPAGE_ID_HQ_STOCK_HS_LIST = 801107;//行情证券大类，沪深证券列表
	/**
	 * The industry, region and theme attribute pages continue at 801111 after the stock detail
	 * pair 801109 and 801110, so the 8011xx block is used from 801100 to 801113.
	 */
	public static final int PBPAGE_ID_HQ_STOCK_HY = 801111;	// 行情证券大类，行业属性
	public static final int PBPAGE_ID_HQ_STOCK_DQ = 801112;	// 行情证券大类，地区属性
	public static final int PBPAGE_ID_HQ_STOCK_ZT = 801113;	// 行情证券大类，重要主题属性

	/**
	 * This is the only constant without the PBPAGE_ID_ prefix, so searching for that prefix will
	 * not find it.
	 */
	public static final int MINI_HQ = 820110;		// 迷你行情
	//
	public static final int PBPAGE_ID_STOCK_DETAIL_GUPIAO 	= 801109; //股票个股详情页面
	public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO 	= 801110; //股票个股详情横屏

	/* 交易页面部分 */
	public static final int PBPAGE_ID_TRADE_HOMEPAGE = 902000; // 交易首页

	/**
	 * The trade module is 802000, while the trade home page just above is 902000, which again
	 * shows the 802 to 902 split between a module and its pages.
	 */
	public static final int PBPAGE_ID_TRADE = 802000; // 交易模块ID
    public static final int PBPAGE_ID_HOMEPAGE = 900001; // 首页
    public static final int PBPAGE_ID_LINE_MANAGEMENT = 806001; // 线路管理模块ID
    public static final int PBPAGE_ID_YTZ_MANAGEMENT = 808000; // ytz模块ID
    public static final int PBPAGE_ID_MINE_BACK = 805013; // 带返回按钮的“我的”界面
	public static final int PBPAGE_ID_ABOUT = 805009; // 我的模块查看页面为“关于”模块ID
	/**
	 * The "mine" sub-pages use 805xxx numbers, and their order here (805013, 805009, 805006) is
	 * not the numeric order.
	 */
	public static final int PBPAGE_ID_JY_SETTING = 805006; // “交易设置”模块页面ID
    /*基础流程性界面ID*/

    public static final int PBPAGE_ID_SYS_SETTING = 805007; // "系统设置"浏览或编辑页面ID
    public static final int PBPAGE_ID_SYS_ADDRESS = 805008; // "通信地址"浏览页面ID
    public static final int PBPAGE_ID_TRADE_LOGIN = 802002;
    public static final int PBPAGE_ID_TRADE_TRANSFER = 802020; // 交易“转账”界面ID
    public static final int PBPAGE_ID_TRADE_AUTOLOGIN = 802003; // 交易自动登录
    public static final int PBPAGE_ID_TRADE_LOG = 802030;  //交易日志
	/**
	 * Binding an existing account uses two consecutive IDs, 802340 for the dialog and 802341 for
	 * the progress page.
	 */
	public static final int PBPAGE_ID_TRADE_BIND_YJY_DIALOG = 802340;  //绑定已有交易账号 选择营业部
	public static final int PBPAGE_ID_TRADE_BIND_YJY_PROGRESS = 802341;  //绑定已有交易账号 进度

    public static final int PBPAGE_ID_TRADE_OPTION = 802200; // 交易期权首页页面 	"期权"
    public static final int PBPAGE_ID_TRADE_OPTION_XD = 802201; // 期权下单
    public static final int PBPAGE_ID_TRADE_OPTION_SELECT = 802207; // 期权选择
    public static final int PBPAGE_ID_TRADE_WAIPAN_XD = 802801; // 外盘下单
    /**
     * Option entrust, trade, position and more pages take 9022xx numbers, while order placing,
     * exercise and selection stay at 8022xx. The trailing digits are not shared between the two:
     * 802201 is order placing, but 902201 is not defined.
     */
    public static final int PBPAGE_ID_TRADE_OPTION_WT = 902203; // 期权委托
    public static final int PBPAGE_ID_TRADE_OPTION_CJ = 902202; // 期权成交
    public static final int PBPAGE_ID_TRADE_OPTION_CC = 902206; // 期权持仓
    public static final int PBPAGE_ID_TRADE_OPTION_MORE = 902205; // 期权更多
    public static final int PBPAGE_ID_TRADE_OPTION_YYZZ = 902210; // 期权银衍转账
    public static final int PBPAGE_ID_TRADE_OPTION_ZJLS = 902211; // 期权资金流水
    public static final int PBPAGE_ID_TRADE_OPTION_MNKH = 902212; // 期权模拟开户
    public static final int PBPAGE_ID_TRADE_OPTION_BDSD = 802208; // 期权备兑锁定标的证券
    public static final int PBPAGE_ID_TRADE_OPTION_XQ = 802204; // 期权行权
    public static final int PBPAGE_ID_TRADE_OPTION_ZDXQ = 802209; // 期权自动行权
    /**
     * The Shanghai and Shenzhen combination-margin pages are neighbours, 802212 and 802213. Merged
     * exercise takes 802214 and internal transfer takes 802215, so 8022xx is used without gaps up
     * to 802215.
     */
    public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH = 802212; // 上海组合策略保证金
    public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ = 802213; // 深圳组合策略保证金
	public static final int PBPAGE_ID_TRADE_OPTION_HBXQ = 802214; // 期权合并行权
	public static final int PBPAGE_ID_TRADE_STOCK = 802100; // 交易股票首页页面	"股票"
    public static final int PBPAGE_ID_TRADE_STOCK_BUY = 802101; // 股票买入委托页面
    public static final int PBPAGE_ID_TRADE_STOCK_SELL = 802102; // 股票卖出委托页面
	public static final int PBPAGE_ID_TRADE_STOCK_WT = 902103; // 股票委托
	public static final int PBPAGE_ID_TRADE_STOCK_CC = 902104; // 股票持仓
    public static final int PBPAGE_ID_TRADE_STOCK_MORE = 902105; // 股票更多
    public static final int PBPAGE_ID_TRADE_STOCK_CJ = 902106; // 股票成交
    public static final int PBPAGE_ID_TRADE_STOCK_YZZZ = 902107; // 股票银证转账
    public static final int PBPAGE_ID_TRADE_STOCK_XGSG = 802150; // 新股申购界面
	/**
	 * New-share subscription uses 802150 for the list and 802151 for the subscribe step. The
	 * reverse repo page continues at 802152.
	 */
	public static final int PBPAGE_ID_TRADE_STOCK_XGSG_SGSG = 802151; // 新股申购-申购界面
	public static final int PBPAGE_ID_TRADE_STOCK_GZNHG = 802152; // 国债逆回购界面

    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ = 802500; // 融资融券首页
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_BUY = 802501; // 融资融券买入
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_SELL = 802502; // 融资融券卖出
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR = 802503; // 融资融券融资买入
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ = 802504; // 融资融券买券还券
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC = 802505; // 融资融券融券卖出
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK = 802506; // 融资融券卖券还款
	public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ = 802507; // 融资融券现券还券
    /**
     * The margin-trading order pages use 802501 to 802507. The query pages use 902508 to 902513,
     * which continues the same trailing sequence under the 902 prefix instead of restarting it.
     */
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CC = 902510; // 融资融券持仓
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_WT = 902509; // 融资融券委托
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK = 902508; // 融资融券现金还款
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ = 902513; // 融资融券担保品划转
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CJ = 902512; // 融资融券成交
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MORE = 902511; // 融资融券更多

    public static final int PBPAGE_ID_TRADE_WAIPAN = 802800; // 外盘交易首页页面	"外盘"
	public static final int PBPAGE_ID_TRADE_WAIPAN_WT = 802802; // 外盘委托
	public static final int PBPAGE_ID_TRADE_WAIPAN_CJ = 802803; // 外盘成交
	public static final int PBPAGE_ID_TRADE_WAIPAN_CC = 802804; // 外盘持仓
    /**
     * Overseas entrust, trade and position pages use 8028xx, but the more and fund detail pages
     * use 9028xx, so the 802/902 split differs from one family to another.
     */
    public static final int PBPAGE_ID_TRADE_WAIPAN_ZJXZ = 902806; // 外盘资金详情
    public static final int PBPAGE_ID_TRADE_WAIPAN_MORE = 902805; // 外盘更多

    public static final int PBPAGE_ID_TRADE_FUTURE = 802300; // 交易期货首页页面	"期货"
    public static final int PBPAGE_ID_TRADE_FUTURE_XD = 802301; // 期货下单
	public static final int PBPAGE_ID_TRADE_FUTURE_WT = 902302; // 期货委托
	public static final int PBPAGE_ID_TRADE_FUTURE_CJ = 902303; // 期货成交
	/**
	 * Futures query pages run without gaps from 902302 to 902308. The settlement pages use 802309
	 * (web) and 802312 (text).
	 */
	public static final int PBPAGE_ID_TRADE_FUTURE_TJD = 902304; // 期货停价单
	public static final int PBPAGE_ID_TRADE_FUTURE_CC = 902305; // 期货持仓
    public static final int PBPAGE_ID_TRADE_FUTURE_MORE = 902306; // 期货更多
    public static final int PBPAGE_ID_TRADE_FUTURE_ZJXZ = 902307; // 期货资金详情
    public static final int PBPAGE_ID_TRADE_FUTURE_JSDWEB = 802309; // 期货结算单Web
	public static final int PBPAGE_ID_TRADE_FUTURE_YQZZ = 902308; // 期货银期转账
	public static final int PBPAGE_ID_TRADE_FUTURE_JSDTXT = 802312; // 期货结算单文本
	public static final int PBPAGE_ID_TRADE_FUTURE_ZJNZ = 802324; // 期货资金内转
    /**
     * 802309 to 802324 are all used by futures, trade search, fingerprint, condition order, spread
     * and transfer pages. A new 8023xx page would start at 802325.
     */
    public static final int PBPAGE_ID_TRADE_QUICK_SEARCH = 802313; // 交易快速搜索
    public static final int PBPAGE_ID_TRADE_FUTOPTN_XQ = 802310; // 期货期权行权
    public static final int PBPAGE_ID_TRADE_FUTOPTN_ZDC = 802311; // 期货期权自对冲
    public static final int PBPAGE_ID_SPREAD_SETTING = 802323; // 价差设置

    public static final int PBPAGE_ID_TRADE_GOLD = 802600; // 交易贵金属首页页面	"贵金属"
	public static final int PBPAGE_ID_TRADE_GOLD_XD = 802601; // 贵金属下单
	public static final int PBPAGE_ID_TRADE_GOLD_WT = 902602; // 贵金属委托
	public static final int PBPAGE_ID_TRADE_GOLD_CJ = 902603; // 贵金属成交
	public static final int PBPAGE_ID_TRADE_GOLD_CC = 902604; // 贵金属持仓
    public static final int PBPAGE_ID_TRADE_GOLD_MORE = 902605; // 贵金属更多
    public static final int PBPAGE_ID_TRADE_GOLD_KCCX = 902606; // 贵金属库存查询
    public static final int PBPAGE_ID_TRADE_GOLD_THSQ = 902607; // 贵金属提货申请
    public static final int PBPAGE_ID_TRADE_GOLD_THCX = 902608; // 贵金属提货查询
	public static final int PBPAGE_ID_TRADE_GOLD_LSCJ = 902609; // 贵金属历史成交
	public static final int PBPAGE_ID_TRADE_GOLD_JGSB = 902610; // 贵金属交割申报
	/**
	 * These two IDs carry the same description but different values, 902611 and 902612. Code must
	 * pick between them by constant name, not by label.
	 */
	public static final int PBPAGE_ID_TRADE_GOLD_YGZZ = 902611; // 贵金属转账
	public static final int PBPAGE_ID_TRADE_GOLD_YYZZ = 902612; // 贵金属转账
	public static final int PBPAGE_ID_TRADE_GOLD_LSWT = 902613; // 贵金属历史委托

    public static final int PBPAGE_ID_TRADE_CASH = 802700; // 交易首页页面	"现金"
    public static final int PBPAGE_ID_TRADE_CASH_WT = 902702; // 现金委托
	/**
	 * In the cash family, order placing stays at 802701 while the pages at 902702 to 902707 hold
	 * the query and funds screens.
	 */
	public static final int PBPAGE_ID_TRADE_CASH_XD = 802701; // 现金下单
	public static final int PBPAGE_ID_TRADE_CASH_CC = 902704; // 现金持仓
    public static final int PBPAGE_ID_TRADE_CASH_CJ = 902703; // 现金成交
    public static final int PBPAGE_ID_TRADE_CASH_MORE = 902705; // 现金更多
    public static final int PBPAGE_ID_TRADE_CASH_ZJXZ = 902706; // 现金资金详情
    public static final int PBPAGE_ID_TRADE_CASH_CRJ = 902707; // 现金出入金
    public static final int PBPAGE_ID_TRADE_ACC = 802011; //  "账户"
	/* 803xxx */
	public static final int PBPAGE_ID_SELFSTOCK = 803000;	// 自选股首页页面	"自选股"
	/**
	 * The watchlist block fills 803000 to 803003 in order.
	 */
	public static final int PBPAGE_ID_SELFSTOCK_EDIT = 803001;	// 自选股编辑页面
	public static final int PBPAGE_ID_SELFSTOCK_BACK = 803002;	// 带返回按钮的自选股页面
	public static final int PBPAGE_ID_SELFSTOCK_MULTICOLUMN = 803003;	// 自选股多列页面

    /* 交易基础流程性界面 */
    public static final int PBPAGE_ID_TRADE_MN_JUMP = 802901; // 跳转模拟交易
    /**
     * The customer and simulated trade jumps take 802900 and 802901, which sit just above the
     * 8028xx overseas trade range.
     */
    public static final int PBPAGE_ID_TRADE_CUSTOMER_JUMP = 802900; // 跳去客户交易页面

    /* 交易设置界面 */
    public static final int PBPAGE_ID_TRADE_SETTINGS = 802001; // 交易设置页面ID
    public static final int PBPAGE_ID_TRADE_SMS_REGIS = 802006; // 短信注册
    public static final int PBPAGE_ID_TRADE_LOGIN_SUB = 802005; // 交易登录界面
    public static final int PBPAGE_ID_TRADE_CHANGE_PWD = 802004; // 修改密码
    public static final int PBPAGE_ID_TRADE_FUND_DETAIL = 802010; // 资金详情
    public static final int PBPAGE_ID_TRADE_GUOMI_CERT = 802008; // 国密证书
    /**
     * Quick trade uses its own 8024xx block: 802400 for the home page and 802401 for login.
     */
    public static final int PBPAGE_ID_TRADE_QUICK_TRADE = 802400; // 快速交易首页
    public static final int PBPAGE_ID_TRADE_QUICK_TRADE_LOGIN = 802401; // 快速交易登录
    public static final int PBPAGE_ID_TRADE_HOMEPAGE_WITHBACK = 802013;//带返回按钮的交易首页

    /* 交易条件单*/
    public static final int   PBPAGE_ID_TRADE_CONDITION_ADD	   = 802316;   //条件单新增
    public static final int   PBPAGE_ID_TRADE_CONDITION_LIST	   = 802317;   //条件单列表
    public static final int   PBPAGE_ID_TRADE_ZSZY_ADD	   = 802318;   //智能止盈止损新增单
	public static final int   PBPAGE_ID_TRADE_ZSZY_LIST	   = 802319;   //智能止盈止损列表
	public static final int   PBPAGE_ID_TRADE_ZS_ORDER	   = 802320;   //智能止盈止损下单界面
	public static final int   PBPAGE_ID_TRADE_CONDITION_CHICANG = 802321; // 条件单选择持仓证券
    public static final int   PBPAGE_ID_TRADE_CONDITION_DETAIL = 802322; // 条件单详情
    /**
     * These option detail IDs belong to the 8012xx quote family even though they are declared
     * among the condition-order constants.
     */
    public static final int   PBPAGE_ID_STOCK_DETAIL_QIQUAN = 801203; 	//行情期权详情
    public static final int   PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN = 801204; 	//行情期权详情横屏
    public static final int   PBPAGE_ID_SPECIFY_TRADE	 = 802007; // 指定交易

    /**
     * Fingerprint binding (802314) and fingerprint enabling (802315), declared apart, are
     * consecutive values.
     */
    public static final int   PBPAGE_ID_TRADE_FINGERPRING_BIND		= 802314; // 指纹绑定


    /**
     * Trade account binding uses 805004 in the "mine" range, not 802xxx. Searching only the trade
     * range will not find it.
     */
    public static final int  PBPAGE_ID_JY_ACCOUT_BIND		= 805004; // 交易账号绑定
	public static final int   PBPAGE_ID_TRADE_FINGER_OPEN		= 802315; // 指纹开启

}
