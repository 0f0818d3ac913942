package com.addin.aws;

import android.content.Context;

/**
 * Asks the backend for the app's promotion config.
 */
public class AwsLambdaHolder {

    private static AwsLambdaHolder mInstance = new AwsLambdaHolder();

    public static AwsLambdaHolder GetInstance() {
        return mInstance;
    }

    /**
     * Returns the config the backend answers for this app's package. Throws when the call fails.
     */
    public String Dolamda(Context context) throws Exception {
        return AwsHolder.Post("config", context.getPackageName());
    }
}
