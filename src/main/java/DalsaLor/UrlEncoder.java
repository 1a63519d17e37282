package DalsaLor;

import java.util.Vector;

/**
 * URL encoder. By default the whole URL is encoded; when the first
 * property is false, only the names and values of the query parameters
 * are encoded.
 */
public class UrlEncoder extends EncoderBase implements Encoder {
    @Override
    public String encodeUrl(String url, String[] strProperties) throws CommandException {
        boolean encodeWholeUrl = true;
        if (strProperties != null && strProperties.length > 0) {
            encodeWholeUrl = Util.toBoolean(strProperties[0], true);
        }

        if (encodeWholeUrl) {
            // Encode the whole URL
            return Util.urlEncode(url);
        } else {
            // Encode each query parameter name and value separately
            int n = url.indexOf("?");
            if (n <= -1) {
                return url;
            }
            
            String strBaseUrl = url.substring(0, n + 1);
            String strQueryParams = url.substring(n + 1);
            if (Util.isEmpty(strQueryParams)) {
                return url;
            }
            
            Vector namesVector = new Vector();
            Vector valuesVector = new Vector();
            Util.parseQuery(strQueryParams, namesVector, valuesVector);
            
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < namesVector.size(); i++) {
                if (result.length() > 0) {
                    result.append('&');
                }
                String strParamName = (String) namesVector.get(i);
                result.append(Util.urlEncode(strParamName));
                
                if (valuesVector.size() > i) {
                    String strParamValue = (String) valuesVector.get(i);
                    // empty values are left out
                    if (!Util.isEmpty(strParamValue)) {
                        result.append('=').append(Util.urlEncode(strParamValue));
                    }
                }
            }
            
            return strBaseUrl + result.toString();
        }
    }
}
