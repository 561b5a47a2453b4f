package com.selritra.preference;

/**
 * Holds both preference file names and keys. USER, SYSTEMS and MYTOKEN are preloaded by ConfigManager.
 */
public interface PreferenceName {
         //首次进入过APP
         String FIRSTOPEN = "isFirstOpen";
         //用户信息
         String USER = "user";
         //全局系统数据
          String SYSTEMS = "systems";
         //token文件
         String MYTOKEN = "my_token";
          String id="id";
          String BANDCARDINFO="bandcardinfo";
}
