/*
 * Turns the device locale's country code into one of the three strings the app uses, "cn", "tw" or
 * "en", and logs the chosen value before returning it.
 */
package at.gateway.aiyunjiayuan.utils;

import android.util.Log;

import at.gateway.aiyunjiayuan.ATApplication;

public class LanguageUtils {

    public static String getLanauage(){
        //国家/区域
        String language = ATApplication.getContext().getResources().getConfiguration().locale.getCountry();
        /**
         * 返回值仅以下三种 language 值
         cn：中文（简体）
         tw：中文（台湾地区、香港地区）
         en：英文及其他
         */
        if("zh".equalsIgnoreCase(language)||"CN".equalsIgnoreCase(language)){
            language = "cn";
        }else if("US".equalsIgnoreCase(language)||"en".equalsIgnoreCase(language)){
            language = "en";
        }else if("tw".equalsIgnoreCase(language)||"hk".equalsIgnoreCase(language)){
            language = "tw";
        }else{
            // Every other country falls back to English; for example "DE" or "JP" gives "en".
            language = "en";
        }
        Log.e("xhc","language = "+language);
        return  language;
    }
}
