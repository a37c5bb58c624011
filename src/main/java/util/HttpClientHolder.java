/*
 * Holds one shared HttpClient, created when the class is first loaded.
 */
package util;

import core.http.HttpClient;

/**
 *  HttpClient持有者
 */
public class HttpClientHolder {

    public static final HttpClient httpClient = new HttpClient();
}
