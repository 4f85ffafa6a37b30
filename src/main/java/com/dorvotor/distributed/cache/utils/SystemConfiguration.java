/*
 * Loads a properties resource through Class.getResourceAsStream when constructed and exposes the
 * result. A path without a leading "/" resolves against this class's package. Read errors are
 * logged rather than thrown, which can leave the properties empty or partly loaded.
 */
package com.dorvotor.distributed.cache.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SystemConfiguration {
    private static final Logger LOGGER = Logger.getLogger(SystemConfiguration.class);

    private Properties props = new Properties();
    
    public SystemConfiguration(String propertiesPath){
    	init(propertiesPath);
    }

    private void init(String propertiesPath) {
        // A missing resource yields null, and Properties.load(null) then throws
        // NullPointerException, which escapes the constructor.
        InputStream is = SystemConfiguration.class.getResourceAsStream(propertiesPath);
        try {
            props.load(is);
        } catch (IOException e) {
        	LOGGER.error(e.getMessage(),e);
        } finally {
            if(null != is){
            	try {
            		is.close();
            	} catch (IOException e) {
            		LOGGER.error(e.getMessage(),e);
            	}
            }
        }
    }
    
    /**
     * Returns the live object, not a copy, so callers' changes are seen here.
     */
    public Properties getProperties(){
    	return props;
    }
}
