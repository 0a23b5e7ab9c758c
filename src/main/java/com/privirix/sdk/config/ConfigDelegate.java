/*
 * Reads game configuration once in onCreate and hands it back on request as events on
 * AdditionManager. onCreate caches each manifest value in a String field through checkKeyValue,
 * which turns unset or placeholder entries into empty strings, and also caches the bundle version
 * from ToolUtil. getGameConfig then reports all eleven cached fields in one "config" event.
 * RequestDeviceInfo looks up the device UUID anew on each call and answers with a "device" event.
 * Because every field starts as "", calling getGameConfig before onCreate reports empty values
 * rather than nulls.
 */
package com.privirix.sdk.config;

import android.os.Bundle;

import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.QCAddition;
import com.privirix.sdk.QCErrorCode;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.util.Map;

public class ConfigDelegate
extends QCAddition
{
    /**
     * Every field starts as "" and onCreate assigns only non-null strings, so no value in the
     * config event is null.
     */
    private String serverUrl = "";
    /**
     * The b-prefixed fields hold raw metadata text, not booleans; whatever reads the config event
     * decides what values such as "1" mean.
     */
    private String bFormalServer = "";
    private String versionName = "";
    private String bJailBreakVer = "";
    private String bErrorMode = "";
    private String bTestMode = "";
    private String bOpenStoreDiamond = "";
    private String bShowUserCenter = "";
    private String bShieldWeChat = "";
    private String bRecordSaveTime = "";
    private String bTimeTest = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        serverUrl = checkKeyValue("SERVER_URL");
        bFormalServer = checkKeyValue("FORMALSERVER");
        // The version comes from the bundle rather than manifest metadata and skips checkKeyValue,
        // so only null is replaced; a version containing "{" is kept as is.
        versionName = ToolUtil.GetBundleVersion();
        if (versionName == null) {
            versionName = "";
        }
        bJailBreakVer = checkKeyValue("JAILBREAK");
        bErrorMode = checkKeyValue("ERRORMODE");
        bTestMode = checkKeyValue("TESTMODE");
        bOpenStoreDiamond = checkKeyValue("OPENSTOREDIAMOND");
        bShowUserCenter = checkKeyValue("SHOWUSERCENTER");
        bShieldWeChat = checkKeyValue("SHIELDWECHAT");
        bRecordSaveTime = checkKeyValue("RECORDSAVETIME");
        bTimeTest = checkKeyValue("TIMETEST");
    }
    
    // 未配置或仍为占位符（含"{"）时返回空字符串
    public String checkKeyValue(String key){
    	String value = ToolUtil.FindManifestData(key);
    	// For example, "{SERVER_URL}" becomes "", while "1" is returned unchanged; a "{" anywhere
    	// in the value blanks it.
    	if(value == null || value.contains("{")){
    		value = "";
    	}
    	
    	return value;
    }

    /**
     * 获取游戏配置参数，通过 "config" 事件返回，未配置的值为空字符串：
     *
     * "server_url", 游戏服务器地址.
     *
     * "formalServer", 是否为正式服.
     *
     * "versionName", 客户端版本号.
     *
     * "jailBreak", 是否越狱版.
     *
     * "errorMode", 错误显示模式.
     *
     * "testMode", 测试模式.
     *
     * "openStoreDiamond", 内购商品是否开启钻石表现.
     *
     * "showUserCenter", 是否显示账号管理按钮.
     *
     * "shieldWeChat", 是否屏蔽微信相关功能.
     *
     * "recordSaveTime", 是否记录上次存档时间.
     *
     * "timeTest", 是否支持更改系统时间测试.
     *
     * @param params
     *            不需要使用
     */
    public void getGameConfig(Map<String, String> params) {
        // Arguments after the code alternate key and value.
        AdditionManager.handleEvent("config", QCErrorCode.SUCCESS.ordinal(),
                "server_url", serverUrl, "formalServer", bFormalServer,
                "versionName", versionName, "jailBreak", bJailBreakVer,
                "errorMode", bErrorMode,
                "testMode", bTestMode,
                "openStoreDiamond", bOpenStoreDiamond, 
                "showUserCenter", bShowUserCenter,
                "shieldWeChat", bShieldWeChat,
                "recordSaveTime", bRecordSaveTime,
                "timeTest", bTimeTest);
    }

    /**
     * 获取设备信息参数，通过 "device" 事件返回：
     *
     * "identifier", 设备UUID.
     *
     * @param params
     *            不需要使用
     */
    public void RequestDeviceInfo(Map<String, String> params) {
        // The UUID is not cached: GetDeviceUUID is called on every request.
        AdditionManager.handleEvent("device", QCErrorCode.SUCCESS.ordinal(),
                "identifier", ToolUtil.GetDeviceUUID());
    }
}
