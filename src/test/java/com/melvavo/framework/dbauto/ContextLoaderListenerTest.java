/*
 * Starts ContextLoaderListener on a mock servlet context that points at one Spring config file,
 * and checks that startup registers baseDao and a DatabaseRecognizer reporting the H2 database,
 * and that an unreachable database aborts startup with an ApplicationContextException.
 */
package com.melvavo.framework.dbauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.context.ApplicationContextException;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ContextLoaderListenerTest {

    /**
     * Builds a fresh MockServletContext for each call, so the two tests share no servlet context.
     */
    private static ServletContextEvent webApplication() {
        MockServletContext servletContext = new MockServletContext();
        servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:spring/corebean/core-context-center.xml");
        return new ServletContextEvent(servletContext);
    }

    @Test
    public void loadsTheBeansOfTheDetectedDatabase() {
        ServletContextEvent event = webApplication();
        ContextLoaderListener listener = new ContextLoaderListener();
        listener.contextInitialized(event);
        try {
            WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(event.getServletContext());
            assertTrue(context.containsBean("baseDao"));
            DatabaseRecognizer recognizer = (DatabaseRecognizer) context.getBean("DatabaseRecognizer");
            assertEquals("H2", recognizer.getCurrentDatabaseProductName());
            assertNotNull(recognizer.getCurrentDatabaseProductVersion());
        } finally {
            listener.contextDestroyed(event);
        }
    }

    @Test
    public void unreachableDatabaseStopsStartUp() {
        // IFEXISTS=TRUE makes H2 refuse to open a database that does not already exist, so the
        // connection fails; the property is cleared in finally so it does not leak into other
        // tests.
        System.setProperty("jdbc.url", "jdbc:h2:mem:missing;IFEXISTS=TRUE");
        try {
            new ContextLoaderListener().contextInitialized(webApplication());
            // Reached only if startup unexpectedly succeeds.
            fail();
        } catch (ApplicationContextException e) {
            assertTrue(e.getMessage().startsWith("Cannot determine the database"));
        } finally {
            System.clearProperty("jdbc.url");
        }
    }
}
