/*
 * Shows the quote server addresses and, only when isForTest is true, the trade server addresses as
 * two lists on a settings screen. Quote addresses come from the connection-info JSON returned by
 * the quote controller. Trade addresses come from a server file read through the trade-speed
 * module and are filtered by the login types that global data supports. The current user's trade
 * server is matched against that list to mark the active row. onPreCreated fixes the order:
 * layout, views, colors, then data. initTradeModule must run before setupJyAdapter, because it
 * creates the three lists the trade adapter reads.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.adapter.PbSystemAddressListViewAdapter;
import com.galrero.pbmobile.settings.adapter.PbSystemHQAddressListViewAdapter;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 系统地址
 */
public class PbSystemAddressActivity extends PbBaseActivity implements View.OnClickListener{
    /**
     * Log tag used when printing the raw quote connection info.
     */
    public static final String TAG7 = "PbSystemAddressActivity";

    public View rootLayout;    //根布局

    public View headLayout;        //标题布局

    public ImageView backButton;      //返回按钮

    public TextView titleTextView;       //标题

    public TextView hqAddressTextView;       //行情地址

    public TextView jyAddressTextView;   //交易地址

    public ListView hqListView;//行情地址

    public ListView jyListView;//交易地址

    public ArrayList<String> hqServerNames;

    /**
     * One IP string per server entry, across all groups, in JSON order; ports are not included.
     */
    public ArrayList<String> hqAddresses;//行情地址

    public ArrayList<String> jyServerNames;
    /**
     * Holds "address:port" strings. It runs parallel to jyServerNames and jyIpv6Addresses, so the
     * same index in all three lists is one address slot of one node. An entry is an empty string
     * when that slot has no IPv4 address.
     */
    public ArrayList<String> jyAddresses;

    /**
     * Same slot layout as jyAddresses, holding the IPv6 "address:port", or an empty string when
     * the slot has none.
     */
    public ArrayList<String> jyIpv6Addresses;

    public PbSystemHQAddressListViewAdapter hqAdapter; // 行情地址适配器
    public PbSystemAddressListViewAdapter jyAdapter;    // 交易地址适配器

    /**
     * Gates the whole trade section; while it stays false, the trade lists, module and adapter are
     * never created.
     */
    public boolean isForTest = false;

    /**
     * "Connected" value of the last group with servers. It is passed with hqNetType to the quote
     * adapter to mark the current entry.
     */
    public int hqConnectionType = 0;
    public String hqNetType = "";
    /**
     * Set to -1 by setupJyAdapter when the user's server matches no IPv4 or IPv6 entry.
     */
    public int currentTradeIndex = 0; //交易地址当前的索引号

    /**
     * Filled by queryModule; readTradeServerFile casts its mModuleObj to PbTradeSpeedService.
     */
    public PbModuleObject tradeSpeedModule;

    public String tradeServerJson;

    public JSONObject serverConfig;

    /**
     * The same JSONArray object stored inside serverConfig, so removing unsupported login types
     * also changes serverConfig.
     */
    public JSONArray loginTypeArray;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_system_address_activity);
        setAddressVisibility();
        initView();
        initViewColors();
        initData();
    }

    /**
     * Public empty hook, called before any view is looked up, so a subclass can override it.
     */
    public void setAddressVisibility() {
    }

    private void initView() {

        rootLayout = findViewById(R.id.llayout_sys_addr);

        headLayout = findViewById(R.id.ind_my_system_address_head);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setText(R.string.IDS_XiTongDiZhi);
        titleTextView.setVisibility(View.VISIBLE);

        hqAddressTextView = (TextView) findViewById(R.id.tv_sys_addr_hqdz);
        jyAddressTextView = (TextView) findViewById(R.id.tv_sys_addr_jydz);

        hqListView = (ListView) findViewById(R.id.lv_system_hq_address);
        jyListView = (ListView) findViewById(R.id.lv_system_jy_address);
    }

    private void initViewColors() {

        PbThemeManager.getInstance().setBackgroundColor(rootLayout, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColor(headLayout, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleTextView, "c_1_4");
        PbThemeManager.getInstance().setTextColor(hqAddressTextView, "c_1_6");
        PbThemeManager.getInstance().setTextColor(jyAddressTextView, "c_1_6");
    }

    private void initData()
    {
        // The quote list is always built; loadHqAddresses must finish before setupHqAdapter reads
        // hqConnectionType and hqNetType.
        loadHqAddresses();
        setupHqAdapter();

        // 交易地址仅在测试模式下显示
        if (isForTest) {
            initTradeModule();
            setupJyAdapter();
        }
    }

    /**
     * Uses a two-call pattern: the first call passes a null buffer to learn the length, and the
     * second passes a buffer of ret + 1 bytes. For example, ret 10 gives an 11-byte buffer.
     */
    private void loadHqAddresses() {
        // Created only when absent, so a repeated call appends to the existing entries.
        if (hqAddresses == null) {
            hqAddresses = new ArrayList<>();
        }
        int size = 1024;
        byte[] szBuf = null;
        int ret = PbHQController.getInstance().HQGetConnectionInfo(szBuf, size);
        // A negative result leaves the list empty and hqConnectionType at 0.
        if (ret >= 0)
        {
            size = ret + 1;
            szBuf = new byte[size];
            PbHQController.getInstance().HQGetConnectionInfo(szBuf, size);
            // Trims trailing zero bytes. With an 11-byte buffer whose last non-zero byte is at
            // index 9, len ends at 10. If every byte is zero, len ends at 1.
            int len = size - 1;
            for (; len >= 0; len--) {
                if (szBuf[len] != 0)
                    break;
            }
            if (len < 0) {
                len = 0;
            }
            len++;

            String strBuf = new String(szBuf, 0, len);
            PbLog.i(TAG7 , strBuf);
            JSONObject jsonObject = (JSONObject) JSONValue.parse(strBuf);

            JSONArray jsonArray = (JSONArray) jsonObject.get("List");

            // With no "List" or an empty one, the connection type and net type keep their
            // defaults.
            if (null == jsonArray || jsonArray.size() == 0)
            {
                return;
            }

            int nConnected = 0;
            StringBuilder ipBuf = new StringBuilder();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject childObject = (JSONObject) jsonArray.get(i);
                JSONArray serverArray = (JSONArray) childObject.get("Servers");
                if (serverArray == null || serverArray.size() == 0) {
                    continue;
                }

                for (int j = 0; j < serverArray.size(); j++) {
                    JSONObject serverObject = (JSONObject) serverArray.get(j);
                    String ip = serverObject.getAsString("IP");

                    for (String str : serverObject.keySet()) {
                        if (str.startsWith("Port")) {
                            String port = serverObject.getAsString(str);
                        } else if (str.startsWith("PushPort")) {
                            String pushPort = serverObject.getAsString(str);
                        }
                    }

                    // The builder is reset for each server, so each entry holds only that server's
                    // IP.
                    ipBuf.delete(0, ipBuf.length());
                    ipBuf.append(ip);
                    hqAddresses.add(ipBuf.toString());
                }

                // Overwritten for every group that has servers; groups skipped by the continue
                // above don't change it. The last such group therefore decides the highlighted
                // connection.
                String connected = childObject.getAsString("Connected");
                nConnected = PbSTD.StringToInt(connected);
                hqNetType = childObject.getAsString("NetType");
                hqConnectionType = nConnected;
            }
        }
    }

    /**
     * The lists are recreated on each call so they stay index-aligned. They stay empty if the file
     * cannot be read or parsed.
     */
    private void initTradeModule() {
        jyServerNames = new ArrayList<>();
        jyAddresses = new ArrayList<>();
        jyIpv6Addresses = new ArrayList<>();

        tradeSpeedModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);
        tradeServerJson = readTradeServerFile();
        if (tradeServerJson != null) {
            parseTradeAddresses(tradeServerJson);
        }
    }

    /**
     * Reads once into 1024 bytes to get the length. If the length is positive, it reads again into
     * dataLen + 1 bytes, leaving the extra last byte zero. Trailing zeros are then trimmed. For
     * example, dataLen 300 gives a 301-byte buffer and a 300-byte string when byte 299 is
     * non-zero.
     */
    private String readTradeServerFile() {
        byte[] data = new byte[1024];
        int dataLen = 0;
        dataLen = ((PbTradeSpeedService)tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(data.length, data);
        if (dataLen > 0) {
            data = new byte[dataLen + 1]; ////末尾多置零，防溢出
            dataLen = ((PbTradeSpeedService)tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(data.length, data);
        }

        if (data.length == 0) {
            return null;
        }

        int n = data.length - 1;
        for (; n >= 0; n--) {
            if (data[n] != 0)
                break;
        }
        if (n < 0) {
            n = 0;
        }
        n++;
        return new String(data, 0, n);
    }

    private void parseTradeAddresses(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // A parse failure, or a result that is not a JSONObject (the cast throws), leaves
        // serverConfig null, and parsing stops there.
        try {
            serverConfig = (JSONObject) JSONValue.parse(json);
        } catch (Exception e) {
            serverConfig = null;
        }
        if (serverConfig == null) {
            return;
        }

        JSONArray array = (JSONArray) serverConfig.get("LoginType");

        // Indexes are collected first so the array is not changed while it is being iterated.
        ArrayList<Integer> removeItem = new ArrayList<>();
        for(int m = 0; array != null && m < array.size(); m++) {
            String loginType = (String)array.get(m);
            if (!PbGlobalData.getInstance().isTradeSupport(loginType)) {
                removeItem.add(m);
            }
        }
        for(int n = 0; n < removeItem.size(); n++) {
            // The Integer minus an int is an int, so this is removal by index. Each earlier
            // removal shifts later items left by one. Removing originals 1 and 3 calls remove(1)
            // and then remove(2).
            array.remove(removeItem.get(n) - n);
        }
        loginTypeArray = array;

        if (array != null) {
            int loginTypeSize = array.size();
            if (loginTypeSize <= 0) {
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder ipv6Builder = new StringBuilder();
            for (int i = 0; i < loginTypeSize; i++) {
                String loginType = (String)loginTypeArray.get(i);
                if (!PbGlobalData.getInstance().isTradeSupport(loginType)) {
                    continue;
                }
                // Each login type's settings live under the key "LoginType_" followed by the type
                // string.
                JSONObject loginTypeObj = (JSONObject)serverConfig.get("LoginType_"+loginType);
                int serverCount = 0;
                if (loginTypeObj == null) {
                    continue;
                }

                // Nodes are keyed Node1 through NodeN. A missing NodeCount means no nodes, and a
                // missing node is skipped.
                Integer nodeCountObj = (Integer)loginTypeObj.get("NodeCount");
                if (nodeCountObj != null) {
                    serverCount = nodeCountObj.intValue();
                }

                for (int j = 0; j < serverCount; j++){
                    JSONObject nodeObj = (JSONObject)loginTypeObj.get("Node"+(j+1));
                    if (nodeObj == null) {
                        continue;
                    }

                    String nodeName = nodeObj.getAsString("NodeName");
                    // Per-address ports fall back to this value; when DefaultPort itself is
                    // absent, the fallback is 0.
                    Integer defaultPortObj = (Integer) nodeObj.getAsNumber("DefaultPort");
                    int defaultPort = 0;
                    if (defaultPortObj != null) {
                        defaultPort = defaultPortObj.intValue();
                    }
                    Integer addressCountObj = (Integer)nodeObj.getAsNumber("AddressCount");
                    int addressCount = 0;
                    if (addressCountObj != null) {
                        addressCount = addressCountObj.intValue();
                    }

                    // Each slot adds one entry to all three lists, even when both addresses are
                    // empty, which keeps the indexes aligned. For example, Address1 "h" with no
                    // Port1 and DefaultPort 7000 gives "h:7000".
                    for (int m = 0; m < addressCount; m++) {
                        int port = 0;
                        stringBuilder.delete(0, stringBuilder.length());
                        String address = nodeObj.getAsString("Address" + (m+1));
                        if (!TextUtils.isEmpty(address)) {
                            Integer portObj = (Integer)nodeObj.getAsNumber("Port" + (m+1));

                            if (portObj != null) {
                                port = portObj.intValue();
                            } else {
                                port = defaultPort;
                            }
                            stringBuilder.append(address);
                            stringBuilder.append(":");
                            stringBuilder.append(port);
                        }

                        port = 0;
                        ipv6Builder.delete(0, ipv6Builder.length());
                        String ipv6Address = nodeObj.getAsString(String.format("IPV6_Address%d", m+1));
                        if (!TextUtils.isEmpty(ipv6Address)) {
                            Integer portObj = (Integer)nodeObj.getAsNumber(String.format("IPV6_Port%d", m+1));
                            if (portObj != null) {
                                port = portObj.intValue();
                            } else {
                                port = defaultPort;
                            }
                            ipv6Builder.append(ipv6Address);
                            ipv6Builder.append(":");
                            ipv6Builder.append(port);
                        }

                        jyServerNames.add(nodeName);
                        jyAddresses.add(stringBuilder.toString());
                        jyIpv6Addresses.add(ipv6Builder.toString());
                    }
                }
            }
        }
    }

    private void setupHqAdapter() {
        //行情
        hqAdapter = new PbSystemHQAddressListViewAdapter(this, hqAddresses);
        // The adapter receives the connection type and net type found in the last parsed quote
        // group.
        hqAdapter.setCurrentIndex(hqConnectionType, hqNetType);
        hqListView.setAdapter(hqAdapter);
    }

    /**
     * Refreshes the current user's trade server IP from the login list by matching CID. It then
     * looks that IP up in both address lists to find the row to highlight. Any exception while
     * reading the login list is printed, and the user's existing IP is kept.
     */
    private void setupJyAdapter() {
        jyAdapter = new PbSystemAddressListViewAdapter(this, jyServerNames, jyAddresses, jyIpv6Addresses);
        jyAdapter.isForTest = isForTest;
        //当前连接的服务器
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            String loginlist = PbJYDataManager.getInstance().getLoginList();
            if (!loginlist.isEmpty()) {
                try {
                    JSONObject obj = (JSONObject) JSONValue.parse(loginlist);
                    if (obj != null) {
                        int count = obj.getAsNumber("Count").intValue();

                        JSONArray infoArray = (JSONArray) obj.get("Accinfo");
                        // Count must be positive and Accinfo non-empty before any account entry is
                        // compared.
                        if (count > 0 && infoArray != null && !infoArray.isEmpty()) {
                            for (int i = 0; i < infoArray.size(); i++) {
                                JSONObject childObj = (JSONObject) infoArray.get(i);
                                int nCid = childObj.getAsNumber("CID").intValue();
                                if (nCid == user.getCid().intValue()) {
                                    String serviceIP = childObj.getAsString("ServiceIP");
                                    String port = childObj.getAsString("Port");
                                    // Stored in the same "address:port" form as the list entries
                                    // so the comparisons below can match it.
                                    String value = serviceIP + ":" + port;
                                    user.setTradeServerIP(value);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String address = user.getTradeServerIP();
            this.currentTradeIndex = -1;
            for (int i = 0; i < jyAddresses.size(); i++) {
                String addr = jyAddresses.get(i);
                // The comparison ignores case.
                if (address.equalsIgnoreCase(addr)) {
                    this.currentTradeIndex = i;
                    break;
                }
            }

            // Runs even after an IPv4 match, so a matching IPv6 entry replaces that index.
            for (int i = 0; i < jyIpv6Addresses.size(); i++) {
                String addr = jyIpv6Addresses.get(i);
                if (address.equalsIgnoreCase(addr)) {
                    this.currentTradeIndex = i;
                    break;
                }
            }

            // Reached only when a user exists; otherwise the adapter keeps its own default
            // selection.
            jyAdapter.setCurrentIndex(currentTradeIndex);
        }
        jyListView.setAdapter(jyAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }

    /**
     * Returns when the message has no data bundle or when preHandleMessage rejects it; beyond that
     * it only reads the message code.
     */
    public PbHandler messageHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }

            if (!this.preHandleMessage(msg)) {
                return;
            }

            int what = msg.what;
        }
    };
}
