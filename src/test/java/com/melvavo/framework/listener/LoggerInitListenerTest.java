/*
 * Checks that the listener publishes the web root as a system property named by an init parameter
 * and configures log4j from the file named by another, so that an appender path built from that
 * property writes inside the web root. The web root is a temporary folder holding
 * WEB-INF/log4j.properties, and the mock servlet context resolves paths against it on disk.
 */
package com.melvavo.framework.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class LoggerInitListenerTest {
    @Rule
    public TemporaryFolder webRoot = new TemporaryFolder();

    @Test
    public void configuresLog4jFromWebInf() throws Exception {
        File webInf = webRoot.newFolder("WEB-INF");
        FileWriter writer = new FileWriter(new File(webInf, "log4j.properties"));
        // The appender path uses ${test.web.root}, so app.log lands in the temporary root only if
        // the property is set before log4j reads this file.
        writer.write("log4j.logger.webapp=INFO, file\n"
                + "log4j.appender.file=org.apache.log4j.FileAppender\n"
                + "log4j.appender.file.File=${test.web.root}app.log\n"
                + "log4j.appender.file.layout=org.apache.log4j.SimpleLayout\n");
        writer.close();
        // The "file:" prefix together with FileSystemResourceLoader makes
        // /WEB-INF/log4j.properties resolve to the real file written above.
        MockServletContext servletContext = new MockServletContext("file:" + webRoot.getRoot().getPath(), new FileSystemResourceLoader());
        servletContext.addInitParameter(LoggerInitListener.WEB_APP_ROOT_KEY_PARAM, "test.web.root");
        servletContext.addInitParameter(LoggerInitListener.CONFIG_LOCATION_PARAM, "/WEB-INF/log4j.properties");
        ServletContextEvent event = new ServletContextEvent(servletContext);

        LoggerInitListener listener = new LoggerInitListener();
        listener.contextInitialized(event);
        // The expected value ends with the separator, because the properties file appends
        // "app.log" with no separator of its own.
        assertEquals(webRoot.getRoot().getPath() + File.separator, System.getProperty("test.web.root"));
        // Logging must happen between initialisation and destruction, while the configured file
        // appender is attached to the webapp logger.
        Logger.getLogger("webapp").info("started");
        listener.contextDestroyed(event);

        Scanner log = new Scanner(new File(webRoot.getRoot(), "app.log"));
        assertTrue(log.nextLine().contains("started"));
        log.close();
    }
}
