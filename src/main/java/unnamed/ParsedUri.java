/*
 * Splits a URI into its parts, keeping both raw (still encoded) and decoded forms, lets callers
 * append query parameters, and reassembles a string or URI from the parts. parseUri fills every
 * field from java.net.URI. buildString uses the stored scheme-specific part when present;
 * otherwise it rebuilds authority, path and query, preferring each raw form over the decoded one,
 * which it encodes through UrlEncoding. addParam clears rawQuery and schemeSpecificPart so the
 * next build regenerates the query from queryParams. A string that fails to parse is logged and
 * leaves every field at its default.
 */
package unnamed;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.message.BasicNameValuePair;

public class ParsedUri {
    public String scheme;
    public String rawUserInfo;
    public String userInfo;
    public String host;
    public int port;
    public String rawPath;
    public String path;
    public String rawQuery;
    /**
     * Holds BasicNameValuePair entries parsed from the raw query or added by addParam; null when
     * the query is absent or empty.
     */
    public List queryParams;
    public String rawFragment;
    public String fragment;
    /**
     * When non-null, buildString writes this as it is between scheme and fragment and ignores
     * authority, host, user info, port, path and query.
     */
    public String schemeSpecificPart;
    public String authority;

    public ParsedUri(String uri) {
        try {
            this.parseUri(new URI(uri));
        } catch (URISyntaxException e) {
            // The error is logged, not thrown, so the object keeps default fields: nulls and port
            // 0.
            ErrorLog.log(e.getMessage(), e);
        }

    }

    public ParsedUri(URI uri) {
        this.parseUri(uri);
    }

    // Reduces a run of leading slashes to a single one.
    public static String trimLeadingSlashes(String path) {
        if(path == null) {
            return null;
        } else {
            int i;
            for(i = 0; i < path.length() && path.charAt(i) == '/'; ++i) {
            }

            // Example: for "///a" the loop stops at i = 3, and substring(2) gives "/a". With one
            // leading slash or none the path is returned unchanged.
            if(i > 1) {
                path = path.substring(i - 1);
            }

            return path;
        }
    }

    public ParsedUri addParam(String key, String value) {
        if(this.queryParams == null) {
            this.queryParams = new ArrayList();
        }

        this.queryParams.add(new BasicNameValuePair(key, value));
        // Clearing both stored forms makes buildString take the rebuild branch and encode
        // queryParams, so the new pair shows up in the output.
        this.rawQuery = null;
        this.schemeSpecificPart = null;
        return this;
    }

    public final String encodeValue(String value, Charset charset) {
        return UrlEncoding.encodeUserInfo(value, charset);
    }

    public final String encodeParams(List nameValuePairs, Charset charset) {
        return UrlEncoding.formatParams(nameValuePairs, charset);
    }

    public URI toUri(Charset charset) throws URISyntaxException {
        return new URI(this.buildString(charset));
    }

    public final List parseQuery(String query) {
        return !TextUtils.isEmpty(query)?UrlEncoding.parseParams(query):null;
    }

    public final void parseUri(URI uri) {
        this.scheme = uri.getScheme();
        this.schemeSpecificPart = uri.getRawSchemeSpecificPart();
        this.authority = uri.getRawAuthority();
        this.host = uri.getHost();
        // URI.getPort returns -1 when there is no port, which buildString reads as a signal to
        // leave the port out.
        this.port = uri.getPort();
        this.rawUserInfo = uri.getRawUserInfo();
        this.userInfo = uri.getUserInfo();
        this.rawPath = uri.getRawPath();
        this.path = uri.getPath();
        this.rawQuery = uri.getRawQuery();
        this.queryParams = this.parseQuery(uri.getRawQuery());
        this.rawFragment = uri.getRawFragment();
        this.fragment = uri.getFragment();
    }

    public final String encodeParam(String param, Charset charset) {
        // Any '+' in the encoder's output is rewritten as %20, which a path reads as a space.
        return UrlEncoding.encodePath(param, charset).replace("+", "%20");
    }

    public final String buildString(Charset charset) {
        StringBuilder sb = new StringBuilder();
        if(this.scheme != null) {
            sb.append(this.scheme);
            sb.append(':');
        }

        if(this.schemeSpecificPart == null) {
            // An existing authority is reused as it is; only without one is it rebuilt from user
            // info, host and port.
            if(this.authority != null) {
                sb.append("//");
                sb.append(this.authority);
            } else if(this.host != null) {
                sb.append("//");
                // Raw user info is already encoded and is appended directly; decoded user info is
                // encoded first.
                if(this.rawUserInfo != null) {
                    sb.append(this.rawUserInfo);
                    sb.append("@");
                } else if(this.userInfo != null) {
                    sb.append(this.encodeValue(this.userInfo, charset));
                    sb.append("@");
                }

                // A bare IPv6 host such as ::1 is wrapped in brackets so its colons are not read
                // as a port separator; with port 8080 this gives //[::1]:8080.
                if(InetAddressUtils.isIPv6Address(this.host)) {
                    sb.append("[");
                    sb.append(this.host);
                    sb.append("]");
                } else {
                    sb.append(this.host);
                }

                // Only -1 is left out; a port of 0 would still be written.
                if(this.port >= 0) {
                    sb.append(":");
                    sb.append(this.port);
                }
            }

            if(this.rawPath != null) {
                // Both path forms go through trimLeadingSlashes, so a raw path //a/b is written as
                // /a/b; the decoded form is also encoded with encodeParam.
                sb.append(trimLeadingSlashes(this.rawPath));
            } else if(this.path != null) {
                sb.append(this.encodeParam(trimLeadingSlashes(this.path), charset));
            }

            // When neither query form is set, no '?' is written.
            if(this.rawQuery != null) {
                sb.append("?");
                sb.append(this.rawQuery);
            } else if(this.queryParams != null) {
                sb.append("?");
                sb.append(this.encodeParams(this.queryParams, charset));
            }
        } else {
            sb.append(this.schemeSpecificPart);
        }

        // The fragment is added in both branches, including after a scheme-specific part that was
        // written as it is.
        if(this.rawFragment != null) {
            sb.append("#");
            sb.append(this.rawFragment);
        } else if(this.fragment != null) {
            sb.append("#");
            sb.append(this.encodeFragment(this.fragment, charset));
        }

        return sb.toString();
    }

    public final String encodeFragment(String fragment, Charset charset) {
        return UrlEncoding.encodeFragment(fragment, charset);
    }
}
