/*
 * Keeps the ApplicationContext that Spring hands this bean in a static field, so getBean can look
 * up beans from code that Spring does not create.
 */
package com.melvavo.framework.common;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring Context辅助类，作为Spring的bean定义后，可以静态获取bean
 */
public class SpringContextHelper implements ApplicationContextAware {
    /**
     * Null until setApplicationContext has run; a getBean call before that throws
     * NullPointerException.
     */
    private static ApplicationContext context;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * 获得bean
     * @param name bean名称
     * @return bean对象
     */
    public static Object getBean(String name) {
        return context.getBean(name);
    }
}
