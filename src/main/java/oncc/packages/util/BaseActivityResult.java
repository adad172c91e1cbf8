/*
 * Wraps the AndroidX Activity Result API so the result callback can be given at launch time
 * instead of at registration. The constructor registers the contract once, with a lambda that
 * forwards each result to whichever OnActivityResult is stored at that moment. launch stores the
 * new callback and then starts the launcher. The static factories build the generic wrapper or one
 * for starting an activity for a result, a single permission or several permissions. Because
 * registration happens at construction, AndroidX requires the wrapper to be created before the
 * caller's lifecycle reaches STARTED.
 */
package oncc.packages.util;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

public class BaseActivityResult<Input, Result> {

    private final ActivityResultLauncher<Input> launcher;
    /**
     * Holds only the latest callback; launching again before a result arrives replaces the earlier
     * callback.
     */
    private OnActivityResult<Result> onActivityResult;

    private BaseActivityResult(ActivityResultCaller activityOrFragment, ActivityResultContract<Input,Result> contract) {
        if (activityOrFragment != null) {
            launcher = activityOrFragment.registerForActivityResult(contract, result -> {
                // A result that arrives while no callback is set is dropped.
                if (onActivityResult != null) {
                    onActivityResult.onActivityResult(result);
                }
            });
        }
        else {
            // With a null caller there is no launcher, so launch only stores the callback and
            // nothing is ever delivered.
            launcher = null;
        }
    }

    public void setOnActivityResult(OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
    }

    public void launch(Input input, OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
        if (launcher != null) {
            launcher.launch(input);
        }
    }

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    public static <Input, Result> BaseActivityResult<Input,Result> registerForActivityResult(ActivityResultCaller activityOrFragment, ActivityResultContract<Input, Result> contract) {
        return new BaseActivityResult<Input, Result>(activityOrFragment, contract);
    }

    public static  BaseActivityResult<Intent,ActivityResult> registerForActivityResult(ActivityResultCaller activityOrFragment) {
        ActivityResultContract<Intent,ActivityResult> contract = new ActivityResultContracts.StartActivityForResult();
        return registerForActivityResult(activityOrFragment, contract);
    }

    public static BaseActivityResult<String[], Map<String, Boolean>> registerForMutiplePermissionResult(ActivityResultCaller activityOrFragment) {
        ActivityResultContract<String[], Map<String,Boolean>> contract = new ActivityResultContracts.RequestMultiplePermissions();
        return registerForActivityResult(activityOrFragment, contract);
    }

    public static BaseActivityResult<String,Boolean> registerForPermissionResult(ActivityResultCaller activityOrFragment) {
        ActivityResultContract<String,Boolean> contract = new ActivityResultContracts.RequestPermission();
        return registerForActivityResult(activityOrFragment, contract);
    }
}
