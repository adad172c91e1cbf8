/*
 * Remembers URLs in a shared map where add always stores 1, so the map works as a set of URLs
 * managed by add, contains and clear.
 */
package oncc.packages.epaper

class SignatureRetryUrlHolder {

    companion object {
        val retryUrlMap = HashMap<String, Int>()

        fun contains(url: String) = retryUrlMap.containsKey(url)

        fun add(url: String) {
            retryUrlMap[url] = 1
        }

        fun clear(url: String) {
            if (contains(url)) {
                retryUrlMap.remove(url)
            }
        }

        fun clear() {
            retryUrlMap.clear()
        }
    }
}
