package com.melvavo.framework.common;

import net.sf.json.JSONObject;

/**
 * Json支持接口，通过实现这个接口，可以转换成Json格式数据
 */

public interface IJsonSupport {
    /**
     * 将对象自身的信息转换成JSON格式
     * @return 对象JSON格式
     */
    public JSONObject toJSONObject();
}
