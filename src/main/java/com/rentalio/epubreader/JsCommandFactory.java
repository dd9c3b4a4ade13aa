package com.rentalio.epubreader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JavaScript call strings from a function name and arguments.
 */
public class JsCommandFactory {


    /**
     * Builds the string containing a call to a JS function with the given
     * arguments.
     * Security warning, don't use with untrusted data.
     *
     * @param jsFunctionName Name of the JS function.
     * @param arguments      The optional arguments for the function call.
     * @return A string containing the JS function call with the given arguments.
     * @throws IllegalArgumentException if there is a JSONException.
     */
    public static String buildJsCall(String jsFunctionName, Object... arguments) {
        StringBuilder result = new StringBuilder().append(jsFunctionName)
                .append('(');
        try {
            // Add arguments to script, escaping strings but not touching JSON
            for (Object arg : arguments) {
                // JSON values are inserted as-is because their text is already a valid JS literal.
                if ((arg instanceof JSONArray) || (arg instanceof JSONObject)) {
                    result.append(arg.toString());
                } else if (arg instanceof Boolean) {
                    result.append(arg);
                } else if (arg instanceof Number) {
                    Number numberArg = (Number) arg;
                    // numberToString rejects NaN and infinite values, raising the JSONException
                    // caught below.
                    result.append(JSONObject.numberToString(numberArg));
                } else if (arg == null) {
                    // Null becomes undefined, not null, so the JS side sees an omitted value.
                    result.append("undefined");
                } else {
                    // Any other object becomes a quoted, escaped JS string of its toString(); for
                    // example, a"b becomes "a\"b".
                    result.append(JSONObject.quote(String.valueOf(arg)));
                }
                result.append(',');
            }
            // remove trailing comma if there are arguments
            if (arguments != null && arguments.length > 0) {
                result.deleteCharAt(result.length() - 1);
            }
            result.append(')');
        } catch (JSONException e) {
            throw new IllegalArgumentException("problem escaping arguments", e);
        }
        return result.toString();
    }
}
