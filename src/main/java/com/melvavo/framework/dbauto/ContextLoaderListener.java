package com.melvavo.framework.dbauto;

import org.springframework.web.context.ContextLoader;

/**
 * Spring Context加载通知监听器
 * @see org.springframework.web.context.ContextLoaderListener
 */

public class ContextLoaderListener extends org.springframework.web.context.ContextLoaderListener {
    /**
     * Create the SldtContextLoader instance to be used to create the context
     * @return SldtContextLoader
     * @see SldtContextLoader
     */
    @Override
    protected ContextLoader createContextLoader() {
        // Swaps in SldtContextLoader so that a database-specific bean file is added to the web
        // context before it refreshes.
        return new SldtContextLoader();
    }
}
