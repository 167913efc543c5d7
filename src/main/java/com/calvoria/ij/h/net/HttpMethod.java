/*
 * The two methods Request supports; the constant's name is sent as the HTTP verb.
 */
package com.calvoria.ij.h.net;

public enum HttpMethod {
    GET, POST
}
