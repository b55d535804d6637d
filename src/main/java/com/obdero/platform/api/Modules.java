/*
 * Declares an empty public class with no fields or methods.
 */
package com.obdero.platform.api;

public class Modules {

}
