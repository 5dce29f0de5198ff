package com.fenrevik.app.api.user;

/**
 * This class has no fields or methods and no behaviour of its own.
 */
public class FondDevelopment {

}
