package android.support.v4;

/** Names of the requests, as the reply checks (IntentUtil.checkResponse) report them. */
public class RequestTags {
    public static final String FEE_QUERY_TAG = "queryFee";
}
