/*
 * Method-less type whose instances the layouts register with the helper.
 */
package com.lb.library.translucent;

public interface WindowInsetsListener {

}
