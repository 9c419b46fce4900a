// Stand-in for the cn.sharesdk.onekeyshare library (not served): only the members this app calls.
package cn.sharesdk.onekeyshare;

/**
 * Marks the object that may adjust shared content per platform. The stand-in shares through the
 * system share sheet and has no platforms to call it for.
 */
public interface ShareContentCustomizeCallback {
}
