package com.zenrotor.sdkmaster.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a request bean into form fields: each set field becomes "<class>-<field>", the class
 * name in lower case, e.g. Order.cp_order_id is sent as "order-cp_order_id" (as NetworkApi
 * itself sends "order-order_id").
 */
public class MapUtil {

    public static Map<String, String> format(Object bean) {
        Map<String, String> map = new TreeMap<>();
        if (bean == null) {
            return map;
        }
        String prefix = bean.getClass().getSimpleName().toLowerCase() + "-";
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(bean);
                if (value != null) {
                    map.put(prefix + field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
