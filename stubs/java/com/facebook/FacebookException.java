// Stand-in for the Facebook SDK (not usable here): its error type.
package com.facebook;

public class FacebookException extends RuntimeException {
}
