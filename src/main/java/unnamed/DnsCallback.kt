/*
 * Callback fired once a video host lookup attempt has finished.
 */
package unnamed

interface DnsCallback {
    fun dnsDone()
}
