package com.dralevo.nh;

public class Tool {
    /**
     * Base address for server URLs.
     */
    public static String base = "http://www.sample-host.example";
}
