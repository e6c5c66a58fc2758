/*
 * Keeps process-wide key/value pairs in one static HashMap behind a lazily created singleton.
 * getInstance creates the map together with the instance, so the accessors work only on an object
 * obtained from it.
 */
package com.alveren.ugc.common;

import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;

import java.util.HashMap;
import java.util.Map;

/*
全局变量保存获取，
 */

public class GlobalData {
    private static Map<Object,Object> map = null;
    private static GlobalData instance = null;

    private GlobalData()
    {

    }

    public static GlobalData getInstance()
    {
        if (instance == null) {
            instance = new GlobalData();
            map = new HashMap<Object,Object>();
        }
        return instance;
    }

    public Personal_BaseInfo_JsonBean.DataEntity setGlobalData(Object key,Object value)
    {
        // Both branches store the value, a null included, and the method always returns null.
        if(value == null)
        {
            map.put(key, null);
            THLog.e("全局变量", "保存全局null数据---"+key+"--is null");
        }
        else
        {
            map.put(key,value);
            THLog.e("全局变量", "保存全局数据成功哦---"+key+"--is key"+value+"...值...");
        }
        return null;
    }

    public Object getGlobalData(Object key,Object defValue)
    {
        Object value = map.get(key);
        // A missing key and a key stored with null both yield defValue.
        if(value == null)
        {
            value = defValue;
            THLog.e("全局变量", "获得数据---"+key+"--is null");
        }
        THLog.e("全局变量", "获得数据---"+key+"--is key"+value+"--is value");
        return value;
    }
}
