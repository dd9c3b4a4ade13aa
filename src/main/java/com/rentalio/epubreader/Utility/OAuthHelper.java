/*
 * Builds a signed OAuth 1.0 Authorization header in one static call, with no state kept between
 * calls. The protocol values go into a sorted map. A second sorted map adds the URL's query pairs
 * and the caller's parameters to them. These are percent-encoded, joined and hashed with HMAC-SHA1
 * into the signature. The signature then joins the first map, which is written out as the header.
 * Each call draws a fresh timestamp and nonce, so two calls never return the same header.
 */
package com.rentalio.epubreader.Utility;

import android.util.Base64;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The OAuth 1.0 "Authorization" header of a request: the consumer key and the user's token,
 * signed with HMAC-SHA1 over the method, url and parameters.
 */
public class OAuthHelper {

	/**
	 * The verb that starts the signature base string, such as "GET"; the code reads it through the
	 * private field, not through the constant's own name().
	 */
	public enum HttpMethod {
		METHOD_GET("GET"), METHOD_POST("POST");

		private final String name;

		HttpMethod(String name) {
			this.name = name;
		}
	}

	public static String getAuthorizationHeader(String token, String consumerKey, String consumerSecret, String url,
			Map<String, String> params, HttpMethod method) throws Exception {
		// A TreeMap keeps the keys sorted, so both the signed parameter string and the header list
		// the values in key order.
		TreeMap<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", consumerKey);
		oauth.put("oauth_token", token);
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		// Seconds since the epoch, found by integer division: 1,700,000,000,999 ms gives
		// "1700000000".
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// A random 64-bit value written as unsigned hex with up to 16 digits, so it never carries
		// a minus sign.
		oauth.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
		oauth.put("oauth_version", "1.0");

		// the signature covers the oauth values, the url's query and the given parameters
		TreeMap<String, String> signed = new TreeMap<String, String>(oauth);
		// A malformed url throws URISyntaxException, which leaves the method as its declared
		// Exception.
		URI uri = new URI(url);
		if (uri.getRawQuery() != null) {
			// Each raw pair is split at its first '=', and both sides are URL-decoded; "a=1&b"
			// gives a → "1" and b → "". A repeated key keeps its last value.
			for (String pair : uri.getRawQuery().split("&")) {
				int equals = pair.indexOf('=');
				signed.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
						equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		if (params != null) {
			// This comes after the query, so a caller parameter replaces a query value or oauth
			// value that has the same name.
			signed.putAll(params);
		}
		// Keys come out sorted, each key and value is percent-encoded, and "&" goes between pairs:
		// {b: "x y", a: "1"} gives "a=1&b=x%20y".
		StringBuilder parameters = new StringBuilder();
		for (Map.Entry<String, String> entry : signed.entrySet()) {
			parameters.append(parameters.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=')
					.append(encode(entry.getValue()));
		}
		// The query and fragment are dropped. The scheme, authority and path are kept as given,
		// including any port.
		String baseUrl = uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath();
		// The parameter string is encoded a second time here, so a space that was already "%20"
		// becomes "%2520" in the base string.
		String base = method.name + "&" + encode(baseUrl) + "&" + encode(parameters.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		// The key is the encoded consumer secret followed by "&" with nothing after it, so no
		// token secret takes part in the signature.
		mac.init(new SecretKeySpec((encode(consumerSecret) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		// The signature is added only after hashing, so it is not part of its own base. NO_WRAP
		// keeps line breaks out of the header.
		oauth.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));

		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> entry : oauth.entrySet()) {
			// The length is exactly 6 ("OAuth ") only before the first entry. Keys are written raw
			// and values encoded. Sorting puts oauth_signature between oauth_nonce and
			// oauth_signature_method.
			header.append(header.length() == 6 ? "" : ", ").append(entry.getKey()).append("=\"").append(encode(entry.getValue()))
					.append('"');
		}
		return header.toString();
	}

	/**
	 * Turns URLEncoder's form encoding into RFC 3986 encoding: a space becomes %20, "*" becomes
	 * %2A and "~" is restored. null counts as "", so "a b*~" gives "a%20b%2A~".
	 */
	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
