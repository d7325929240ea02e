// Stand-in for conductor-rxlifecycle's ControllerEvent (library not served): the Controller
// lifecycle events that RxController emits.
package com.bluelinelabs.conductor.rxlifecycle;

public enum ControllerEvent {
    CREATE,
    CREATE_VIEW,
    ATTACH,
    DETACH,
    DESTROY_VIEW,
    DESTROY
}
