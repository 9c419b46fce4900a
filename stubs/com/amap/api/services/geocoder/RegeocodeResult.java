// Stand-in for the com.amap.api.services library (not served): only the members this app calls.
package com.amap.api.services.geocoder;

/**
 * The answer to a reverse lookup; the stand-in makes none.
 */
public class RegeocodeResult {
}
