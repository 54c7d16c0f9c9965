/*
 * Maps integer error codes to Android string resources and turns a code into display text. The
 * constructor fills a static HashMap from Integer code to GTError entries, each pairing a code
 * with a string resource id, and one shared instance is built during class initialisation and
 * returned by getInstance. getErrorMessage looks the code up in that map and resolves the entry's
 * resource through the caller's Resources. For a code not in the map, it instead appends the
 * decimal code to a fallback string resource. The private ERR_ constants only name the keys used
 * while filling the table.
 */
package com.gt.clientcore.types;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

public class GTErrorCode
{
    /**
     * Builds the lookup table and assigns it to the static errorMap, so each construction replaces
     * the table that every instance reads; the shared instance triggers this once during class
     * initialisation. The annotation only silences Android lint's advice to use SparseArray for
     * Integer keys. Each put boxes its key with Integer.valueOf, the same way getErrorMessage
     * boxes its argument, so HashMap equality on Integer values finds the entry.
     */
    @SuppressLint("UseSparseArrays")
	public GTErrorCode()
    {
        // A raw HashMap, typed only by convention: every key put below is an Integer and every
        // value a GTError, which is what the cast in getErrorMessage relies on.
        errorMap = new HashMap();
        errorMap.clear();
        // General codes 0 to 13 with gaps. Codes 4, 5, 7, 9 and 10 have no entry, so
        // getErrorMessage(res, 4) finds null and returns the fallback text followed by "4". In
        // every put, the GTError gets this object as owner and a string resource id of its own.
        errorMap.put(Integer.valueOf(0), new GTErrorCode.GTError(this, ERR_UNKNOWN, 2131296561));
        errorMap.put(Integer.valueOf(1), new GTErrorCode.GTError(this, ERR_OPERATION_FAILED, 2131296562));
        errorMap.put(Integer.valueOf(2), new GTErrorCode.GTError(this, ERR_NOT_IMPLEMENTED, 2131296563));
        errorMap.put(Integer.valueOf(3), new GTErrorCode.GTError(this, ERR_NOT_INITIALISED, 2131296564));
        errorMap.put(Integer.valueOf(6), new GTErrorCode.GTError(this, ERR_INVALID_PARA, 2131296565));
        errorMap.put(Integer.valueOf(8), new GTErrorCode.GTError(this, ERR_OUTOF_MEMORY, 2131296566));
        errorMap.put(Integer.valueOf(11), new GTErrorCode.GTError(this, ERR_ALREADY_EXISTS, 2131296567));
        errorMap.put(Integer.valueOf(12), new GTErrorCode.GTError(this, ERR_UNDEFINED, 2131296568));
        errorMap.put(Integer.valueOf(13), new GTErrorCode.GTError(this, ERR_OPERATION_TIMEOUT, 2131296569));
        // Codes 100 to 161 form this block. Only values listed here get a dedicated message; 102,
        // 103 or any other missing value in the range falls through to the fallback text with the
        // number appended.
        errorMap.put(Integer.valueOf(100), new GTErrorCode.GTError(this, ERR_DB_OPERATION_FAILED, 2131296570));
        errorMap.put(Integer.valueOf(101), new GTErrorCode.GTError(this, ERR_DB_CORRUPT, 2131296571));
        errorMap.put(Integer.valueOf(104), new GTErrorCode.GTError(this, ERR_DB_INVALID_TABLEID, 2131296572));
        errorMap.put(Integer.valueOf(105), new GTErrorCode.GTError(this, ERR_DB_INVALID_FIELDID, 2131296573));
        errorMap.put(Integer.valueOf(107), new GTErrorCode.GTError(this, ERR_DB_UNSUPPORTED_FIELD_TYPE, 2131296574));
        errorMap.put(Integer.valueOf(108), new GTErrorCode.GTError(this, ERR_DB_NOT_INITIALISED, 2131296575));
        errorMap.put(Integer.valueOf(109), new GTErrorCode.GTError(this, ERR_DB_OPERATION_TIMEOUT, 2131296576));
        errorMap.put(Integer.valueOf(110), new GTErrorCode.GTError(this, ERR_DB_KEY_NOTFOUND, 2131296577));
        errorMap.put(Integer.valueOf(120), new GTErrorCode.GTError(this, ERR_DB_TABLE_NOTOPEN, 2131296578));
        errorMap.put(Integer.valueOf(123), new GTErrorCode.GTError(this, ERR_DB_FIELD_NOTSORTED, 2131296579));
        errorMap.put(Integer.valueOf(124), new GTErrorCode.GTError(this, ERR_DB_INVALID_FIELD_VALUE, 2131296580));
        // No named constant exists for 125 or 145, so the code is written as a literal. The stored
        // code still equals the key, and lookup depends only on the key and stringResId.
        errorMap.put(Integer.valueOf(125), new GTErrorCode.GTError(this, 125, 2131296581));
        errorMap.put(Integer.valueOf(128), new GTErrorCode.GTError(this, ERR_DB_FIND_MULTIPLE_MATCHES, 2131296582));
        errorMap.put(Integer.valueOf(133), new GTErrorCode.GTError(this, ERR_DB_NOT_SUBSCRIBED, 2131296583));
        errorMap.put(Integer.valueOf(136), new GTErrorCode.GTError(this, ERR_DB_UNKNOWN_BIZOBJ, 2131296584));
        errorMap.put(Integer.valueOf(138), new GTErrorCode.GTError(this, ERR_DB_OPERATION_NOT_SUPPORTED, 2131296585));
        errorMap.put(Integer.valueOf(145), new GTErrorCode.GTError(this, 145, 2131296586));
        errorMap.put(Integer.valueOf(154), new GTErrorCode.GTError(this, ERR_DB_OS_ERROR, 2131296587));
        errorMap.put(Integer.valueOf(155), new GTErrorCode.GTError(this, ERR_DB_RUNTIME, 2131296588));
        errorMap.put(Integer.valueOf(156), new GTErrorCode.GTError(this, ERR_DB_RECORD_UPDATEFAILED, 2131296589));
        errorMap.put(Integer.valueOf(159), new GTErrorCode.GTError(this, ERR_DB_OPERATION_ABORTED, 2131296590));
        errorMap.put(Integer.valueOf(161), new GTErrorCode.GTError(this, ERR_DB_REC_NOT_LOCKED, 2131296591));
        // Codes 1001 to 1037. Code 1028 is absent and resolves to the fallback text, and each
        // stored code matches its key up to 1035.
        errorMap.put(Integer.valueOf(1001), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_INIT_MAPPING_SHARED_MEM_CONFIGER_FILE_FAILED, 2131296592));
        errorMap.put(Integer.valueOf(1002), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_INIT_MAPPING_SHARED_MEM_CONTENET_FILE_FAILED, 2131296593));
        errorMap.put(Integer.valueOf(1003), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_GET_SHMB_BY_OFFSET, 2131296594));
        errorMap.put(Integer.valueOf(1004), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_GET_VALID_SHMB, 2131296595));
        errorMap.put(Integer.valueOf(1005), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_CREATE_SDWRAPPER, 2131296596));
        errorMap.put(Integer.valueOf(1006), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_CREATE_DCHECKER, 2131296597));
        errorMap.put(Integer.valueOf(1007), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_INIT_MAPPING_HEAP_SHMBUF_FILE_FAILED, 2131296598));
        errorMap.put(Integer.valueOf(1008), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_GET_VALID_HEAP_SHMB, 2131296599));
        errorMap.put(Integer.valueOf(1009), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFWRITER_APPENDTOTLIST, 2131296600));
        errorMap.put(Integer.valueOf(1010), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFWRITER_APPENDTOBLIST, 2131296601));
        errorMap.put(Integer.valueOf(1011), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_INIT_EXCEPTION, 2131296602));
        errorMap.put(Integer.valueOf(1012), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_HEAP_AUTHENTICATION_FAILED, 2131296603));
        errorMap.put(Integer.valueOf(1013), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_EXPLICITLY_INIT_HEAP_EXCEPTION, 2131296604));
        errorMap.put(Integer.valueOf(1014), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_IMPLICITLY_INIT_HEAP_EXCEPTION, 2131296605));
        errorMap.put(Integer.valueOf(1015), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_CREATE_BB_EXCEPTION, 2131296606));
        errorMap.put(Integer.valueOf(1016), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_GETPERSISTANCESHMBUFFREADER, 2131296607));
        errorMap.put(Integer.valueOf(1017), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_RANGE_NEXTSHMB_EXCEPTION, 2131296608));
        errorMap.put(Integer.valueOf(1018), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_LISTENER_ONEVENT_EXCEPTION, 2131296609));
        errorMap.put(Integer.valueOf(1019), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_APPLY_RANGE_EXCEPTION, 2131296610));
        errorMap.put(Integer.valueOf(1020), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_APPLY_RANGE_NULL_EXCEPTION, 2131296611));
        errorMap.put(Integer.valueOf(1021), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_FILL_INITIAL_RANGE_EXCEPTION, 2131296612));
        errorMap.put(Integer.valueOf(1022), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERDEQUEUE_DEQUEUESHMBUFFRECORD_EXCEPTION, 2131296613));
        errorMap.put(Integer.valueOf(1023), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_QUEUE_START_SCHEDULEDTHREADPOOL_EXCEPTION, 2131296614));
        errorMap.put(Integer.valueOf(1024), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFFERMGR_DELAY_SCHEDULEDTHREADPOOL_EXCEPTION, 2131296615));
        errorMap.put(Integer.valueOf(1025), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUFNTIFYFUTURE_NOTIFY_EXCEPTION, 2131296616));
        errorMap.put(Integer.valueOf(1026), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SYSTEM_BULLETIN_BACKLOG_HEAD, 2131296617));
        errorMap.put(Integer.valueOf(1027), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SYSTEM_BULLETIN_BACKLOG_TAIL, 2131296618));
        errorMap.put(Integer.valueOf(1029), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMBUF_CONTENT_POSITION, 2131296619));
        errorMap.put(Integer.valueOf(1030), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_GETSHMBUF_BY_POSITION, 2131296620));
        errorMap.put(Integer.valueOf(1031), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMB_READER_INIT, 2131296621));
        errorMap.put(Integer.valueOf(1032), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMB_READER_GETOFFSET, 2131296622));
        errorMap.put(Integer.valueOf(1033), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMB_READER_CONTENTPOSITION, 2131296623));
        errorMap.put(Integer.valueOf(1034), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMB_READER_SYSTIME, 2131296624));
        errorMap.put(Integer.valueOf(1035), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMB_READER_NSKSTATUS, 2131296625));
        // Keys 1036 and 1037 are built with the constant for 1035 as their code. Each still
        // carries its own stringResId, and getErrorMessage never reads code, so both keys return
        // their own strings.
        errorMap.put(Integer.valueOf(1036), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMB_READER_NSKSTATUS, 2131296626));
        errorMap.put(Integer.valueOf(1037), new GTErrorCode.GTError(this, ERR_30SHARED_MEMORY_SHMB_READER_NSKSTATUS, 2131296627));
        // Codes 3000 to 3007 without 3001, which gets the fallback text plus "3001".
        errorMap.put(Integer.valueOf(3000), new GTErrorCode.GTError(this, ERR_MSGPARSING_FAIL, 2131296628));
        errorMap.put(Integer.valueOf(3002), new GTErrorCode.GTError(this, ERR_MSGPARSING_UNKNOWN_BACKEND_BIZOBJ, 2131296629));
        errorMap.put(Integer.valueOf(3003), new GTErrorCode.GTError(this, ERR_MSGPARSING_INVALID_ARGS, 2131296630));
        errorMap.put(Integer.valueOf(3004), new GTErrorCode.GTError(this, ERR_MSGPARSING_ERR_IN_EXTRACTING_TOKEN_INFO, 2131296631));
        errorMap.put(Integer.valueOf(3005), new GTErrorCode.GTError(this, ERR_MSGPARSING_TIMEOUT_OLD_BULKMSG, 2131296632));
        errorMap.put(Integer.valueOf(3006), new GTErrorCode.GTError(this, ERR_MSGPARSING_INSERTOBJECTFAILED, 2131296633));
        errorMap.put(Integer.valueOf(3007), new GTErrorCode.GTError(this, ERR_MSGPARSING_UNDERLINGCONNECTIONFAILED, 2131296634));
        // Codes 4000 to 4003, with no gaps; 4002 returns its own string, while 3999 or 4004
        // returns the fallback text plus the number.
        errorMap.put(Integer.valueOf(4000), new GTErrorCode.GTError(this, ERR_PRICE30_UPDATEPROD, 2131296635));
        errorMap.put(Integer.valueOf(4001), new GTErrorCode.GTError(this, ERR_PRICE30_UNKNOWNPROD, 2131296636));
        errorMap.put(Integer.valueOf(4002), new GTErrorCode.GTError(this, ERR_PRICE30_NULL_T8, 2131296637));
        errorMap.put(Integer.valueOf(4003), new GTErrorCode.GTError(this, ERR_PRICE30_INVALID_PRICE, 2131296638));
        // Codes 5001 to 5012; 5005 has no entry and falls back.
        errorMap.put(Integer.valueOf(5001), new GTErrorCode.GTError(this, ERR_ADAPTER_INVALID_TERMINALID, 2131296639));
        errorMap.put(Integer.valueOf(5002), new GTErrorCode.GTError(this, ERR_ADAPTER_INVALID_REQTYPE, 2131296640));
        errorMap.put(Integer.valueOf(5003), new GTErrorCode.GTError(this, ERR_ADAPTER_INVALID_ARGS, 2131296641));
        errorMap.put(Integer.valueOf(5004), new GTErrorCode.GTError(this, ERR_ADAPTER_EXCEED_REQLEN, 2131296642));
        errorMap.put(Integer.valueOf(5006), new GTErrorCode.GTError(this, ERR_ADAPTER_OAUTH_FAIL, 2131296643));
        errorMap.put(Integer.valueOf(5007), new GTErrorCode.GTError(this, ERR_ADAPTER_LOGINFO_FAIL, 2131296644));
        errorMap.put(Integer.valueOf(5008), new GTErrorCode.GTError(this, ERR_ADAPTER_HEARTBEAT_FAIL, 2131296645));
        errorMap.put(Integer.valueOf(5009), new GTErrorCode.GTError(this, ERR_ADAPTER_ORDERFAIL, 2131296646));
        errorMap.put(Integer.valueOf(5010), new GTErrorCode.GTError(this, ERR_ADAPTER_UPDATEKLINE, 2131296647));
        errorMap.put(Integer.valueOf(5011), new GTErrorCode.GTError(this, ERR_ADAPTER_KLINEREQFAIL, 2131296648));
        errorMap.put(Integer.valueOf(5012), new GTErrorCode.GTError(this, ERR_ADAPTER_UNKNOWN_REQ, 2131296649));
        // Codes 10001 to 10005. Nothing is mapped from 10006 to 10201, so 10100 yields the
        // fallback text followed by "10100".
        errorMap.put(Integer.valueOf(10001), new GTErrorCode.GTError(this, ERR_FA_INIT_CONFIGERFILE, 2131296650));
        errorMap.put(Integer.valueOf(10002), new GTErrorCode.GTError(this, ERR_FA_DEVICEMGR_INIT, 2131296651));
        errorMap.put(Integer.valueOf(10003), new GTErrorCode.GTError(this, ERR_FA_INVALID_SOCKETHANDLE, 2131296652));
        errorMap.put(Integer.valueOf(10004), new GTErrorCode.GTError(this, ERR_FA_DUPLICATED_SOCKETHANDLE, 2131296653));
        errorMap.put(Integer.valueOf(10005), new GTErrorCode.GTError(this, ERR_FA_UNKNOWN_DEVICEID, 2131296654));
        // Codes 10202 to 10237, except 10222. A further code needs its own put with a distinct
        // string resource id, since lookup depends only on the map key and that id; a constant
        // below is needed only if a name is wanted.
        errorMap.put(Integer.valueOf(10202), new GTErrorCode.GTError(this, ERR_FA_INVALID_TERMINALID, 2131296655));
        errorMap.put(Integer.valueOf(10203), new GTErrorCode.GTError(this, ERR_FA_INVALID_REQTYPE, 2131296656));
        errorMap.put(Integer.valueOf(10204), new GTErrorCode.GTError(this, ERR_FA_INVALID_ARGS, 2131296657));
        errorMap.put(Integer.valueOf(10205), new GTErrorCode.GTError(this, ERR_FA_EXCEED_REQLEN, 2131296658));
        errorMap.put(Integer.valueOf(10206), new GTErrorCode.GTError(this, ERR_FA_LOGIN_FAIL, 2131296659));
        errorMap.put(Integer.valueOf(10207), new GTErrorCode.GTError(this, ERR_FA_GET_LOGINFO, 2131296660));
        errorMap.put(Integer.valueOf(10208), new GTErrorCode.GTError(this, ERR_FA_LOGOUT_FAIL, 2131296661));
        errorMap.put(Integer.valueOf(10209), new GTErrorCode.GTError(this, ERR_FA_CHANGEPWD_FAIL, 2131296662));
        errorMap.put(Integer.valueOf(10210), new GTErrorCode.GTError(this, ERR_FA_SUBPROD_FAIL, 2131296663));
        errorMap.put(Integer.valueOf(10211), new GTErrorCode.GTError(this, ERR_FA_UNSUBPROD_FAIL, 2131296664));
        errorMap.put(Integer.valueOf(10212), new GTErrorCode.GTError(this, ERR_FA_ORDERFAIL, 2131296665));
        errorMap.put(Integer.valueOf(10213), new GTErrorCode.GTError(this, ERR_FA_UNKNOWN_REQ, 2131296666));
        errorMap.put(Integer.valueOf(10214), new GTErrorCode.GTError(this, ERR_FA_CREATE_MTRADER, 2131296667));
        errorMap.put(Integer.valueOf(10215), new GTErrorCode.GTError(this, ERR_FA_DELETE_MTRADER, 2131296668));
        errorMap.put(Integer.valueOf(10216), new GTErrorCode.GTError(this, ERR_FA_HAS_MTRADER, 2131296669));
        errorMap.put(Integer.valueOf(10217), new GTErrorCode.GTError(this, ERR_FA_UPDATE_MTRADER_NAME, 2131296670));
        errorMap.put(Integer.valueOf(10218), new GTErrorCode.GTError(this, ERR_FA_FUND_TRANSFER, 2131296671));
        errorMap.put(Integer.valueOf(10219), new GTErrorCode.GTError(this, ERR_FA_SUBMT5PROD_FAIL, 2131296672));
        errorMap.put(Integer.valueOf(10220), new GTErrorCode.GTError(this, ERR_FA_UNSUBMT5PROD_FAIL, 2131296673));
        errorMap.put(Integer.valueOf(10221), new GTErrorCode.GTError(this, ERR_FA_MT5_ORDERFAIL, 2131296674));
        errorMap.put(Integer.valueOf(10223), new GTErrorCode.GTError(this, ERR_FA_BINDLTP_FAIL, 2131296675));
        errorMap.put(Integer.valueOf(10224), new GTErrorCode.GTError(this, ERR_FA_REGMT5_FAIL, 2131296676));
        errorMap.put(Integer.valueOf(10225), new GTErrorCode.GTError(this, ERR_FA_LOGINMT5_FAIL, 2131296677));
        errorMap.put(Integer.valueOf(10226), new GTErrorCode.GTError(this, ERR_FA_UNINITIALIZED_REQ, 2131296678));
        errorMap.put(Integer.valueOf(10227), new GTErrorCode.GTError(this, ERR_FA_SETMT5SETTINGS_FAIL, 2131296679));
        errorMap.put(Integer.valueOf(10228), new GTErrorCode.GTError(this, ERR_FA_GETMT5SETTINGS_FAIL, 2131296680));
        errorMap.put(Integer.valueOf(10229), new GTErrorCode.GTError(this, ERR_FA_SETMT5RISKSETTINGS_FAIL, 2131296681));
        errorMap.put(Integer.valueOf(10230), new GTErrorCode.GTError(this, ERR_FA_GETMT5RISKSETTINGS_FAIL, 2131296682));
        errorMap.put(Integer.valueOf(10231), new GTErrorCode.GTError(this, ERR_FA_LINKACCOUNT_FAIL, 2131296683));
        errorMap.put(Integer.valueOf(10232), new GTErrorCode.GTError(this, ERR_FA_OPENMT5ACCOUNT_FAIL, 2131296684));
        errorMap.put(Integer.valueOf(10233), new GTErrorCode.GTError(this, ERR_FA_CONFIRMMT5ACCOUNT_FAIL, 2131296685));
        errorMap.put(Integer.valueOf(10234), new GTErrorCode.GTError(this, ERR_FA_CREATEMT5PLAYACCOUNT_FAIL, 2131296686));
        errorMap.put(Integer.valueOf(10235), new GTErrorCode.GTError(this, ERR_FA_DEPOSITIUVESTOCK_FAIL, 2131296687));
        errorMap.put(Integer.valueOf(10236), new GTErrorCode.GTError(this, ERR_FA_SIMPLIFY_CRUD_FAIL, 2131296688));
        errorMap.put(Integer.valueOf(10237), new GTErrorCode.GTError(this, ERR_FA_ISMT5CONNECTIONEXISTS_FAIL, 2131296689));

    }

    /**
     * Returns the instance created at class initialisation. getErrorMessage reads only the static
     * map, so the result it gives is the same on any instance.
     */
    public static GTErrorCode getInstance()
    {
        return sharedInstance;
    }

    /**
     * Looks the code up in the static map. If it is found, returns resources.getString of its
     * stringResId, giving the text for that Resources' configuration. If not, returns the fallback
     * string with the decimal code appended and nothing inserted between them. Both branches call
     * resources.getString, so a null resources throws NullPointerException. A resource id the app
     * lacks makes getString throw Resources.NotFoundException.
     */
    public String getErrorMessage(Resources resources, int errid)
    {
        // The boxed errid matches keys by Integer value, and the cast is needed because errorMap
        // is a raw Map.
        GTErrorCode.GTError error = (GTErrorCode.GTError)errorMap.get(Integer.valueOf(errid));
        // StringBuilder joins the fallback text and the number; String.valueOf(int) writes errid
        // in decimal with a leading minus for negatives, so -1 is appended as "-1".
        return error != null ? resources.getString(error.stringResId) : (new StringBuilder(String.valueOf(resources.getString(2131296560)))).append(String.valueOf(errid)).toString();
    }

    /**
     * Static initialisers run in textual order, so this line calls the constructor, which assigns
     * errorMap, before the errorMap declaration below is reached. That declaration has no
     * initialiser, so the filled table survives. Giving it one, such as = null or = new HashMap(),
     * would run afterwards and replace the filled map.
     */
    private static final GTErrorCode sharedInstance = new GTErrorCode();
    /**
     * Static, so every GTErrorCode instance reads and writes this one table; only the constructor
     * assigns it.
     */
    private static Map errorMap;
    /**
     * These are compile-time constants, so the constructor can use them even though it runs from
     * the sharedInstance initialiser declared above them: their values are in place before any
     * static initialiser runs. Being private, they cannot be reached by callers, who pass plain
     * ints to getErrorMessage.
     */
    private static final int ERR_UNKNOWN = 0;
    private static final int ERR_OPERATION_FAILED = 1;
    private static final int ERR_NOT_IMPLEMENTED = 2;
    private static final int ERR_NOT_INITIALISED = 3;
    private static final int ERR_INVALID_PARA = 6;
    private static final int ERR_OUTOF_MEMORY = 8;
    private static final int ERR_ALREADY_EXISTS = 11;
    private static final int ERR_UNDEFINED = 12;
    private static final int ERR_OPERATION_TIMEOUT = 13;
    private static final int ERR_DB_OPERATION_FAILED = 100;
    private static final int ERR_DB_CORRUPT = 101;
    private static final int ERR_DB_INVALID_TABLEID = 104;
    private static final int ERR_DB_INVALID_FIELDID = 105;
    private static final int ERR_DB_UNSUPPORTED_FIELD_TYPE = 107;
    private static final int ERR_DB_NOT_INITIALISED = 108;
    private static final int ERR_DB_OPERATION_TIMEOUT = 109;
    private static final int ERR_DB_KEY_NOTFOUND = 110;
    private static final int ERR_DB_TABLE_NOTOPEN = 120;
    private static final int ERR_DB_FIELD_NOTSORTED = 123;
    private static final int ERR_DB_INVALID_FIELD_VALUE = 124;
    private static final int ERR_DB_FIND_MULTIPLE_MATCHES = 128;
    private static final int ERR_DB_NOT_SUBSCRIBED = 133;
    private static final int ERR_DB_UNKNOWN_BIZOBJ = 136;
    private static final int ERR_DB_OPERATION_NOT_SUPPORTED = 138;
    private static final int ERR_DB_OS_ERROR = 154;
    private static final int ERR_DB_RUNTIME = 155;
    private static final int ERR_DB_RECORD_UPDATEFAILED = 156;
    private static final int ERR_DB_OPERATION_ABORTED = 159;
    private static final int ERR_DB_REC_NOT_LOCKED = 161;
    /**
     * Shared memory constants 1001 to 1035. No constant exists for 1028, and the map entries for
     * 1036 and 1037 reuse the one for 1035.
     */
    private static final int ERR_30SHARED_MEMORY_INIT_MAPPING_SHARED_MEM_CONFIGER_FILE_FAILED = 1001;
    private static final int ERR_30SHARED_MEMORY_INIT_MAPPING_SHARED_MEM_CONTENET_FILE_FAILED = 1002;
    private static final int ERR_30SHARED_MEMORY_GET_SHMB_BY_OFFSET = 1003;
    private static final int ERR_30SHARED_MEMORY_GET_VALID_SHMB = 1004;
    private static final int ERR_30SHARED_MEMORY_CREATE_SDWRAPPER = 1005;
    private static final int ERR_30SHARED_MEMORY_CREATE_DCHECKER = 1006;
    private static final int ERR_30SHARED_MEMORY_INIT_MAPPING_HEAP_SHMBUF_FILE_FAILED = 1007;
    private static final int ERR_30SHARED_MEMORY_GET_VALID_HEAP_SHMB = 1008;
    private static final int ERR_30SHARED_MEMORY_SHMBUFWRITER_APPENDTOTLIST = 1009;
    private static final int ERR_30SHARED_MEMORY_SHMBUFWRITER_APPENDTOBLIST = 1010;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_INIT_EXCEPTION = 1011;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_HEAP_AUTHENTICATION_FAILED = 1012;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_EXPLICITLY_INIT_HEAP_EXCEPTION = 1013;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_IMPLICITLY_INIT_HEAP_EXCEPTION = 1014;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_CREATE_BB_EXCEPTION = 1015;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_GETPERSISTANCESHMBUFFREADER = 1016;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_RANGE_NEXTSHMB_EXCEPTION = 1017;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_LISTENER_ONEVENT_EXCEPTION = 1018;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_APPLY_RANGE_EXCEPTION = 1019;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_APPLY_RANGE_NULL_EXCEPTION = 1020;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_FILL_INITIAL_RANGE_EXCEPTION = 1021;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERDEQUEUE_DEQUEUESHMBUFFRECORD_EXCEPTION = 1022;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_QUEUE_START_SCHEDULEDTHREADPOOL_EXCEPTION = 1023;
    private static final int ERR_30SHARED_MEMORY_SHMBUFFERMGR_DELAY_SCHEDULEDTHREADPOOL_EXCEPTION = 1024;
    private static final int ERR_30SHARED_MEMORY_SHMBUFNTIFYFUTURE_NOTIFY_EXCEPTION = 1025;
    private static final int ERR_30SHARED_MEMORY_SYSTEM_BULLETIN_BACKLOG_HEAD = 1026;
    private static final int ERR_30SHARED_MEMORY_SYSTEM_BULLETIN_BACKLOG_TAIL = 1027;
    private static final int ERR_30SHARED_MEMORY_SHMBUF_CONTENT_POSITION = 1029;
    private static final int ERR_30SHARED_MEMORY_GETSHMBUF_BY_POSITION = 1030;
    private static final int ERR_30SHARED_MEMORY_SHMB_READER_INIT = 1031;
    private static final int ERR_30SHARED_MEMORY_SHMB_READER_GETOFFSET = 1032;
    private static final int ERR_30SHARED_MEMORY_SHMB_READER_CONTENTPOSITION = 1033;
    private static final int ERR_30SHARED_MEMORY_SHMB_READER_SYSTIME = 1034;
    private static final int ERR_30SHARED_MEMORY_SHMB_READER_NSKSTATUS = 1035;
    /**
     * Message parsing constants skip 3001, matching the map, which has no entry for it.
     */
    private static final int ERR_MSGPARSING_FAIL = 3000;
    private static final int ERR_MSGPARSING_UNKNOWN_BACKEND_BIZOBJ = 3002;
    private static final int ERR_MSGPARSING_INVALID_ARGS = 3003;
    private static final int ERR_MSGPARSING_ERR_IN_EXTRACTING_TOKEN_INFO = 3004;
    private static final int ERR_MSGPARSING_TIMEOUT_OLD_BULKMSG = 3005;
    private static final int ERR_MSGPARSING_INSERTOBJECTFAILED = 3006;
    private static final int ERR_MSGPARSING_UNDERLINGCONNECTIONFAILED = 3007;
    /**
     * Constants 4000 to 4003 and 5001 to 5012, the latter without 5005; each value equals the map
     * key it is put under.
     */
    private static final int ERR_PRICE30_UPDATEPROD = 4000;
    private static final int ERR_PRICE30_UNKNOWNPROD = 4001;
    private static final int ERR_PRICE30_NULL_T8 = 4002;
    private static final int ERR_PRICE30_INVALID_PRICE = 4003;
    private static final int ERR_ADAPTER_INVALID_TERMINALID = 5001;
    private static final int ERR_ADAPTER_INVALID_REQTYPE = 5002;
    private static final int ERR_ADAPTER_INVALID_ARGS = 5003;
    private static final int ERR_ADAPTER_EXCEED_REQLEN = 5004;
    private static final int ERR_ADAPTER_OAUTH_FAIL = 5006;
    private static final int ERR_ADAPTER_LOGINFO_FAIL = 5007;
    private static final int ERR_ADAPTER_HEARTBEAT_FAIL = 5008;
    private static final int ERR_ADAPTER_ORDERFAIL = 5009;
    private static final int ERR_ADAPTER_UPDATEKLINE = 5010;
    private static final int ERR_ADAPTER_KLINEREQFAIL = 5011;
    private static final int ERR_ADAPTER_UNKNOWN_REQ = 5012;
    /**
     * Constants from 10001 to 10005, then 10202 to 10237 without 10222, the same sets the
     * constructor maps.
     */
    private static final int ERR_FA_INIT_CONFIGERFILE = 10001;
    private static final int ERR_FA_DEVICEMGR_INIT = 10002;
    private static final int ERR_FA_INVALID_SOCKETHANDLE = 10003;
    private static final int ERR_FA_DUPLICATED_SOCKETHANDLE = 10004;
    private static final int ERR_FA_UNKNOWN_DEVICEID = 10005;
    private static final int ERR_FA_INVALID_TERMINALID = 10202;
    private static final int ERR_FA_INVALID_REQTYPE = 10203;
    private static final int ERR_FA_INVALID_ARGS = 10204;
    private static final int ERR_FA_EXCEED_REQLEN = 10205;
    private static final int ERR_FA_LOGIN_FAIL = 10206;
    private static final int ERR_FA_GET_LOGINFO = 10207;
    private static final int ERR_FA_LOGOUT_FAIL = 10208;
    private static final int ERR_FA_CHANGEPWD_FAIL = 10209;
    private static final int ERR_FA_SUBPROD_FAIL = 10210;
    private static final int ERR_FA_UNSUBPROD_FAIL = 10211;
    private static final int ERR_FA_ORDERFAIL = 10212;
    private static final int ERR_FA_UNKNOWN_REQ = 10213;
    private static final int ERR_FA_CREATE_MTRADER = 10214;
    private static final int ERR_FA_DELETE_MTRADER = 10215;
    private static final int ERR_FA_HAS_MTRADER = 10216;
    private static final int ERR_FA_UPDATE_MTRADER_NAME = 10217;
    private static final int ERR_FA_FUND_TRANSFER = 10218;
    private static final int ERR_FA_SUBMT5PROD_FAIL = 10219;
    private static final int ERR_FA_UNSUBMT5PROD_FAIL = 10220;
    private static final int ERR_FA_MT5_ORDERFAIL = 10221;
    private static final int ERR_FA_BINDLTP_FAIL = 10223;
    private static final int ERR_FA_REGMT5_FAIL = 10224;
    private static final int ERR_FA_LOGINMT5_FAIL = 10225;
    private static final int ERR_FA_UNINITIALIZED_REQ = 10226;
    private static final int ERR_FA_SETMT5SETTINGS_FAIL = 10227;
    private static final int ERR_FA_GETMT5SETTINGS_FAIL = 10228;
    private static final int ERR_FA_SETMT5RISKSETTINGS_FAIL = 10229;
    private static final int ERR_FA_GETMT5RISKSETTINGS_FAIL = 10230;
    private static final int ERR_FA_LINKACCOUNT_FAIL = 10231;
    private static final int ERR_FA_OPENMT5ACCOUNT_FAIL = 10232;
    private static final int ERR_FA_CONFIRMMT5ACCOUNT_FAIL = 10233;
    private static final int ERR_FA_CREATEMT5PLAYACCOUNT_FAIL = 10234;
    private static final int ERR_FA_DEPOSITIUVESTOCK_FAIL = 10235;
    private static final int ERR_FA_SIMPLIFY_CRUD_FAIL = 10236;
    private static final int ERR_FA_ISMT5CONNECTIONEXISTS_FAIL = 10237;

/**
 * Entry type of the table, pairing an error code with the string resource id that getErrorMessage
 * resolves. As a static nested class it keeps no implicit link to a GTErrorCode, so the owner is
 * passed in explicitly.
 */
public static class GTError
{

    /**
     * Set from the constructor's first argument; every entry in the table receives the GTErrorCode
     * that built it.
     */
    final GTErrorCode owner;
    /**
     * Public and mutable. Changing it after construction does not affect lookup, which is keyed by
     * the map key rather than this field.
     */
    public int code;
    /**
     * getErrorMessage passes this to Resources.getString, so it must name a string resource
     * present in the app, or getString throws.
     */
    public int stringResId;

    /**
     * Arguments are, in order, the owning table, the error code and the string resource id; the
     * constructor above always passes this as the owner.
     */
    public GTError(GTErrorCode gterrorcode, int i, int j)
    {
        super();
        owner = gterrorcode;
        code = i;
        stringResId = j;
    }
}
}
