/*
 * Sets up log4j when the web application starts and shuts it down when it stops. initLog works out
 * the application root directory and publishes it as a system property, under the key from the
 * webAppRootKey init parameter or the default key. If log4jConfigLocation is given, it then
 * resolves that file and configures log4j from it. DOMConfigurator is used for names ending in
 * .xml in any letter case, and PropertyConfigurator otherwise. The property is set before
 * configuring, so the config file can refer to it.
 */
package com.melvavo.framework.listener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

/**
 * log初始化监听器
 */
public class LoggerInitListener implements ServletContextListener{
    /** log4j配置文件中指定应用程序根路径的参数*/
    public static final String WEB_APP_ROOT_KEY_PARAM = "webAppRootKey";

    /** 默认应用程序根路径，如果没有WEB_APP_ROOT_KEY_PARAM参数时*/
    public static final String DEFAULT_WEB_APP_ROOT_KEY = "BI.MetaManager.web.root";

    /** Log文件存放路径参数*/
    public static final String CONFIG_LOCATION_PARAM = "log4jConfigLocation";
    
    /** XML文件的扩展名*/
    public static final String XML_FILE_EXTENSION = ".xml";
    /**
     * 当servletcontext创建时，初始化日志组件
     * 
     * @param event servlet上下文事件
     */
    public void contextInitialized(ServletContextEvent event) {
        // IllegalStateException and IOException are only written to the container log, so the
        // application still starts, just without this log4j setup. Other runtime exceptions
        // propagate.
        try {
            initLog(event.getServletContext());
        } catch (IllegalStateException e) {
            event.getServletContext().log("", e);
        } catch (IOException e) {
            event.getServletContext().log("", e);
        }
    }

    /**
     * 当servletcontext被终止时，关闭日志组件
     * 
     * @param event servlet上下文事件
     */
    public void contextDestroyed(ServletContextEvent event) {
        shutdownLog(event.getServletContext());
    }
    
    /**
     * 得到应用的真实路径
     * 
     * @param servletContext 应用的servlet上下文
     * @return 返回应用的真实路径
     * @throws IOException 文件读取异常
     */
    private String getRealPath(ServletContext servletContext) 
        throws IOException {

        // Null when the container does not serve the application from an expanded directory.
        String root = servletContext.getRealPath("/"); //$NON-NLS-1$

        StringBuffer sb = new StringBuffer();
        sb.append(root != null ? root : "");

        // Fallback: derive the root from the URL of web.xml. Example:
        // "file:/opt/app/WEB-INF/web.xml" loses "file:/" and then "/WEB-INF/web.xml", leaving
        // "opt/app". "zip:/a/x.war!/WEB-INF/web.xml" is cut at "!" and loses "zip:", leaving
        // "/a/x.war".
        if (root == null) {
            final String location = "/WEB-INF/web.xml"; //$NON-NLS-1$
            URL webXmlUrl = servletContext.getResource(location);

            sb.append(webXmlUrl.toString());

            if (sb.indexOf("!") > 0) { //$NON-NLS-1$
                sb.delete(sb.indexOf("!"), sb.length()); //$NON-NLS-1$
            }

            if (sb.substring(0, 4).equals("zip:")) { //$NON-NLS-1$
                sb.delete(0, 4);
            }

            if (sb.substring(0, 6).equals("file:/")) { //$NON-NLS-1$
                sb.delete(0, 6);
            }

            if (sb.indexOf(location) > 0) {
                sb.delete(sb.indexOf(location), sb.length());
            }
        }

        // Guarantees a trailing separator, so "opt/app" becomes "opt/app/" where the separator is
        // '/'.
        if (sb.charAt(sb.length() - 1) != File.separatorChar) { 
            sb.append(File.separator);
        }

        return sb.toString();
    }

    /**
     * 初始化log组件
     * @param servletContext 上下文对象
     * @throws IllegalStateException 状态异常
     * @throws IOException 文件读取异常
     */
    public void initLog(ServletContext servletContext)
        throws IllegalStateException, IOException {

        String root = getRealPath(servletContext);

        if (root == null) {
            throw new IllegalStateException(
              "Cannot set web app root system property when WAR file is not expanded"); //$NON-NLS-1$
        }

        // Example: without the init parameter, the property BI.MetaManager.web.root is set to the
        // root path.
        String param = servletContext.getInitParameter(WEB_APP_ROOT_KEY_PARAM);
        String key = (param != null ? param : DEFAULT_WEB_APP_ROOT_KEY);
        System.setProperty(key, root);
        servletContext.log("Set webapp root system property: ['" + key + "'=" + root + "]");//$NON-NLS-1$//$NON-NLS-2$

        /**
         * 得到对应的log配置文件
         */
        String cfgFile = servletContext.getInitParameter(CONFIG_LOCATION_PARAM);

        // Without log4jConfigLocation, only the system property is set, and log4j keeps its
        // default configuration.
        if (cfgFile != null) {
            URL url = null;
            try {
                String logPath = null;
                // Only paths starting with "/WEB-INF/" are prefixed with "file:" and the root. Other values go
                // to DefaultResourceLoader unchanged, so "classpath:" and URL forms are accepted.
                if (cfgFile.startsWith("/WEB-INF/")) 
                    logPath = "file:" + root + cfgFile;
                else
                    logPath = cfgFile;
                ResourceLoader resourceLoader = new DefaultResourceLoader();
                Resource resource = resourceLoader.getResource(logPath);
                // getURL throws an IOException when the location cannot be resolved to a URL,
                // which leaves url null.
                url = resource.getURL();
            } catch (MalformedURLException e) {
                servletContext.log("Init Log4J error:", e);
            } catch (IOException e) {
                servletContext.log("Init Log4J ocurrs IOException:", e);
            }
            // Nothing is configured when the file could not be resolved; the cause is logged above.
            if (url == null)
                return;

            // The choice rests on the suffix of the init parameter itself, not on the resolved
            // path.
            if (cfgFile.toLowerCase().endsWith(XML_FILE_EXTENSION))
                DOMConfigurator.configure(url);
            else
                PropertyConfigurator.configure(url);
        }
    }

    /**
     * 关闭log组件
     *
     * @param servletContext 上下文对象
     */
    public void shutdownLog(ServletContext servletContext) {
        // LogManager.shutdown closes the appenders of all loggers, so log4j output written after
        // this call is not delivered.
        servletContext.log("Shutting down Log4J....."); //$NON-NLS-1$
        LogManager.shutdown();
        servletContext.log("Shut down Log4J success."); //$NON-NLS-1$
    }
}
