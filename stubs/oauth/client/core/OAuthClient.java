// Stand-in for an OAuth client library that no registry serves: it holds the consumer and token pairs it is given.
package oauth.client.core;

/** The consumer key pair and the user's token pair of an OAuth session. */
public class OAuthClient {
    private final String consumerKey;
    private final String consumerSecret;
    private String token;
    private String tokenSecret;

    public OAuthClient(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public void setToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public void setTokenWithSecret(String token, String tokenSecret) {
        setToken(token, tokenSecret);
    }
}
