/*
 * Adds a database-specific Spring config file while the root web context is built. During
 * super.createWebApplicationContext, Spring's ContextLoader calls customizeContext before
 * refreshing. That call opens a short-lived classpath context, reads the product name and version
 * from its dataSource over JDBC, and maps the name with that context's DatabaseRecognizer bean. It
 * then appends "classpath*:spring/corebean/<name>-context-base.xml" to the config locations. The
 * raw name and version are kept in fields and, once the web context exists, copied into its own
 * DatabaseRecognizer bean.
 */
package com.melvavo.framework.dbauto;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextException;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Spring Context加载器
 * @see org.springframework.web.context.ContextLoader
 */
public class SldtContextLoader extends ContextLoader {
    private final static Log logger= LogFactory.getLog(SldtContextLoader.class);
    
    /**
     * Set by recognizeDatabaseName and read by createWebApplicationContext, so one loader instance
     * carries these values across the two steps. Both stay null if detection never ran.
     */
    private String databaseProductName;
    
    private String databaseProductVersion;
    
    /**
     * 创建Web应用级别的Context
     * @param servletContext servlet上下文
     * @param parent 上一级上下文
     * @return Web应用级别的Context
     * @see org.springframework.web.context.support.XmlWebApplicationContext
     */
    protected WebApplicationContext createWebApplicationContext(ServletContext servletContext,ApplicationContext parent) throws BeansException
    {
        WebApplicationContext context = super.createWebApplicationContext(servletContext, parent);
        // This is the web context's bean, not the one used for detection, which is already
        // destroyed. The web context must define a bean of this name and type, or startup fails
        // here.
        DatabaseRecognizer recognizer = (DatabaseRecognizer) context.getBean("DatabaseRecognizer");
        recognizer.setCurrentDatabaseProductName(this.databaseProductName);
        recognizer.setCurrentDatabaseProductVersion(this.databaseProductVersion);
        return context;
    }
    
    /**
     * 自定义配置Context
     * @param servletContext servlet上下文
     * @param applicationContext Spring的 ConfigurableWebApplicationContext
     * @see org.springframework.web.context.ConfigurableWebApplicationContext
     */
    protected void customizeContext(ServletContext servletContext, ConfigurableWebApplicationContext applicationContext)
    {
        String database = determineDatabase(servletContext);
        // The database file is added after every configured location, so it is the last one read.
        String[] locations = applicationContext.getConfigLocations();
        List<String> locationList = new ArrayList<String>();
        for (int i=0;i<locations.length;i++)
            locationList.add(locations[i]);
        locationList.add(database);
        applicationContext.setConfigLocations(locationList.toArray(new String[0]));
    }

    /**
     * 自动识别数据库
     * <p>
     * 通过连接数据库并查询，获取当前连接的数据库品牌
     * </p>
     * @param servletContext servlet上下文
     * @return 当前连接的数据库品牌
     */
    protected String determineDatabase(ServletContext servletContext)
    {
        // A separate context used only to reach the dataSource and DatabaseRecognizer beans, which
        // this location must define. It is destroyed in the finally block once detection is done.
        AbstractApplicationContext context = new ClassPathXmlApplicationContext("classpath*:spring/corebean/core-context-center.xml");
        DataSource datasource = (DataSource)context.getBean("dataSource");
        Connection conn = null;
        String databaseName = null;
        try
        {
            conn = datasource.getConnection();
            DatabaseMetaData meta = conn.getMetaData();
            databaseName = meta.getDatabaseProductName();
            String productVersion = meta.getDatabaseProductVersion();
            if (logger.isInfoEnabled())
                logger.info(new StringBuilder("Current Database is ").append(databaseName).
                        append(", Version is ").append(productVersion).toString());
            // Mapping runs while the temporary context is still open, because its
            // DatabaseRecognizer bean does the lookup.
            databaseName = recognizeDatabaseName(context, databaseName, productVersion);
        } catch (SQLException e) {
            String s = "Cannot determine the database brand name for loading ApplicationContext";
            logger.error(s, e);
            // Any SQL failure stops context loading, since no config file name can be built
            // without the product name.
            throw new ApplicationContextException(s, e);
        } finally {
            try {
                // A close failure is swallowed so it cannot replace the result or an exception
                // already being thrown.
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                // close failure is ignored
            }
            context.destroy();
        }
        // Example: a mapped name "foo" yields "classpath*:spring/corebean/foo-context-base.xml".
        // An unmapped name is inserted exactly as reported.
        return new StringBuilder("classpath*:spring/corebean/").append(databaseName).
            append("-context-base.xml").toString();
    }
    
    /**
     * Besides mapping the name, stores the raw name and version for createWebApplicationContext to
     * copy into the web context.
     */
    private String recognizeDatabaseName(ApplicationContext context, String databaseProductName, String databaseProductVersion)
    {
        DatabaseRecognizer recognizer = (DatabaseRecognizer)context.getBean("DatabaseRecognizer");
        this.databaseProductName = databaseProductName;
        this.databaseProductVersion = databaseProductVersion;
        return recognizer.getDatabaseName(databaseProductName);
    }
}
