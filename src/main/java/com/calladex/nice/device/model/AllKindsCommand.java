/*
 * Holds hex command strings for several device families, plus mutable static fields that hold the
 * commands of the family in use. setTypeAndVersion chooses a branch from the static version and
 * the type argument and copies that family's constants into the shared fields. It then passes the
 * handshake through getEncryptCode, which appends the bind code's ciphertext from JudgeBindCode.
 * Callers should run setTypeAndVersion before reading the shared fields, because until then those
 * fields hold their initial defaults. Every member is static.
 */
package com.calladex.nice.device.model;

import com.calladex.nice.device_debug.util.JudgeBindCode;

public abstract class AllKindsCommand {

    /**
     * setTypeAndVersion overwrites this only for type "1" under version "1" or "2"; the initial
     * value equals ZYY_WHITE_LIGHT.
     */
    public static String WHITE_LIGHT = "AA048603";//开关白色小灯
    /**
     * The initial value equals TXY_DEVICE_VERSION_CODE; each type branch under version "1" or "2"
     * replaces it.
     */
    public static String DEVICE_VERSION_CODE = "AB0386";//读取设备版本号
    /**
     * Only the version "2" branches assign this; the initial value equals BYY_PONG_COMMAND.
     */
    public static String PONG_COMMAND = "A5038F";//正常返回

    /**
     * setTypeAndVersion never assigns GET_TIME or UPDATE_TIME, so they keep these values for every
     * family.
     */
    public static String GET_TIME = "AA0389";//获取日期指令
    public static String UPDATE_TIME = "AA0D80";//更新日期指令


    /**
     * The OLD_ group supplies the initial handshake, ping, battery and history defaults and is
     * what the version "0" branch restores.
     */
    public static final String OLD_GET_BATTERY = "AA0385";//获取电量
    public static final String OLD_GET_HISTORY = "AA0381";//获取历史数据指令
    public static final String OLD_ORANGE_LIGHT = "AA048600";//开关橙色小灯
    public static final String OLD_BLUE_LIGHT = "AA048601";//开关蓝色小灯
    public static final String OLD_SHAKE_HAND_COMMAND = "AA0387";//握手指令
    public static final String OLD_PING_COMMAND = "AA038F";//ping 指令

    /**
     * Selects the branch in setTypeAndVersion and starts at "2"; with any value other than "0",
     * "1" or "2" the call changes nothing.
     */
    static String version = "2";

    /**
     * Defaults in effect before any setTypeAndVersion call; this handshake carries no bind-code
     * ciphertext yet.
     */
    public static String SHAKE_HAND_COMMAND = OLD_SHAKE_HAND_COMMAND;//握手指令
    public static String PING_COMMAND = OLD_PING_COMMAND;//ping 指令
    public static String GET_BATTERY = OLD_GET_BATTERY;//获取电量
    public static String GET_HISTORY = OLD_GET_HISTORY;//获取历史数据指令
    /**
     * ORANGE_LIGHT and BLUE_LIGHT start equal to the BYY_ values; only the version "0" branch
     * switches them to the OLD_ values.
     */
    public static String ORANGE_LIGHT = "AA048601";//开关橙色小灯
    public static String BLUE_LIGHT = "AA048600";//开关蓝色小灯


    /**
     * Copies one device family's commands into the shared fields. Type "1", "2" and "3" are
     * handled, with "3" only under version "2". A field that a branch does not set keeps its
     * earlier value. For example, a version "2" call with type "2" leaves ORANGE_LIGHT as a
     * previous type "1" call set it.
     */
    public static void setTypeAndVersion(String type, String bindCode) {
        // Ignores type and bindCode, appends no ciphertext, and leaves WHITE_LIGHT,
        // DEVICE_VERSION_CODE and PONG_COMMAND as they were.
        if ("0".equals(version)) {
            SHAKE_HAND_COMMAND = OLD_SHAKE_HAND_COMMAND;
            PING_COMMAND = OLD_PING_COMMAND;
            GET_BATTERY = OLD_GET_BATTERY;
            GET_HISTORY = OLD_GET_HISTORY;
            ORANGE_LIGHT = OLD_ORANGE_LIGHT;
            BLUE_LIGHT = OLD_BLUE_LIGHT;
        } else if ("1".equals(version)) {

            if ("1".equals(type)) {
                //怀孕仪
                SHAKE_HAND_COMMAND = ZYY_SHAKE_HAND_COMMAND;
                PING_COMMAND = ZYY_PING_COMMAND;
                GET_BATTERY = ZYY_GET_BATTERY;
                GET_HISTORY = ZYY_GET_HISTORY;
                ORANGE_LIGHT = ZYY_ORANGE_LIGHT;
                BLUE_LIGHT = ZYY_BLUE_LIGHT;
                WHITE_LIGHT = ZYY_WHITE_LIGHT;
                DEVICE_VERSION_CODE = ZYY_DEVICE_VERSION_CODE;
            } else if ("2".equals(type)) {
                //托幼仪
                SHAKE_HAND_COMMAND = TXY_SHAKE_HAND_COMMAND;
                PING_COMMAND = TXY_PING_COMMAND;
                GET_BATTERY = TXY_GET_BATTERY;
                GET_HISTORY = TXY_GET_HISTORY;
                DEVICE_VERSION_CODE = TXY_DEVICE_VERSION_CODE;
            }

            // For type "1" or "2" the handshake was just reset from a family constant, so the
            // ciphertext goes onto a fresh command rather than onto one built by an earlier call.
            SHAKE_HAND_COMMAND = getEncryptCode(SHAKE_HAND_COMMAND, bindCode);

        } else if ("2".equals(version)) {

            // Type "1" copies nine fields here; types "2" and "3" copy six each, leaving the light
            // fields alone.
            if ("1".equals(type)) {
                //怀孕仪
                SHAKE_HAND_COMMAND = BYY_SHAKE_HAND_COMMAND;
                PING_COMMAND = BYY_PING_COMMAND;
                GET_BATTERY = BYY_GET_BATTERY;
                GET_HISTORY = BYY_GET_HISTORY;
                ORANGE_LIGHT = BYY_ORANGE_LIGHT;
                BLUE_LIGHT = BYY_BLUE_LIGHT;
                WHITE_LIGHT = BYY_WHITE_LIGHT;
                DEVICE_VERSION_CODE = BYY_DEVICE_VERSION_CODE;
                PONG_COMMAND = BYY_PONG_COMMAND;
            } else if ("2".equals(type)) {
                //托幼仪
                SHAKE_HAND_COMMAND = TXY_SHAKE_HAND_COMMAND;
                PING_COMMAND = TXY_PING_COMMAND;
                GET_BATTERY = TXY_GET_BATTERY;
                GET_HISTORY = TXY_GET_HISTORY;
                DEVICE_VERSION_CODE = TXY_DEVICE_VERSION_CODE;
                PONG_COMMAND = TXY_PONG_COMMAND;
            } else if ("3".equals(type)) {
                //体重秤
                SHAKE_HAND_COMMAND = TZC_SHAKE_HAND_COMMAND;
                PING_COMMAND = TZC_PING_COMMAND;
                GET_BATTERY = TZC_GET_BATTERY;
                GET_HISTORY = TZC_GET_HISTORY;
                DEVICE_VERSION_CODE = TZC_DEVICE_VERSION_CODE;
                PONG_COMMAND = TZC_PONG_COMMAND;
            }
            // Example: version "2", type "3", bindCode "k" gives "AC0682" followed by
            // JudgeBindCode.getEncryptCode("k").
            SHAKE_HAND_COMMAND = getEncryptCode(SHAKE_HAND_COMMAND, bindCode);
        }
    }

    /**
     * 在握手指令后拼接绑定码的密文
     */
    public static String getEncryptCode(String SHAKE_HAND_COMMAND, String code) {
        // A null or empty code, or a null or empty cipher, returns the command unchanged; for
        // example, ("AB0680", null) returns "AB0680".
        if (code != null && code.length() > 0) {
            String encryCode = JudgeBindCode.getEncryptCode(code);
            if (encryCode != null && encryCode.length() > 0) {
                // The parameter shadows the static field of the same name, so this changes only
                // the local value; the caller has to assign the result back.
                SHAKE_HAND_COMMAND += encryCode;
            }
        }
        return SHAKE_HAND_COMMAND;
    }


    // 托幼仪
    public static final String TXY_SHAKE_HAND_COMMAND = "AB0680";// 握手指令
    public static final String TXY_PING_COMMAND = "AB038F";// ping 指令
    public static final String TXY_DEVICE_VERSION_CODE = "AB0386";//读取设备版本号
    public static final String TXY_GET_BATTERY = "AB0385";//获取电量
    public static final String TXY_GET_HISTORY = "AB0381";//获取历史数据指令
    public static final String TXY_UPDATE_BATTERY = "A60497";//上报电量
    public static final String TXY_PONG_COMMAND = "A6038F";//正常返回

    // 怀孕仪
    public static final String ZYY_BLUE_LIGHT = "AA048602";//开关蓝色小灯
    public static final String ZYY_WHITE_LIGHT = "AA048603";//开关白色小灯
    public static final String ZYY_SHAKE_HAND_COMMAND = "AA0687";// 握手指令
    public static final String ZYY_PING_COMMAND = "AA038F";// ping 指令
    public static final String ZYY_DEVICE_VERSION_CODE = "AB038E";//读取设备版本号
    public static final String ZYY_GET_BATTERY = "AA0385";//获取电量
    public static final String ZYY_GET_HISTORY = "AA0381";//获取历史数据指令
    public static final String ZYY_ORANGE_LIGHT = "AA048601";//开关橙色小灯

    /**
     * Read only by the version "2", type "1" branch; BYY_UPDATE_BATTERY is not copied into a
     * shared field.
     */
    public static final String BYY_BLUE_LIGHT = "AA048600";//开关蓝色小灯
    public static final String BYY_WHITE_LIGHT = "AA048D03";//开关白色小灯
    public static final String BYY_SHAKE_HAND_COMMAND = "AA0687";//握手指令
    public static final String BYY_PING_COMMAND = "AA038F";// ping 指令
    public static final String BYY_DEVICE_VERSION_CODE = "AA038E";//读取设备版本号
    public static final String BYY_GET_BATTERY = "AA0385";//获取电量
    public static final String BYY_GET_HISTORY = "AA0381";//获取历史数据指令
    public static final String BYY_ORANGE_LIGHT = "AA048601";//开关橙色小灯
    public static final String BYY_UPDATE_BATTERY = "A50497";//上报电量
    public static final String BYY_PONG_COMMAND = "A5038F";//正常返回


    //体重秤
    public static final String TZC_SHAKE_HAND_COMMAND = "AC0682";//握手
    public static final String TZC_PING_COMMAND = "AC038F";//ping指令
    public static final String TZC_DEVICE_VERSION_CODE = "AC0386";//读取设备硬件版本号
    public static final String TZC_GET_BATTERY = "AC0385";//获取电量
    public static final String TZC_GET_HISTORY = "AC0381";//获取历史数据指令
    public static final String TZC_PONG_COMMAND = "A7038F";//正常返回
    public static final String TZC_GET_HARDWARE = "AC0384";//获取硬件版本
    public static final String TZC_GET_MAC = "AC0388";//获取Mac地址版本
    public static final String TZC_MAC_VERSION = "AC0392";//mac地址版本号
    public static final String TZC_GET_UNIT = "AC038D";//获取单位值
    public static final String TZC_UPDATE_HISTORY = "A70494";//上报历史数据
    public static final String TZC_UPDATE_WEIGHT_PROMPTLY = "A7069D";//上报体重信息
    public static final String TZC_UPDATE_HARDWARE_VERSION_CODE = "A70C99";//上报硬件版本号
    public static final String TZC_SET_UNIT_SUCCESS = "A70392";//设置单位成功
    public static final String TZC_ORDER_ERROR = "A70390";//指令错误
    public static final String TZC_HARDWARE_ERROR = "A70391";//硬件不支持当前指令
    public static final String TZC_UPDATE_UNIT = "A70495";//体重单位
    public static final String TZC_WEIGHT_UNIT = "AC048C";// 设置重量单位
    public static final String TZC_UPDATE_TIME = "AC0880";// 设置时间
    public static final String TZC_UPDATE_WEIGHT = "A70696";//上报体重数据
    public static final String TZC_UPDATE_MAC = "A70998";//上报MAC地址
    public static final String TZC_UPDATE_BATTERY = "A70497";//上报电量
    public static final String TZC_LIGHT_ON = "AC048301";//设置灯光亮
    public static final String TZC_LIGHT_OFF = "AC048300";//设置灯关
    public static final String TZC_SHAKE_HAND_SUCCESS = "A7039A";//握手成功
    public static final String TZC_SHAKE_HAND_FAILED = "A7039B";//握手失败
    public static final String TZC_WEIGHT_ALIGN = "AC0387";//体重校正


}
