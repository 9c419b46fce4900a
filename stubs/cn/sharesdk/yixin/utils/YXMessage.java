// Stand-in for the cn.sharesdk.yixin.utils library (not served): only the members this app calls.
package cn.sharesdk.yixin.utils;

/**
 * A message received from the other app.
 */
public class YXMessage {
}
