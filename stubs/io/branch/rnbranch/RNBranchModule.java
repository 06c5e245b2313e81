/*
 * Stand-in for react-native-branch's native module (an npm package, not a Maven one): the called
 * member only, handing on to the served Branch SDK.
 */
package io.branch.rnbranch;

import android.content.Context;

import io.branch.referral.Branch;

public final class RNBranchModule {
    private RNBranchModule() {
    }

    public static Branch getAutoInstance(Context context) {
        return Branch.getAutoInstance(context);
    }
}
