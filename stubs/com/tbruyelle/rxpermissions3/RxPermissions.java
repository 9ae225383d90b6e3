// Stand-in for RxPermissions (RxJava 3), which no reachable registry serves: asks through the ActivityResultRegistry.
package com.tbruyelle.rxpermissions3;

import android.util.Log;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.rxjava3.core.Observable;
import java.util.Arrays;

public class RxPermissions {
    private final FragmentActivity activity;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> activity.getActivityResultRegistry().register("RxPermissions",
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // An empty permission list emits false in this stub, whereas RxPermissions
                    // rejects an empty request with an exception.
                    boolean granted = !result.isEmpty() && !result.containsValue(false);
                    if (logging) Log.d("RxPermissions", Arrays.toString(permissions) + " granted: " + granted);
                    emitter.onNext(granted);
                    emitter.onComplete();
                }).launch(permissions));
    }
}
