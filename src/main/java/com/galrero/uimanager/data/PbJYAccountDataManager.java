/*
 * Keeps an ordered in-memory list of up to 100 trading-account records and writes each add, remove
 * and clear to an encrypted file in app storage. The shared instance comes from getInstance, and
 * initHistoryAccountData should run first so the list is filled from disk. The mutating methods
 * change the list under the instance lock and then call saveImmediately. That call turns the whole
 * list into a length-prefixed byte layout, encrypts it with PbEncryption and overwrites the
 * encrypted file. Loading reverses this. When the encrypted file is absent or unreadable, records
 * come from an older unencrypted file in the same layout, are saved encrypted, and the plain file
 * is deleted only if that save succeeded.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.uimanager.data.encryption.PbEncryption;

import java.util.ArrayList;

public class PbJYAccountDataManager {
    /**
     * Lazily created shared instance, set by getInstance. It is public, so it can also be
     * reassigned from outside.
     */
    public static PbJYAccountDataManager instance;
    public static final String TAG = "PbTradeAccountDataManager";
    /**
     * Upper bound checked by AddToMyTradeAccount before it looks for a duplicate. A full list
     * therefore refuses even a re-add that would replace an existing entry.
     */
    public static final int MAX_ACCOUNT_COUNT = 100;
    /**
     * Name of the unencrypted file, which is read only during migration and deleted afterwards.
     */
    public static final String TRADE_ACCOUNT_PATH = "tradeaccount.dat";
    /**
     * Name of the encrypted file that every save overwrites with the full list.
     */
    public static final String TRADE_ACCOUNT_SEC_PATH = "tradeaccountsec.dat";

    public Context context;

    /**
     * Records in display order. Index positions here are the ones used by AddToMyTradeAccount and
     * RemoveFromMyTradeAccount(int).
     */
    public ArrayList<PbUser> accounts = new ArrayList<>();

    /**
     * Result of the most recent saveTradeAccountsSecure call. The migration paths read it right
     * after saveImmediately to decide whether the plain file may be deleted, so the save must come
     * first.
     */
    private boolean secureSaveOk;

    /**
     * Synchronized on the class, so concurrent first calls create a single instance.
     */
    public static final synchronized PbJYAccountDataManager getInstance() {
        if (instance == null) {
            instance = new PbJYAccountDataManager();
        }
        return instance;
    }

    /**
     * Inserts a copy of user at position, replacing any entry with the same account, login type
     * and account type. It returns -2 when the list is full and 0 otherwise.
     */
    public synchronized int AddToMyTradeAccount(PbUser user, int position) {
        if (accounts.size() >= MAX_ACCOUNT_COUNT) {
            return -2;
        }

        // Matching ignores case. Adding "abc" when "ABC" exists with the same types therefore
        // replaces the old entry rather than adding a second one.
        int indexExist = findAccountIndex(user.getAccount(), user.getLoginType(), user.getAccountType());
        PbLog.d("add to my trade account : " + user.toString() + " indexExist:" + indexExist);

        // A new PbUser is built from the six fields plus the config value, so the list does not
        // hold the caller's object.
        PbUser tempUser = new PbUser(user.getLoginType(), user.getAccountType(), user.getAccount(), user.getTradeServerName(), user.getTradeServerIP(), user.getNodeId());
        tempUser.setLoadMNConfig(user.getLoadMNConfig());

        // The old entry is removed before inserting, so position counts from the shortened list.
        // For example, re-adding C at 0 in [A,B,C] removes index 2 to get [A,B], then inserts to
        // give [C,A,B].
        if (indexExist >= 0 && indexExist < accounts.size()) {

            accounts.remove(indexExist);

        }

        // A negative position, or one at or beyond the current size, appends to the end instead.
        if (position >= 0 && position < accounts.size()) {
            accounts.add(position, tempUser);
        } else {
            accounts.add(tempUser);
        }

        // Every successful add rewrites the whole encrypted file, not just the new record.
        saveImmediately();
        return 0;
    }

    /**
     * Saves straight away, so the encrypted file is overwritten with a record count of zero.
     */
    public synchronized int ClearMyTradeAccount() {
        accounts.clear();

        saveImmediately();
        return 0;
    }

    /**
     * Removes the entry matching user's account, login type and account type, ignoring case. It
     * always returns 0, whether or not a match was found.
     */
    public synchronized int RemoveFromMyTradeAccount(PbUser user) {
        int index = findAccountIndex(user.getAccount(), user.getLoginType(), user.getAccountType());
        // No match means there is nothing to save, so the file is left untouched.
        if (index == -1) {
            return 0;
        }

        if (index >= 0 && index < accounts.size()) {
            // 还存在
            accounts.remove(index);

            saveImmediately();
        }

        return 0;
    }

    /**
     * Removes by list position and saves only if the index was in range. The result is 0 either
     * way.
     */
    public synchronized int RemoveFromMyTradeAccount(int removeindex) {

        if (removeindex >= 0 && removeindex < accounts.size()) {
            // 还存在
            accounts.remove(removeindex);

            saveImmediately();
        }

        return 0;
    }

    /**
     * Linear scan that returns the first case-insensitive match on all three keys, or -1. Records
     * with a null account, login type or account type in the list would throw here.
     */
    private synchronized int findAccountIndex(String account, String loginType, String accountType) {
        int index = -1;
        for (index = 0; index < accounts.size(); index++) {
            PbUser user = accounts.get(index);
            if (user.getAccount().equalsIgnoreCase(account) && user.getLoginType().equalsIgnoreCase(loginType) && user.getAccountType().equalsIgnoreCase(accountType)) {
                break;
            }
        }

        // The loop ends with index equal to the size only when nothing matched.
        if (index == accounts.size()) {
            index = -1;
        }

        return index;
    }

    /**
     * Empties the list and then tries to delete both files independently, so a failure on the
     * first delete does not stop the second.
     */
    public synchronized void deleteMyTradeAccountData() {
        accounts.clear();

        // The fallback to PbGlobalData covers calls made before initHistoryAccountData set the
        // context.
        if (context == null) {
            context = PbGlobalData.getInstance().getContext();
        }
        PbFileService fs = new PbFileService(context);
        try {
            fs.deleteFile(TRADE_ACCOUNT_SEC_PATH);
            PbLog.d(TAG, "deleteMyTradeAccountData Success!");
        } catch (Exception e) {
            PbLog.e(TAG, "deleteMyTradeAccountData Error!");
            // If deleting the encrypted file throws, ClearMyTradeAccount writes an empty encrypted
            // file in its place.
            ClearMyTradeAccount();
        }

        try {
            fs.deleteFile(TRADE_ACCOUNT_PATH);
            PbLog.d(TAG, "deleteMyTradeAccountData Success!");
        } catch (Exception e) {
            PbLog.e(TAG, "deleteMyTradeAccountData Error!");
        }


    }

    /**
     * Filters by login type, ignoring case. With a non-empty addressID, only records whose config
     * equals it (ignoring case) are kept. With an empty addressID, only records with no config are
     * kept.
     */
    public ArrayList<PbUser> getAccountListByLoginType(String loginType, String addressID) {
        // An empty list gives null, not an empty list, so callers must check for null.
        if (null == accounts || accounts.isEmpty()) {
            PbLog.e(TAG, "getAccountListByLoginType error!");
            return null;
        }

        ArrayList<PbUser> t = new ArrayList<>();

        for (int i = 0; i < accounts.size(); i++) {
            PbUser u = accounts.get(i);
            if (u.getLoginType().equalsIgnoreCase(loginType)) {

                if (!TextUtils.isEmpty(addressID)) {
                    if (addressID.equalsIgnoreCase(u.getLoadMNConfig())) {
                        t.add(u);
                    }
                } else {
                    if (TextUtils.isEmpty(u.getLoadMNConfig())) {
                        t.add(u);
                    }
                }
            }
        }
        return t;
    }

    /**
     * Returns the live internal list, not a copy. Edits made through it change the manager's state
     * but are not saved and take no lock.
     */
    public ArrayList<PbUser> getTradeAccountList() {
        return accounts;
    }

    /**
     * Stores the context that the load methods use, then reloads from disk. Records already in
     * memory are discarded first so the file is not appended to the current list.
     */
    public void initHistoryAccountData(Context context) {

        this.context = context;

        accounts.clear();

        /**加载加密用户数据*/
        loadTradeAccountsSecure();
    }

    /**
     * Parses the unencrypted file into the list. It returns -1 if the read fails and 0 after
     * parsing the count read from the file.
     */
    private synchronized int loadTradeAccounts() {
        int j = 0;

        PbFileService fs = new PbFileService(context);
        int size = fs.getFileSize(TRADE_ACCOUNT_PATH);
        // The buffer is one byte longer than the size reported for the file.
        byte[] data = new byte[size + 1];

        PbLog.d(TAG, "ReadMyTradeAccountData -- size: " + size);
        int ret = fs.readFile(TRADE_ACCOUNT_PATH, data);
        if (ret == -1) {
            return -1;
        }
        // Layout: a 2-byte record count, then for each record six fields, each a 2-byte length
        // followed by that many bytes. The fields are login type, account type, account, server
        // name, server IP and node id.
        short num = PbByteBuffer.getShort(data, j);
        j = j + 2;

        PbLog.d(TAG, "ReadMyTradeAccountData -- Num: " + num);

        for (int i = 0; i < num; i++) {
            short len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            byte[] temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String loginType = PbEncodingUtils.getString(temp, "UTF-8");
            String configStr = "";
            // A stored login type such as "A_B" is split into login type "A" and config "B".
            // Pieces after the second underscore-separated part are ignored.
            if (!TextUtils.isEmpty(loginType) && loginType.contains("_")) {
                try {
                    String strSplit[] = loginType.split("_");
                    if (strSplit != null && strSplit.length > 1) {
                        configStr = strSplit[1];
                        loginType = strSplit[0];
                    }
                } catch (Exception e) {
                    configStr = "";
                }
            }
            // The cursor moves past the raw bytes of the combined field, not past the split
            // string.
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String accountType = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String account = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String tradeserverName = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String tradeserverIP = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String nodeid = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            // Records are appended after any already in the list, so the caller clears the list
            // first.
            PbUser user = new PbUser(loginType, accountType, account, tradeserverName, tradeserverIP, nodeid);
            user.setLoadMNConfig(configStr);
            accounts.add(user);
        }

        return 0;
    }

    /**
     * Loads from the encrypted file. It returns 0 after a normal decrypt and parse, and -1
     * whenever one of the migration paths runs, even if those paths loaded records.
     */
    private synchronized int loadTradeAccountsSecure() {
        int j = 0;

        PbFileService fs = new PbFileService(context);
        int size = fs.getFileSize(TRADE_ACCOUNT_SEC_PATH);

        // No encrypted file yet: migrate the plain file into the encrypted one
        if (size < 0) {
            // The plain file is parsed and the result saved encrypted even when that parse fails,
            // in which case an empty list is written.
            loadTradeAccounts();
            saveImmediately();
            // The plain file is deleted only after the encrypted copy was written. A failed save
            // leaves it in place for the next attempt.
            if (secureSaveOk) {
                try {
                    fs.deleteFile(TRADE_ACCOUNT_PATH);
                    PbLog.d(TAG, "deleteMyTradeAccountData Success!");
                } catch (Exception e) {
                    PbLog.e(TAG, "deleteMyTradeAccountData Error!");
                }
            }
            return -1;
        }
        byte[] data = new byte[size + 1];

        PbLog.d(TAG, "ReadMyTradeAccountDataSec -- size: " + size);
        int ret = fs.readFile(TRADE_ACCOUNT_SEC_PATH, data);
        if (ret == -1) {
            // If the encrypted file exists but cannot be read, the same migration from the plain
            // file runs when the plain file can be read.
            if (loadTradeAccounts() == 0) {
                saveImmediately();
                if (secureSaveOk) {
                    try {
                        fs.deleteFile(TRADE_ACCOUNT_PATH);
                        PbLog.d(TAG, "deleteMyTradeAccountData Success!");
                    } catch (Exception e) {
                        PbLog.e(TAG, "deleteMyTradeAccountData Error!");
                    }
                }
            }
            return -1;
        }


        // The file bytes, including the extra unused last byte, are turned into a string,
        // decrypted with AES through PbEncryption, and turned back into bytes for parsing.
        String sources = new String(data);
        // Decryption uses the PbGlobalData context, which shadows the field set by
        // initHistoryAccountData.
        Context context = PbGlobalData.getInstance().getContext();
        PbEncryption pbin = new PbEncryption(context);
        sources = pbin.decryptedAES(sources);
        data = sources.getBytes();


        // The decrypted bytes follow the same count-then-six-fields layout as the plain file. Any
        // zero padding left by the save sits after the last record and is never read.
        short num = PbByteBuffer.getShort(data, j);
        j = j + 2;

        PbLog.d(TAG, "ReadMyTradeAccountDataSec -- Num: " + num);

        for (int i = 0; i < num; i++) {
            short len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            byte[] temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String loginType = PbEncodingUtils.getString(temp, "UTF-8");
            String configStr = "";
            if (!TextUtils.isEmpty(loginType) && loginType.contains("_")) {
                try {
                    String strSplit[] = loginType.split("_");
                    if (strSplit != null && strSplit.length > 1) {
                        configStr = strSplit[1];
                        loginType = strSplit[0];
                    }
                } catch (Exception e) {
                    configStr = "";
                }
            }
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String accountType = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String account = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String tradeserverName = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String tradeserverIP = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            len = PbByteBuffer.getShort(data, j);
            j = j + 2;
            temp = new byte[len];
            PbByteBuffer.getBytes(data, j, temp, 0, len);
            String nodeid = PbEncodingUtils.getString(temp, "UTF-8");
            j = j + len;

            PbUser user = new PbUser(loginType, accountType, account, tradeserverName, tradeserverIP, nodeid);
            user.setLoadMNConfig(configStr);
            accounts.add(user);
        }

        return 0;
    }

    /**
     * Writes the encrypted file on the calling thread, then sleeps 10 ms. An interrupt during the
     * sleep is only printed.
     */
    private void saveImmediately() {

        PbLog.e(TAG, "startSaveMyTradeAccountImmediately");
        saveTradeAccountsSecure();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the unencrypted layout to the plain file. The buffer reserves 128 bytes per record
     * plus the 2-byte count.
     */
    @Deprecated
    private synchronized void saveTradeAccounts() {
        int i, j;

        int num = accounts.size();
        PbLog.d(TAG, "SaveMyTradeAccountData--->num = " + num);
        // For example, 3 records give 3 × 128 + 2 = 386 bytes, of which only the first j are
        // written.
        int size = num * 128;
        size += 2;
        byte[] data = new byte[size];

        j = 0;

        // ACCOUNT_NUM=2
        PbByteBuffer.putShort(data, j, (short) num);
        j = j + 2;

        for (i = 0; i < num; i++) {

            byte[] temp = accounts.get(i).getLoginType().getBytes();
            int lenmax = temp.length;

            // A non-empty config is saved as "loginType_config" inside the login-type field, which
            // is the form the loaders split apart.
            String configStr = accounts.get(i).getLoadMNConfig();
            if (!TextUtils.isEmpty(configStr)) {
                String loginTypeTemp = accounts.get(i).getLoginType() + "_" + configStr;
                temp = loginTypeTemp.getBytes();
                lenmax = temp.length;
            }

            // login type length=2
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;

            // account type length=2
            temp = accounts.get(i).getAccountType().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;

            // account length=2
            temp = accounts.get(i).getAccount().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;

            // trade server name length=2
            temp = accounts.get(i).getTradeServerName().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;

            // trade server IP length=2
            temp = accounts.get(i).getTradeServerIP().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;

            // node id length=2
            temp = accounts.get(i).getNodeId().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;

        }
        if (context == null) {
            context = PbGlobalData.getInstance().getContext();
        }
        PbFileService fs = new PbFileService(context);
        try {
            fs.saveToFile(TRADE_ACCOUNT_PATH, data, j);
            PbLog.d(TAG, "SaveMyTradeAccountData Success!");
        } catch (Exception e) {
            PbLog.e(TAG, "SaveMyTradeAccountData Error!");
        }
    }

    /**
     * Builds the same layout as the plain file into a buffer sized by secureDataSize, encrypts the
     * whole buffer and records whether the write succeeded in secureSaveOk.
     */
    private synchronized void saveTradeAccountsSecure() {
        int i, j;

        int num = accounts.size();

        PbLog.d(TAG, "SaveMyTradeAccountDataSecurity--->num = " + num);
        // Each account gets at least 128 bytes, more when its fields and prefixes need it.
        int size = secureDataSize();
        size += 2;
        byte[] data = new byte[size];
        byte[] realData;

        j = 0;

        // ACCOUNT_NUM=2
        PbByteBuffer.putShort(data, j, (short) num);
        j = j + 2;

        for (i = 0; i < num; i++) {

            byte[] temp = accounts.get(i).getLoginType().getBytes();
            int lenmax = temp.length;

            String configStr = accounts.get(i).getLoadMNConfig();
            if (!TextUtils.isEmpty(configStr)) {
                String loginTypeTemp = accounts.get(i).getLoginType() + "_" + configStr;
                temp = loginTypeTemp.getBytes();
                lenmax = temp.length;
            }

            // login type length=2
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;
            // account type length=2
            temp = accounts.get(i).getAccountType().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;
            // account length=2
            temp = accounts.get(i).getAccount().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;
            // trade server name length=2
            temp = accounts.get(i).getTradeServerName().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;
            // trade server IP length=2
            temp = accounts.get(i).getTradeServerIP().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;
            // node id length=2
            temp = accounts.get(i).getNodeId().getBytes();
            lenmax = temp.length;
            PbByteBuffer.putShort(data, j, (short) lenmax);
            j = j + 2;
            PbByteBuffer.putBytes(data, j, temp, 0, lenmax);
            j = j + lenmax;

        }
        if (context == null) {
            context = PbGlobalData.getInstance().getContext();
        }
        // The whole buffer is encrypted, including any zero bytes past j, because its full length
        // is converted rather than just the written part.
        String sources = new String(data);
        PbEncryption pbin = new PbEncryption(context);
        sources = pbin.encryptAES(sources);

        realData = sources.getBytes();

        PbFileService fs = new PbFileService(context);
        try {
            // A negative result from saveToFile, or an exception, counts as failure. The success
            // log line is printed even when the result is negative.
            secureSaveOk = fs.saveToFile(TRADE_ACCOUNT_SEC_PATH, realData, realData.length) >= 0;
            PbLog.d(TAG, "SaveMyTradeAccountDataSecurity Success!");
        } catch (Exception e) {
            secureSaveOk = false;
            PbLog.e(TAG, "SaveMyTradeAccountDataSecurity Error!");
        }
    }

    /**
     * Sums the space each record needs, with a minimum of 128 bytes per record.
     */
    private int secureDataSize() {
        int size = 0;
        for (PbUser u : accounts) {
            // The 12 covers the six 2-byte length prefixes. For example, fields totalling 40 bytes
            // need 52, which is raised to 128, while fields totalling 200 bytes need 212.
            int len = 12 + u.getLoginType().getBytes().length + u.getAccountType().getBytes().length
                    + u.getAccount().getBytes().length + u.getTradeServerName().getBytes().length
                    + u.getTradeServerIP().getBytes().length + u.getNodeId().getBytes().length;
            // The extra 1 is for the underscore that joins the config to the login type.
            if (!TextUtils.isEmpty(u.getLoadMNConfig())) {
                len += 1 + u.getLoadMNConfig().getBytes().length;
            }
            size += Math.max(len, 128);
        }
        return size;
    }
}
