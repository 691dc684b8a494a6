// Part of the billing stand-in (see IabHelper): the outcome of a billing call.
package util_billing;

public class IabResult {
    final int mResponse;

    public IabResult(int response) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
