/*
 * Wraps java.net.URI for URL strings. get escapes space, ^, {, | and } and then parses; it logs
 * and returns null when the string is empty or URI construction throws. Each public accessor for
 * host, scheme, port, path and query runs the string through get and then a private URI overload
 * that maps null to null, -1 or false. resolve and relativize parse both strings, combine them
 * with the URI operations, normalize, and return text passed through StringUtil.urlDecode.
 * urlEncode is separate: it encodes each slash-separated segment of a path.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.net.URI

object URIUtil {

    fun urlEncode(path: String?): String? {
        if (path == null) {
            return null
        }
        val paths = ArrayList<String>()
        // The pattern is an escaped slash, so the path is cut at every "/" and each piece is
        // encoded on its own, which keeps the separators unencoded.
        val folders = StringUtilRegexpSupport.regSplit("\\/", path)
        if (folders == null || folders!!.size == 0) {
            return path
        }
        for (folder in folders!!) {
            paths.add(StringUtil.urlEncode(folder))
        }

        // The empty last element makes the joined result end with "/" as the input did.
        if (path!!.endsWith("/")) {
            paths.add("")
        }
        return ArrayUtilJoinSupport.join("/", paths)
    }


    operator fun get(url: String): URI? {
        var url = url
        if (StringUtilEmptySupport.empty(url)) {
            LoggerBase.error(URIUtil::class.java, "get", "url is empty.")
            return null
        }
        // java.net.URI rejects these characters, so they are escaped first, for example "a b"
        // becomes "a%20b"; an existing "%" is left alone, so already-escaped text is not escaped
        // twice.
        url = url.replace(" ", "%20")
        url = url.replace("^", "%5E")
        url = url.replace("{", "%7B")
        url = url.replace("|", "%7C")
        url = url.replace("}", "%7D")
        val uri: URI
        try {
            uri = URI(url)
        } catch (e: Exception) {
            e.printStackTrace()
            LoggerBase.error(URIUtil::class.java, "get", "failed to create URI '%s'.", url)
            return null
        }

        return uri
    }

    fun getHost(url: String): String? {
        return getHost(get(url))
    }

    private fun getHost(uri: URI?): String? {
        // URI.getHost can still be null for a parsed URI, for example a relative path such as
        // "a/b".
        return if (empty(uri)) {
            null
        } else uri!!.getHost()
    }

    fun getScheme(url: String): String? {
        return getScheme(get(url))
    }

    private fun getScheme(uri: URI?): String? {
        return if (empty(uri)) {
            null
        } else uri!!.getScheme()
    }

    fun getPort(url: String): Int {
        return getPort(get(url))
    }

    private fun getPort(uri: URI?): Int {
        return if (empty(uri)) {
            -1
        } else uri!!.getPort()
    }

    fun hasPort(url: String): Boolean {
        return hasPort(get(url))
    }

    private fun hasPort(uri: URI?): Boolean {
        return if (empty(uri)) {
            false
        } else uri!!.getPort() > -1
    }

    fun isEqualHost(url1: String, url2: String): Boolean {
        // Hosts are compared with case-sensitive equals, and a missing host on either side gives
        // false.
        val host1 = getHost(url1) ?: return false
        return host1.equals(getHost(url2))
    }

    fun resolve(path1: String, path2: String): String? {
        val uri = resolve(get(path1), get(path2))
        if (uri == null) {
            LoggerBase.error(URIUtil::class.java, "resolve", "failed to resolve.")
            return null
        }
        val fixedUri = uri!!.normalize()
        return StringUtil.urlDecode(fixedUri.toString())
    }

    fun relativize(path1: String, path2: String): String? {
        val uri = relativize(get(path1), get(path2))
        if (uri == null) {
            LoggerBase.error(URIUtil::class.java, "relative", "failed to relative.")
            return null
        }
        val fixedUri = uri!!.normalize()
        return StringUtil.urlDecode(fixedUri.toString())
    }

    private fun relativize(uri1: URI?, uri2: URI?): URI? {
        if (uri1 == null || uri2 == null) {
            LoggerBase.error(URIUtil::class.java, "relative", "uri is null.")
            return null
        }
        val uri = uri1!!.relativize(uri2)
        if (uri == null) {
            LoggerBase.error(URIUtil::class.java, "relative", "failed to relativize.")
            return null
        }
        return uri!!.normalize()
    }

    private fun resolve(uri1: URI?, uri2: URI?): URI? {
        if (uri1 == null || uri2 == null) {
            LoggerBase.error(URIUtil::class.java, "resolve", "uri is null.")
            return null
        }
        val uri = uri1!!.resolve(uri2)
        if (uri == null) {
            LoggerBase.error(URIUtil::class.java, "resolve", "failed to resolve.")
            return null
        }
        return uri!!.normalize()
    }

    fun hasPath(url: String): Boolean {
        // This checks for an empty string before get, so an empty url returns false without the
        // error log that get writes.
        return if (StringUtilEmptySupport.empty(url)) {
            false
        } else hasPath(get(url))
    }

    private fun hasPath(uri: URI?): Boolean {
        return if (empty(uri)) {
            // An opaque URI such as "mailto:x" has no path, so it counts as having none.
            false
        } else !StringUtilEmptySupport.empty(uri!!.getPath())
    }

    fun getPath(url: String): String? {
        return getPath(get(url))
    }

    private fun getPath(uri: URI?): String? {
        return if (empty(uri)) {
            null
        } else uri!!.getPath()
    }

    /**
     * Only null counts as empty; a URI with no components is not empty.
     */
    fun empty(uri: URI?): Boolean {
        return uri == null
    }

    fun hasQuery(url: String): Boolean {
        val uri = get(url)
        return if (uri == null) {
            false
        } else hasQuery(uri)
    }

    fun hasQuery(uri: URI): Boolean {
        return if (empty(uri)) {
            false
        } else !StringUtilEmptySupport.empty(uri.getQuery())
    }

    fun getQuery(url: String): String? {
        return getQuery(get(url))
    }

    private fun getQuery(uri: URI?): String? {
        return if (empty(uri)) {
            null
        } else uri!!.getQuery()
    }
}
