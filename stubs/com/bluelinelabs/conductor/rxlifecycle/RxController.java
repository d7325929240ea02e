// Stand-in for conductor-rxlifecycle's RxController (library not served): a Conductor Controller
// that feeds its lifecycle events, taken from a LifecycleListener, into a BehaviorSubject, so that
// streams bound with bindUntilEvent end when the controller reaches that event.
package com.bluelinelabs.conductor.rxlifecycle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.bluelinelabs.conductor.Controller;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class RxController extends Controller {

    private final BehaviorSubject<ControllerEvent> lifecycleSubject = BehaviorSubject.create(ControllerEvent.CREATE);

    public RxController() {
        this(null);
    }

    public RxController(Bundle args) {
        super(args);
        addLifecycleListener(new LifecycleListener() {
            @Override
            public void preCreateView(@NonNull Controller controller) {
                lifecycleSubject.onNext(ControllerEvent.CREATE_VIEW);
            }

            @Override
            public void preAttach(@NonNull Controller controller, @NonNull View view) {
                lifecycleSubject.onNext(ControllerEvent.ATTACH);
            }

            @Override
            public void preDetach(@NonNull Controller controller, @NonNull View view) {
                lifecycleSubject.onNext(ControllerEvent.DETACH);
            }

            @Override
            public void preDestroyView(@NonNull Controller controller, @NonNull View view) {
                lifecycleSubject.onNext(ControllerEvent.DESTROY_VIEW);
            }

            @Override
            public void preDestroy(@NonNull Controller controller) {
                lifecycleSubject.onNext(ControllerEvent.DESTROY);
            }
        });
    }

    public final Observable<ControllerEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ControllerEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }
}
