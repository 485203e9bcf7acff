/*
 * Builds the request URLs, request headers and JSON bodies for the cloud trade service:
 * registration, conditional orders (create, revise, start, list, event history) and account
 * binding. Most operations come in pairs. One returns a BaseHttpBuilder on the full configured
 * base URL with uid and sid headers set through getRegHttpConn. The other returns the same path
 * relative to buildDeviceBasePath, for the Socket callers. Both prefixes end in "android/<simple
 * JGID>/", and every path segment is appended after it. Body builders read the phone number,
 * device info and current trade user from the global singletons at call time, and query values are
 * appended exactly as given, with no encoding.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import com.galrero.pbkit.cloud.PbCloudDataTool;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;

import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class CloudTradeInterface
{
    /**
     * Values sent as the type field and as the type query parameter. TYPE_CONDI is used by the
     * line-condition helpers and TYPE_ZSZY by getNewZSKCConditionParam.
     */
    public static final String TYPE_CONDI= "1";
    public static final String TYPE_ZSZY = "2";
    public static final String TYPE_ALERT = "3";

    /**
     * Sub type that getNewLineTradeParam, getReviseLineParam and getNewZSKCConditionParam send
     * with their bodies.
     */
    public static final String SUB_TYPE_LINE = "a";

    /**
     * First path segment after the base URL in every request path built here, full or relative.
     */
    public static final String SOURCE = "android";

    /**
     * Uses the given server URL instead of the configured one. Returns null when url is empty, and
     * also when getRegHttpConn yields no builder.
     */
    public static BaseHttpBuilder getServiceStatus(String url)
    {
        StringBuilder builder = buildTradeBaseUrl(url);
        if (builder != null)
        {
            return  getRegHttpConn(builder.append("probe/status").toString());
        }
        return null;
    }

    public static BaseHttpBuilder postRegistration()
    {
        return getRegHttpConn(buildTradeBaseUrl().append("registration/detail").toString());
    }

    /**
     * Same path as postRegistration but with no host, e.g. "android/<jgid>/registration/detail".
     */
    public static String postSocketRegistrationUrl()
    {
        return buildDeviceBasePath().append("registration/detail").toString();
    }

    /**
     * The body holds only the phone number from global data, under a literal key that matches
     * mobileKey.
     */
    public static String getRegistrationParam()
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", PbGlobalData.getInstance().getPhoneNum());
        return jsonObject.toJSONString();
    }

    /**
     * Example: getUpdateRecord("42", "1") yields
     * "<base>android/<jgid>/condition/eventList?conditionID=42&type=1".
     */
    public static BaseHttpBuilder getUpdateRecord(String conditionID, String type)
    {
        return getRegHttpConn(buildTradeBaseUrl()
                .append("condition/eventList?")
                .append("conditionID=")
                .append(conditionID)
                .append("&type=")
                .append(type).toString());
    }

    public static String getUpdateRecordUrl(String conditionID, String type)
    {
        return buildDeviceBasePath()
                .append("condition/eventList?")
                .append("conditionID=")
                .append(conditionID)
                .append("&type=")
                .append(type).toString();
    }

    /**
     * Builds only the condition/status/<id> URL; no request body is attached here.
     */
    public static BaseHttpBuilder startCondition(String conditionId)
    {
        return getRegHttpConn(buildTradeBaseUrl()
                .append("condition/")
                .append("status")
                .append("/")
                .append(conditionId).toString());
    }

    public static String startSocketConditionUrl(String conditionId)
    {
        return buildDeviceBasePath()
                .append("condition/")
                .append("status")
                .append("/")
                .append(conditionId).toString();
    }

    /**
     * The query order here is type first, then conditionID, which is the reverse of
     * getUpdateRecord.
     */
    public static BaseHttpBuilder getSimpleUnDoneList(String type, String conditionID)
    {
        return getRegHttpConn(buildTradeBaseUrl().append("condition/")
                .append("tempinfo?")
                .append("type=")
                .append(type)
                .append("&conditionID=")
                .append(conditionID).toString());
    }

    public static String getSocketSimpleUnDoneList(String type, String conditionID)
    {
        return buildDeviceBasePath()
                .append("condition/")
                .append("tempinfo?")
                .append("type=")
                .append(type)
                .append("&conditionID=")
                .append(conditionID).toString();
    }

    /**
     * Full-URL variant of the list query; buildConditionListUrl appends all filters onto the trade
     * base.
     */
    public static BaseHttpBuilder getAllList(int start, int size, String type, String conditionType, String contractCode, String accountTradeID, String status)
    {
        return getRegHttpConn(buildConditionListUrl(buildTradeBaseUrl(), start, size, type, conditionType, contractCode, accountTradeID, status).toString());
    }

    public static String getSocketAllList(int start, int size, String type, String conditionType, String contractCode, String accountTradeID, String status)
    {
        return buildConditionListUrl(buildDeviceBasePath(), start, size, type, conditionType, contractCode, accountTradeID, status).toString();
    }

    /**
     * Fetches up to 10000 entries from offset 0 with no status, sub type or contract filter. The
     * UnDone overloads below differ only in the filters they pass.
     */
    public static BaseHttpBuilder getAllList(String type, String accountTradeID)
    {
        return getAllList(0, 10000, type, null, null, accountTradeID, null);
    }

    public static String getSocketAllList(String type, String accountTradeID)
    {
        return getSocketAllList(0, 10000, type, null, null, accountTradeID, null);
    }

    /**
     * Example: getAllUnDoneList("1", "B7") gives
     * "...condition/list?start=0&size=10000&type=1&status=running&platform=1&bindId=B7". The
     * "running" value matches runningKey.
     */
    public static BaseHttpBuilder getAllUnDoneList(String type, String accountTradeID)
    {
        return getAllList(0, 10000, type, null, null, accountTradeID, "running");
    }

    public static String getSocketAllUnDoneList(String type, String accountTradeID)
    {
        return getSocketAllList(0, 10000, type, null, null, accountTradeID, "running");
    }

    /**
     * conditionType becomes the subType query parameter, and an empty value drops that parameter.
     */
    public static BaseHttpBuilder getContractUnDoneList(String type, String conditionType, String accountTradeID,
                                                    String contractCode)
    {
        return getAllList(0, 10000, type, conditionType, contractCode, accountTradeID, "running");
    }

    public static String getSocketContractUnDoneList(String type, String conditionType, String accountTradeID,
                                                     String contractCode)
    {
        return getSocketAllList(0, 10000, type, conditionType, contractCode, accountTradeID, "running");
    }

    public static String getNewLineTradeParam(String conditionValue, String contractCode, String accountTradeID,
                                               String contractName)
    {
        return getNewConditionParam(conditionValue, contractCode, accountTradeID, contractName, TYPE_CONDI, SUB_TYPE_LINE);
    }

    /**
     * Produces the same body as getNewConditionParam with type TYPE_ZSZY and sub type
     * SUB_TYPE_LINE, but builds it inline. As in the other builders, contractNameKey carries the
     * contract code and nameKey the contract name.
     */
    public static String getNewZSKCConditionParam(String conditionValue, String contractCode, String accountTradeID,
                                                  String contractName)
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(conditionValueKey, conditionValue);
        jsonObject.put(typeKey, TYPE_ZSZY);
        jsonObject.put(subTypeKey, SUB_TYPE_LINE);
        jsonObject.put(contractNameKey, contractCode);
        jsonObject.put(bindIdKey, accountTradeID);
        jsonObject.put(nameKey, contractName);
        jsonObject.put(clientInfoKey, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
        return jsonObject.toJSONString();
    }

    /**
     * When subType is null or empty, the field is left out rather than sent as an empty string.
     * clientInfo is read from PbLocalDataAccess on each call, using the no-argument overload.
     */
    public static String getNewConditionParam(String conditionValue, String contractCode, String accountTradeID,
                                              String contractName, String type, String subType)
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(conditionValueKey, conditionValue);
        jsonObject.put(typeKey, type);
        if (!TextUtils.isEmpty(subType))
        {
            jsonObject.put(subTypeKey, subType);
        }
        jsonObject.put(contractNameKey, contractCode);
        jsonObject.put(bindIdKey, accountTradeID);
        jsonObject.put(nameKey, contractName);
        jsonObject.put(clientInfoKey, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
        return jsonObject.toJSONString();
    }

    /**
     * Revision body: the same fields as getNewConditionParam plus the condition status. No
     * condition ID is included in the body.
     */
    public static String getReviseConditionParam(String conditionValue, String contractCode, String accountTradeID,
                                                 String contractName, String conditionStatus, String type, String subType)
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(conditionValueKey, conditionValue);
        jsonObject.put(typeKey, type);
        if (!TextUtils.isEmpty(subType))
        {
            jsonObject.put(subTypeKey, subType);
        }
        jsonObject.put(bindIdKey, accountTradeID);
        jsonObject.put(contractNameKey, contractCode);
        jsonObject.put(nameKey, contractName);
        jsonObject.put(statusKey, conditionStatus);
        jsonObject.put(clientInfoKey, PbLocalDataAccess.getInstance().getDeviceJsonInfo());

        return jsonObject.toJSONString();
    }

    public static String getReviseLineParam(String conditionValue, String contractCode, String accountTradeID, String contractName,
                                            String conditionStatus)
    {
        return getReviseConditionParam(conditionValue, contractCode, accountTradeID, contractName, conditionStatus, TYPE_CONDI, SUB_TYPE_LINE);
    }

    public static BaseHttpBuilder postNewCondition()
    {
        return getRegHttpConn(buildTradeBaseUrl().append("condition/detail").toString());
    }

    public static String postSocketNewTJDUrl()
    {
        return buildDeviceBasePath().append("condition/detail").toString();
    }

    /**
     * Path is condition/detail/<id>; postNewCondition uses the same path without the ID.
     */
    public static BaseHttpBuilder putReviseCondition(String conditionID)
    {
        return getRegHttpConn(buildTradeBaseUrl().append("condition/detail/").append(conditionID).toString());
    }

    public static String putSocketReviseTJDUrl(String conditionID)
    {
        return buildDeviceBasePath().append("condition/detail/").append(conditionID).toString();
    }

    /**
     * This query omits seat number and account; the BindUserInfo overload adds seatNum and account
     * from the info object.
     */
    public static BaseHttpBuilder getBindingQuery(String type, String loginType)
    {
        return getRegHttpConn(buildTradeBaseUrl()
                .append("binding/")
                .append("list?")
                .append("accountType")
                .append('=')
                .append(type)
                .append("&loginType")
                .append('=')
                .append(loginType).toString());
    }

    public static String getSocketBindingUrl(String type, String loginType)
    {
        return buildDeviceBasePath()
                .append("binding/")
                .append("list?")
                .append("accountType")
                .append('=')
                .append(type)
                .append("&loginType")
                .append('=')
                .append(loginType).toString();
    }

    /**
     * info must be non-null. Any null field in it is appended as the text "null" by StringBuilder.
     */
    public static BaseHttpBuilder getBindingQuery(BindUserInfo info)
    {
        return getRegHttpConn(buildTradeBaseUrl()
                .append("binding/")
                .append("list?")
                .append("accountType")
                .append('=')
                .append(info.type)
                .append("&loginType")
                .append('=')
                .append(info.loginType)
                .append("&seatNum")
                .append('=')
                .append(info.seatNumber)
                .append("&account")
                .append('=')
                .append(info.tradeAccount).toString());
    }

    public static String getSocketBindingUrl(BindUserInfo info)
    {
        return buildDeviceBasePath()
                .append("binding/")
                .append("list?")
                .append("accountType")
                .append('=')
                .append(info.type)
                .append("&loginType")
                .append('=')
                .append(info.loginType)
                .append("&seatNum")
                .append('=')
                .append(info.seatNumber)
                .append("&account")
                .append('=')
                .append(info.tradeAccount).toString();
    }

    public static BaseHttpBuilder postBinding()
    {
        return getRegHttpConn(buildTradeBaseUrl().append("binding/detail").toString());
    }

    public static String postSocketBindingUrl()
    {
        return buildDeviceBasePath().append("binding/detail").toString();
    }

    /**
     * putBindingModification and deleteBinding build the identical binding/detail/<id> URL.
     */
    public static BaseHttpBuilder putBindingModification(String accountTradeID)
    {
        return getRegHttpConn(buildTradeBaseUrl().append("binding/detail").append('/').append(accountTradeID).toString());
    }

    public static String putSocketBindingModification(String accountTradeID)
    {
        return buildDeviceBasePath().append("binding/detail").append('/').append(accountTradeID).toString();
    }

    /**
     * Body for a binding change: password, seat number, and clientInfo from
     * getDeviceJsonInfo(true, true). That is the same overload getBindingParam uses, unlike the
     * no-argument call in the condition bodies.
     */
    public static String getBindingModificationParam(String tradePwd, String tradeSeat)
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(pwdKey, tradePwd);
        jsonObject.put(seatNumKey, tradeSeat);
        jsonObject.put(clientInfoKey, PbLocalDataAccess.getInstance().getDeviceJsonInfo(true, true));
        return jsonObject.toJSONString();
    }

    public static String getBindingModificationParam(BindUserInfo userInfo)
    {
        return getBindingModificationParam(userInfo.pwd, userInfo.seatNumber);
    }

    /**
     * Despite its name, this only returns a JSON body: command, type and clientInfo. The literal
     * keys match commandKey and clientInfoKey.
     */
    public static String postConditionStatus(String command, String type)
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", command);
        jsonObject.put(typeKey, type);
        jsonObject.put("clientInfo", PbLocalDataAccess.getInstance().getDeviceJsonInfo());

        return jsonObject.toJSONString();
    }

    /**
     * tradeToken is added only when a current trade user exists, taking its regToken. Otherwise
     * the body has no token field at all.
     */
    public static String getBindingParam(BindUserInfo info)
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(accountKey, info.tradeAccount);
        jsonObject.put(accountTypeKey, info.type);
        jsonObject.put(loginTypeKey, info.loginType);
        jsonObject.put(pwdKey, info.pwd);
        jsonObject.put(seatNumKey, info.seatNumber);
        jsonObject.put(clientInfoKey, PbLocalDataAccess.getInstance().getDeviceJsonInfo(true, true));
        if (PbJYDataManager.getInstance().getCurrentUser() != null)
        {
            jsonObject.put(tradeTokenKey, PbJYDataManager.getInstance().getCurrentUser().regToken);
        }

        return jsonObject.toJSONString();
    }

    public static BaseHttpBuilder deleteBinding(String accountTradeID)
    {
        return getRegHttpConn(buildTradeBaseUrl().append("binding/detail").append('/').append(accountTradeID).toString());
    }

    public static String deleteSocketBindingUrl(String accountTradeID)
    {
        return buildDeviceBasePath().append("binding/detail").append('/').append(accountTradeID).toString();
    }

    /**
     * Merges caller-supplied header JSON into the result of getDefaultHead. Default keys win on
     * conflict, and null values are skipped: e.g. param {"sid":"x","lang":"en"} adds only lang. A
     * param that fails to parse, or is not a JSON object, is swallowed by the catch and leaves
     * just the default head.
     */
    public static String appendHead(String param)
    {
        JSONObject jsonObject = getDefaultHead();

        if (!TextUtils.isEmpty(param))
        {
            try
            {
                JSONObject extHead = (JSONObject) JSONValue.parse(param);
                if (extHead != null)
                {
                    Set<String> keys = extHead.keySet();
                    for (String key: keys)
                    {
                        Object tmp = extHead.get(key);
                        if (tmp != null && !jsonObject.containsKey(key))
                        {
                            jsonObject.put(key, tmp);
                        }
                    }
                }
            }
            catch (Exception e)
            {

            }
        }

        return jsonObject.toJSONString();
    }

    /**
     * uid and sid come from the cloud certify data. The object then passes through
     * PbCloudDataTool.addCloudAuthHeader, and that call's result is what is returned.
     */
    public static JSONObject getDefaultHead()
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
        jsonObject.put("sid", PbGlobalData.getInstance().getCloudCertifyToken());
        return PbCloudDataTool.addCloudAuthHeader(jsonObject);
    }

    /**
     * Every full-URL request in this class goes through here. PbHttpUtils.getAuthHttpConn picks
     * HTTP or HTTPS by scheme, then uid and sid request headers are set; the method returns null
     * when no builder results.
     */
    public static BaseHttpBuilder getRegHttpConn(String url)
    {
        BaseHttpBuilder httpsBuilder = PbHttpUtils.getAuthHttpConn(url);
        if  (httpsBuilder == null)
        {
            return null;
        }
        httpsBuilder.setRequestProperty("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
        httpsBuilder.setRequestProperty("sid", PbGlobalData.getInstance().getCloudCertifyToken());
        return httpsBuilder;
    }

    public static StringBuilder buildTradeBaseUrl()
    {
        String url = PbGlobalData.getInstance().getCloudTradeUrl();
        StringBuilder builder = new StringBuilder(url);
        if (!TextUtils.isEmpty(url) && !url.endsWith("/"))
        {
            builder.append('/');
        }
        builder.append(SOURCE).append('/').append(PbGlobalData.getInstance().getSimpleJGID()).append('/');
        return builder;
    }

    /**
     * Builds the same prefix on an explicit URL, but returns null for an empty one;
     * getServiceStatus relies on that null.
     */
    public static StringBuilder buildTradeBaseUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return  null;
        }
        StringBuilder builder = new StringBuilder(url);
        if (!TextUtils.isEmpty(url) && !url.endsWith("/"))
        {
            builder.append('/');
        }
        builder.append(SOURCE).append('/').append(PbGlobalData.getInstance().getSimpleJGID()).append('/');
        return builder;
    }

    /**
     * Relative prefix with no host and no leading slash; every Socket method starts from it.
     */
    public static StringBuilder buildDeviceBasePath()
    {
        return new StringBuilder()
                .append(SOURCE).append('/')
                .append(PbGlobalData.getInstance().getSimpleJGID()).append('/');
    }

    /**
     * Appends parameters in a fixed order: start, size and type; then status, subType and
     * contractCode only when non-empty; then the constant platform=1; then bindId when non-empty.
     * type is always appended, so a null type becomes the text "null".
     */
    public static StringBuilder buildConditionListUrl(StringBuilder builder, int start, int size, String type, String conditionType, String contractCode, String accountTradeID, String status)
    {
        builder.append("condition/")
                .append("list?")
                .append("start")
                .append('=')
                .append(start)
                .append("&size")
                .append('=')
                .append(size)
                .append("&type")
                .append('=')
                .append(type);
        if (!TextUtils.isEmpty(status))
        {
            builder.append("&status")
                    .append('=')
                    .append(status);
        }
        if (!TextUtils.isEmpty(conditionType))
        {
            builder.append("&subType")
                    .append('=')
                    .append(conditionType);
        }
        if (!TextUtils.isEmpty(contractCode))
        {
            builder.append("&contractCode")
                    .append('=')
                    .append(contractCode);
        }
        builder.append("&platform=1");
        if (!TextUtils.isEmpty(accountTradeID))
        {
            builder.append("&bindId")
                    .append('=')
                    .append(accountTradeID);
        }
        return builder;
    }

    /**
     * JSON field names for the bodies above. getRegistrationParam, postConditionStatus and
     * getDefaultHead spell some of the same names as literals, so renaming a field means changing
     * both places.
     */
    public static final String mobileKey = "mobile";
    public static final String accountKey = "account";
    public static final String accountTypeKey = "accountType";
    public static final String loginTypeKey = "loginType";
    public static final String pwdKey = "pwd";
    public static final String seatNumKey = "seatNum";
    public static final String uidKey = "uid";
    public static final String sidKey = "sid";
    public static final String conditionValueKey = "conditionValue";
    public static final String typeKey = "type";
    public static final String subTypeKey = "subType";
    public static final String contractNameKey = "contractName";
    public static final String bindIdKey = "bindID";
    public static final String nameKey = "name";
    public static final String statusKey = "status";
    public static final String conditionIdKey = "conditionID";
    public static final String clientInfoKey = "clientInfo";
    public static final String commandKey = "command";
    public static final String tradeTokenKey = "tradeToken";

    public static final String runningKey = "running";
}
